/*
 * Holds the server-side record of one skill activation: identity fields fixed at construction plus
 * a mutable state, last-activity tick and expiry tick. State changes go through transition, which
 * enforces the expected current state, or through close, which moves to CLOSED from any state. The
 * mutators are package-private, so only code in this package can advance, bound or close a
 * session.
 */
package dev.ixtelio.tensurawheelie.server;

import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class WheelieActivationSession {
    private final long serverSessionId;
    private final long clientRequestId;
    private final UUID playerId;
    private final ResourceLocation skillId;
    private final int mode;
    private final ExecutionStrategy executionStrategy;
    private final int virtualKeyNumber;
    private final long startedAtTick;
    private final boolean genericBridge;
    /**
     * Not final because boundExpiry can replace it once the session is HELD.
     */
    private long expiresAtTick;
    private SessionState state = SessionState.STARTING;
    /**
     * Starts equal to startedAtTick and is updated by every transition and by close.
     */
    private long lastActivityTick;

    WheelieActivationSession(long serverSessionId, long clientRequestId, UUID playerId,
            ResourceLocation skillId, int mode, ExecutionStrategy executionStrategy,
            int virtualKeyNumber, boolean genericBridge, long startedAtTick, long expiresAtTick) {
        this.serverSessionId = serverSessionId;
        this.clientRequestId = clientRequestId;
        this.playerId = Objects.requireNonNull(playerId, "playerId");
        this.skillId = Objects.requireNonNull(skillId, "skillId");
        this.executionStrategy = Objects.requireNonNull(executionStrategy, "executionStrategy");
        this.mode = mode;
        this.virtualKeyNumber = virtualKeyNumber;
        this.genericBridge = genericBridge;
        this.startedAtTick = startedAtTick;
        this.lastActivityTick = startedAtTick;
        this.expiresAtTick = expiresAtTick;
    }

    public long serverSessionId() {
        return serverSessionId;
    }

    public long clientRequestId() {
        return clientRequestId;
    }

    public UUID playerId() {
        return playerId;
    }

    public ResourceLocation skillId() {
        return skillId;
    }

    public int mode() {
        return mode;
    }

    public ExecutionStrategy executionStrategy() {
        return executionStrategy;
    }

    public int virtualKeyNumber() {
        return virtualKeyNumber;
    }

    public long startedAtTick() {
        return startedAtTick;
    }

    public boolean genericBridge() {
        return genericBridge;
    }

    public long lastActivityTick() {
        return lastActivityTick;
    }

    public long expiresAtTick() {
        return expiresAtTick;
    }

    public SessionState state() {
        return state;
    }

    /**
     * Expiry is inclusive: with expiresAtTick at 200, the session already counts as expired at
     * tick 200.
     */
    public boolean isExpired(long nowTick) {
        return nowTick >= expiresAtTick;
    }

    /**
     * Acts as a compare-and-set on state. A mismatch throws before anything changes, so a stale or
     * repeated call cannot move the session forward twice.
     */
    void transition(SessionState expected, SessionState next, long nowTick) {
        if (state != expected) {
            throw new IllegalStateException("Expected " + expected + " but session is " + state);
        }
        state = Objects.requireNonNull(next, "next");
        lastActivityTick = nowTick;
    }

    void close(long nowTick) {
        state = SessionState.CLOSED;
        lastActivityTick = nowTick;
    }

    void boundExpiry(int ttlTicks) {
        if (state != SessionState.HELD || ttlTicks <= 0) {
            throw new IllegalStateException("Only a HELD session can receive a positive TTL bound");
        }
        // The bound is measured from startedAtTick, not from now. A session started at tick 100
        // and given a TTL of 40 expires at 140, even if that tick has already passed.
        expiresAtTick = startedAtTick + ttlTicks;
    }
}
