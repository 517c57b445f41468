/*
 * Checks the server session registry through its public calls. begin opens a session per player,
 * request number, skill and mode, or hands back the same one for a repeat. close ends a session,
 * and markHeld, boundExpiry and the release calls take a held one to its end. Each test builds its
 * own registry, so the only state the tests share is the two fixed player ids. The last argument
 * of each call is a game tick, so expiry can be checked by passing tick numbers directly.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.GenericTensuraExecutionPlan;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieSessionRegistryTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();

    @Test
    void repeatedRequestIsReusedAndOneSkillModeIsOpenAtATime() {
        WheelieSessionRegistry registry = new WheelieSessionRegistry();
        // The first begin for this player, with request 1 and blade mode 0 at tick 0, opens a new
        // session.
        var first = registry.begin(PLAYER, 1, policy("blade", 0), 0);
        assertEquals(CastResult.SUCCESS, first.result());
        assertFalse(first.duplicate());

        // The same player and request number one tick later counts as a retry. The same session
        // object comes back, flagged duplicate, and no second session is opened.
        var retry = registry.begin(PLAYER, 1, policy("blade", 0), 1);
        assertTrue(retry.duplicate());
        assertSame(first.session(), retry.session());
        // A new request number for the same skill and mode is refused as BUSY while the first is
        // open. Another mode of that skill (next line) or another player is not blocked.
        assertEquals(CastResult.BUSY, registry.begin(PLAYER, 2, policy("blade", 0), 1).result());
        assertEquals(CastResult.SUCCESS, registry.begin(PLAYER, 3, policy("blade", 1), 1).result());
        assertEquals(CastResult.SUCCESS, registry.begin(OTHER, 2, policy("blade", 0), 1).result());

        // Closing frees the skill mode, so request 2, which was BUSY at tick 1, succeeds at tick
        // 2.
        registry.close(first.session(), 2);
        assertEquals(SessionState.CLOSED, first.session().state());
        assertEquals(CastResult.SUCCESS, registry.begin(PLAYER, 2, policy("blade", 0), 2).result());
    }

    @Test
    void eachPlayerHasEightVirtualKeys() {
        WheelieSessionRegistry registry = new WheelieSessionRegistry();
        List<WheelieActivationSession> sessions = new ArrayList<>();
        // Virtual key numbers run downward from -2: the session opened at index i gets -2 - i, so
        // the eight sessions take -2 through -9.
        for (int index = 0; index < 8; index++) {
            sessions.add(registry.begin(PLAYER, index, policy("skill_" + index, 0), 0).session());
            assertEquals(-2 - index, sessions.get(index).virtualKeyNumber());
        }
        // Each skill here is distinct, so the ninth open session is refused by the per-player
        // limit and not as BUSY.
        assertEquals(CastResult.SESSION_LIMIT, registry.begin(PLAYER, 8, policy("skill_8", 0), 0).result());

        // The third session held key -4. Closing it frees that number, and the next begin reuses
        // -4 and does not take -10.
        registry.close(sessions.get(2), 1);
        assertEquals(-4, registry.begin(PLAYER, 9, policy("skill_9", 0), 1).session().virtualKeyNumber());
    }

    @Test
    void closeAndReleaseCheckTheSessionsIdentity() {
        WheelieSessionRegistry registry = new WheelieSessionRegistry();
        WheelieActivationSession session = registry.begin(PLAYER, 1, policy("blade", 0), 100).session();
        // The impostor copies the real session's server id, player and skill but is another
        // object. The registry matches by identity, so isCurrent is false, close leaves the real
        // session open, and markHeld throws.
        WheelieActivationSession impostor = new WheelieActivationSession(session.serverSessionId(), 1, PLAYER,
                session.skillId(), 0, session.executionStrategy(), -2, true, 100, 200);
        assertFalse(registry.isCurrent(impostor));
        registry.close(impostor, 101);
        assertTrue(registry.isCurrent(session));
        assertThrows(IllegalStateException.class, () -> registry.markHeld(impostor, 101));

        // Only the owner of a HELD, unexpired session can release it.
        assertTrue(registry.beginRelease(PLAYER, session.serverSessionId(), 101).isEmpty());
        registry.markHeld(session, 101);
        // The session began at tick 100, so a bound of 40 puts its expiry at 100 + 40 = 140.
        registry.boundExpiry(session, 40);
        assertEquals(140, session.expiresAtTick());
        assertTrue(registry.beginRelease(OTHER, session.serverSessionId(), 101).isEmpty());
        // At tick 140 the session already counts as expired, so the expiry tick itself is outside
        // the release window.
        assertTrue(registry.beginRelease(PLAYER, session.serverSessionId(), 140).isEmpty());
        assertEquals(SessionState.HELD, session.state());

        // The exception from the release callback reaches the caller. The session is still closed
        // and removed from findById, so a failed release does not leave it HELD.
        assertThrows(IllegalStateException.class, () -> registry.executeRelease(PLAYER, session.serverSessionId(), 120,
                released -> { throw new IllegalStateException("release failed"); }));
        assertEquals(SessionState.CLOSED, session.state());
        assertTrue(registry.findById(session.serverSessionId()).isEmpty());
        // Once the session has been removed, a later release of the same id reports
        // SESSION_NOT_FOUND and does not run the callback result.
        assertEquals(CastResult.SESSION_NOT_FOUND,
                registry.executeRelease(PLAYER, session.serverSessionId(), 121, released -> CastResult.SUCCESS));
    }

    /**
     * Builds the default policy for tensura:<path> at the given mode, so sessions in these tests
     * differ only by skill path and mode.
     */
    private static WheelieSkillPolicy policy(String path, int mode) {
        return GenericTensuraExecutionPlan.defaultPolicy(ResourceLocation.fromNamespaceAndPath("tensura", path), mode);
    }
}
