/*
 * Checks the authorization scope around a server activation session. While a scope is open,
 * isAuthorized accepts only the session's player, skill and numbers, at an accepted tick, and only
 * in the state the scope was opened for. A press scope opens on a new session, a release scope
 * only on a RELEASING one, and only one scope may be open at a time. Closing is idempotent.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieAuthorizationScopeTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final ResourceLocation SKILL = ResourceLocation.fromNamespaceAndPath("tensura", "blade");

    @Test
    void scopeAuthorizesOnlyItsOwnSessionInItsState() {
        WheelieActivationSession session = session(7);
        WheelieAuthorizationScope.Scope scope = WheelieAuthorizationScope.open(session);
        assertTrue(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -3, 10));
        // Each argument must match: another player, another skill, 0 instead of 1, -2 instead of
        // -3, or tick 50 is refused.
        assertFalse(WheelieAuthorizationScope.isAuthorized(UUID.randomUUID(), SKILL, 1, -3, 10));
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, ResourceLocation.fromNamespaceAndPath("tensura", "other"), 1, -3, 10));
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 0, -3, 10));
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -2, 10));
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -3, 50));
        // Only one scope may be open at once, so opening for a second session throws.
        assertThrows(IllegalStateException.class, () -> WheelieAuthorizationScope.open(session(8)));

        // Moving the session to HELD withdraws authorization even while the scope is still open.
        session.transition(SessionState.STARTING, SessionState.HELD, 11);
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -3, 11));
        scope.close();
        // A second close is allowed, and afterwards no scope is active.
        scope.close();
        assertFalse(WheelieAuthorizationScope.hasScope());

        // A release scope needs RELEASING: in HELD it throws, and once RELEASING it is the press
        // scope that throws instead.
        assertThrows(IllegalStateException.class, () -> WheelieAuthorizationScope.openRelease(session));
        session.transition(SessionState.HELD, SessionState.RELEASING, 12);
        assertThrows(IllegalStateException.class, () -> WheelieAuthorizationScope.open(session));
        // Try-with-resources closes the release scope, after which the same check fails.
        try (WheelieAuthorizationScope.Scope release = WheelieAuthorizationScope.openRelease(session)) {
            assertTrue(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -3, 12));
        }
        assertFalse(WheelieAuthorizationScope.isAuthorized(PLAYER, SKILL, 1, -3, 12));
    }

    private static WheelieActivationSession session(long id) {
        // Every session shares player, skill and all numbers except its id, so session(7) and
        // session(8) differ only in that id.
        return new WheelieActivationSession(id, 1, PLAYER, SKILL, 1, ExecutionStrategy.PRESS_RELEASE, -3, true, 0, 50);
    }
}
