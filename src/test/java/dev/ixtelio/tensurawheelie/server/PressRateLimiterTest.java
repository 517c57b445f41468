/*
 * Checks the per-player press limit: six presses pass in a twenty-tick window counted from its
 * first press. Players are counted apart, clear resets a player, and the constructor rejects a
 * zero count or a zero window.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class PressRateLimiterTest {
    @Test
    void sixPressesPassInATwentyTickWindow() {
        PressRateLimiter limiter = new PressRateLimiter();
        UUID player = UUID.randomUUID();
        for (int tick = 100; tick < 106; tick++) {
            assertTrue(limiter.allow(player, tick));
        }
        // Tick 106 would be the seventh press in the window opened at tick 100, so it is refused,
        // while another player's first press passes.
        assertFalse(limiter.allow(player, 106));
        assertTrue(limiter.allow(UUID.randomUUID(), 106));
        // Refused presses do not count, and the window is measured from its first press.
        assertFalse(limiter.allow(player, 119));
        // 120 - 100 = 20 opens a new window, while 119 was one tick short.
        assertTrue(limiter.allow(player, 120));

        // Five more presses at tick 121 bring the window opened at 120 to six.
        for (int press = 0; press < 5; press++) {
            limiter.allow(player, 121);
        }
        assertFalse(limiter.allow(player, 121));
        limiter.clear(player);
        assertTrue(limiter.allow(player, 121));

        assertThrows(IllegalArgumentException.class, () -> new PressRateLimiter(0, 20));
        assertThrows(IllegalArgumentException.class, () -> new PressRateLimiter(6, 0));
    }
}
