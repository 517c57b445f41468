/*
 * Marks the current thread as acting for one activation session, so code deep inside a skill call
 * can ask isAuthorized whether the action matches that session. Scopes open only while the session
 * is in STARTING or RELEASING, and they cannot nest. Scope is AutoCloseable and clears the
 * thread-local on close, so it fits try-with-resources on the same thread.
 */
package dev.ixtelio.tensurawheelie.server;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class WheelieAuthorizationScope {
    private static final ThreadLocal<Entry> CURRENT = new ThreadLocal<>();

    private WheelieAuthorizationScope() {}

    public static Scope open(WheelieActivationSession session) {
        return open(session, SessionState.STARTING);
    }

    public static Scope openRelease(WheelieActivationSession session) {
        return open(session, SessionState.RELEASING);
    }

    private static Scope open(WheelieActivationSession session, SessionState expectedState) {
        if (session.state() != expectedState) {
            throw new IllegalStateException(
                    "Authorization scope requires session state " + expectedState);
        }
        if (CURRENT.get() != null) {
            throw new IllegalStateException("Nested Wheelie authorization scopes are forbidden");
        }
        CURRENT.set(new Entry(session, expectedState));
        return new Scope(session.serverSessionId());
    }

    public static boolean isAuthorized(UUID playerId, ResourceLocation skillId, int mode, int virtualKeyNumber,
            long nowTick) {
        Entry entry = CURRENT.get();
        WheelieActivationSession session = entry == null ? null : entry.session;
        // Requires an open scope and the session still in the state the scope was opened for. The
        // session must also be unexpired and match exactly on player, skill, mode and virtual key.
        // A session that moved to HELD or CLOSED after the scope opened is refused.
        return session != null && session.state() == entry.expectedState
                && (session.state() == SessionState.STARTING
                || session.state() == SessionState.RELEASING)
                && !session.isExpired(nowTick)
                && session.playerId().equals(playerId) && session.skillId().equals(skillId)
                && session.mode() == mode && session.virtualKeyNumber() == virtualKeyNumber;
    }

    public static boolean hasScope() {
        return CURRENT.get() != null;
    }

    private record Entry(WheelieActivationSession session, SessionState expectedState) {}

    public static final class Scope implements AutoCloseable {
        private final long sessionId;
        private boolean closed;

        private Scope(long sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }
            Entry entry = CURRENT.get();
            // On a mismatch the thread-local is still cleared before throwing, so a failed close
            // leaves no stale entry that would block the next open.
            if (entry == null || entry.session.serverSessionId() != sessionId) {
                CURRENT.remove();
                throw new IllegalStateException("Wheelie authorization scope mismatch");
            }
            CURRENT.remove();
            closed = true;
        }
    }
}
