/*
 * Tracks press-and-release skill activation sessions on the server, indexing each one both per
 * player (in insertion order) and by a server-assigned id, and keeping the two maps in step. begin
 * validates a start request and creates a session with a free virtual key and a hold deadline. A
 * release goes through beginRelease, then the caller's action, then close. Every removal path
 * funnels through remove, which drops the session from both maps only if the exact object is still
 * registered, and then closes it.
 */
package dev.ixtelio.tensurawheelie.server;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;
import dev.ixtelio.tensurawheelie.policy.WheelieTestStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class WheelieSessionRegistry {
    /**
     * Inner maps are created on demand by begin and dropped by remove once they become empty, so a
     * present entry normally holds at least one session.
     */
    private final Map<UUID, LinkedHashMap<Long, WheelieActivationSession>> byPlayer = new LinkedHashMap<>();
    private final Map<Long, WheelieActivationSession> byId = new LinkedHashMap<>();
    /**
     * The counter is seeded from the clock rather than a fixed value, and is kept at least 1
     * because allocateId never hands out 0.
     */
    private final AtomicLong nextId = new AtomicLong(Math.max(1L, System.nanoTime()));

    public StartResult begin(UUID playerId, long clientRequestId, WheelieSkillPolicy policy, long nowTick) {
        if (!policy.requiresPressReleaseSession()) {
            throw new IllegalArgumentException("Only PRESS_RELEASE policies can create sessions");
        }
        LinkedHashMap<Long, WheelieActivationSession> playerSessions =
                byPlayer.computeIfAbsent(playerId, ignored -> new LinkedHashMap<>());

        // A resent start carrying the same client request id returns the existing open session
        // with duplicate=true instead of creating a second one.
        Optional<WheelieActivationSession> duplicate = playerSessions.values().stream()
                .filter(session -> session.state() != SessionState.CLOSED)
                .filter(session -> session.clientRequestId() == clientRequestId)
                .findFirst();
        if (duplicate.isPresent()) {
            return new StartResult(CastResult.SUCCESS, duplicate.get(), true);
        }

        // Only one open session may exist per skill and mode pair for a player; a second one gets
        // BUSY.
        boolean sameSkillMode = playerSessions.values().stream()
                .filter(session -> session.state() != SessionState.CLOSED)
                .anyMatch(session -> session.skillId().equals(policy.skillId())
                        && session.mode() == policy.mode());
        if (sameSkillMode) {
            return new StartResult(CastResult.BUSY, null, false);
        }

        List<WheelieActivationSession> active = playerSessions.values().stream()
                .filter(session -> session.state() != SessionState.CLOSED)
                .toList();
        // Only non-closed sessions count toward the per-player cap of 8, so a full player gets
        // SESSION_LIMIT.
        if (active.size() >= WheelieVirtualKeyPool.MAX_SESSIONS_PER_PLAYER) {
            return new StartResult(CastResult.SESSION_LIMIT, null, false);
        }

        // This is a second guard: if the pool finds no free key among the active sessions' keys,
        // the request is also refused as SESSION_LIMIT.
        OptionalInt virtualKey = WheelieVirtualKeyPool.allocate(active);
        if (virtualKey.isEmpty()) {
            return new StartResult(CastResult.SESSION_LIMIT, null, false);
        }

        long id = allocateId();
        WheelieActivationSession created = new WheelieActivationSession(
                id,
                clientRequestId,
                playerId,
                policy.skillId(),
                policy.mode(),
                policy.executionStrategy(),
                virtualKey.getAsInt(),
                policy.testStatus() == WheelieTestStatus.GENERIC,
                nowTick,
                nowTick + policy.maxHoldTicks()
        );
        playerSessions.put(id, created);
        byId.put(id, created);
        return new StartResult(CastResult.SUCCESS, created, false);
    }

    public boolean isCurrent(WheelieActivationSession session) {
        // The check is by identity, not by id, so a stale object whose id now maps to a different
        // session counts as not current.
        return session != null && byId.get(session.serverSessionId()) == session;
    }

    public void markHeld(WheelieActivationSession session, long nowTick) {
        requireCurrent(session);
        session.transition(SessionState.STARTING, SessionState.HELD, nowTick);
    }

    public void boundExpiry(WheelieActivationSession session, int ttlTicks) {
        requireCurrent(session);
        session.boundExpiry(ttlTicks);
    }

    public Optional<WheelieActivationSession> beginRelease(UUID playerId, long serverSessionId, long nowTick) {
        WheelieActivationSession session = byId.get(serverSessionId);
        // Each rejection yields empty: an unknown id, another player's session, a session not in
        // HELD state, or an expired one.
        if (session == null || !session.playerId().equals(playerId)
                || session.state() != SessionState.HELD
                || session.isExpired(nowTick)) {
            return Optional.empty();
        }
        session.transition(SessionState.HELD, SessionState.RELEASING, nowTick);
        return Optional.of(session);
    }

    public CastResult executeRelease(UUID playerId, long serverSessionId, long nowTick,
                                     Function<WheelieActivationSession, CastResult> action) {
        Optional<WheelieActivationSession> releasing = beginRelease(playerId, serverSessionId, nowTick);
        if (releasing.isEmpty()) {
            return CastResult.SESSION_NOT_FOUND;
        }
        WheelieActivationSession session = releasing.get();
        // Closing in finally means the session is removed even when the action throws, so it
        // cannot be left stuck in RELEASING.
        try {
            return action.apply(session);
        } finally {
            close(session, nowTick);
        }
    }

    public Optional<WheelieActivationSession> findById(long id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Collection<WheelieActivationSession> sessionsForPlayer(UUID playerId) {
        LinkedHashMap<Long, WheelieActivationSession> sessions = byPlayer.get(playerId);
        if (sessions == null || sessions.isEmpty()) {
            return List.of();
        }
        // The values are copied so callers can iterate the result while sessions are being removed
        // from the live map.
        return Collections.unmodifiableCollection(new ArrayList<>(sessions.values()));
    }

    public boolean isStartingExact(UUID playerId, ResourceLocation skillId, int mode,
                                   int virtualKeyNumber, long nowTick) {
        return sessionsForPlayer(playerId).stream().anyMatch(session ->
                matches(session, playerId, skillId, mode, virtualKeyNumber, SessionState.STARTING, nowTick));
    }

    /**
     * A null mode matches any mode, and a session that is already RELEASING still counts as held
     * until it is removed.
     */
    public boolean isHeldExact(UUID playerId, ResourceLocation skillId, Integer mode, long nowTick) {
        return sessionsForPlayer(playerId).stream().anyMatch(session -> {
            if (session.state() != SessionState.HELD && session.state() != SessionState.RELEASING) {
                return false;
            }
            if (session.isExpired(nowTick)) {
                return false;
            }
            return session.playerId().equals(playerId)
                    && session.skillId().equals(skillId)
                    && (mode == null || session.mode() == mode);
        });
    }

    public Collection<WheelieActivationSession> closeForPlayer(UUID playerId, long nowTick) {
        LinkedHashMap<Long, WheelieActivationSession> sessions = byPlayer.get(playerId);
        if (sessions == null || sessions.isEmpty()) {
            return List.of();
        }
        // Each remove call mutates this inner map and may drop it from byPlayer, so the loop walks
        // a copy.
        Collection<WheelieActivationSession> closed = new ArrayList<>(sessions.values());
        for (WheelieActivationSession session : closed) {
            remove(session, nowTick);
        }
        return closed;
    }

    public Collection<WheelieActivationSession> removeExpiredForPlayer(UUID playerId, long nowTick) {
        Collection<WheelieActivationSession> expired = new ArrayList<>();
        // sessionsForPlayer returns a copy, which is what makes calling remove inside this loop
        // safe.
        for (WheelieActivationSession session : sessionsForPlayer(playerId)) {
            if (session.isExpired(nowTick)) {
                expired.add(session);
                remove(session, nowTick);
            }
        }
        return expired;
    }

    public void close(WheelieActivationSession session, long nowTick) {
        // Closing a session that is already removed, or a stale object, is a no-op and does not
        // call session.close a second time.
        if (byId.get(session.serverSessionId()) == session) {
            remove(session, nowTick);
        }
    }

    public Collection<WheelieActivationSession> removeExpired(long nowTick) {
        Collection<WheelieActivationSession> expired = new ArrayList<>();
        // The values are snapshotted because remove edits byId during the loop.
        for (WheelieActivationSession session : new ArrayList<>(byId.values())) {
            if (session.isExpired(nowTick)) {
                expired.add(session);
                remove(session, nowTick);
            }
        }
        return expired;
    }

    public Collection<WheelieActivationSession> clear(long nowTick) {
        Collection<WheelieActivationSession> sessions = new ArrayList<>(byId.values());
        for (WheelieActivationSession session : sessions) {
            remove(session, nowTick);
        }
        return sessions;
    }

    public int size() {
        return byId.size();
    }

    public int sizeForPlayer(UUID playerId) {
        return sessionsForPlayer(playerId).size();
    }

    private boolean matches(WheelieActivationSession session, UUID playerId, ResourceLocation skillId,
                            int mode, int virtualKeyNumber, SessionState expectedState, long nowTick) {
        return session != null
                && session.state() == expectedState
                && !session.isExpired(nowTick)
                && session.playerId().equals(playerId)
                && session.skillId().equals(skillId)
                && session.mode() == mode
                && session.virtualKeyNumber() == virtualKeyNumber;
    }

    private void requireCurrent(WheelieActivationSession session) {
        if (!isCurrent(session)) {
            throw new IllegalStateException("Session is not current");
        }
    }

    private void remove(WheelieActivationSession session, long nowTick) {
        // The two-argument remove deletes the entry only while it still maps to this exact object,
        // so a reused id belonging to another session is left alone.
        byId.remove(session.serverSessionId(), session);
        LinkedHashMap<Long, WheelieActivationSession> playerSessions = byPlayer.get(session.playerId());
        if (playerSessions != null) {
            playerSessions.remove(session.serverSessionId(), session);
            if (playerSessions.isEmpty()) {
                byPlayer.remove(session.playerId(), playerSessions);
            }
        }
        session.close(nowTick);
    }

    private long allocateId() {
        long candidate;
        do {
            // The counter wraps from Long.MAX_VALUE back to 1, and the loop skips 0 and any id
            // still in use.
            candidate = nextId.updateAndGet(value -> value == Long.MAX_VALUE ? 1L : value + 1L);
        } while (candidate == 0L || byId.containsKey(candidate));
        return candidate;
    }

    /**
     * The session is null for BUSY and SESSION_LIMIT; duplicate is true only when an existing
     * session was returned for a resent request.
     */
    public record StartResult(CastResult result, WheelieActivationSession session, boolean duplicate) {
    }
}
