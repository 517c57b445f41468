package dev.ixtelio.tensurawheelie.server;

import dev.ixtelio.tensurawheelie.TensuraWheelie;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.GenericTensuraExecutionPlan;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.policy.NativeModeAvailability;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelBindingResolver;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelIdentity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Collection;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side owner for the activation lifecycle.
 */
public final class WheelieServerRuntime {

    private static final WheelieSessionRegistry SESSIONS = new WheelieSessionRegistry();

    private static final PressRateLimiter RATE_LIMITER = new PressRateLimiter();

    private WheelieServerRuntime() {
    }

    /**
     * The process-wide session registry.
     *
     * @return the registry
     */
    public static WheelieSessionRegistry sessions() {
        return SESSIONS;
    }

    /**
     * Processes a claimed press with no dynamic wheel identity.
     *
     * @param player player
     * @param clientRequestId client request id
     * @param skillId skill
     * @param mode mode
     * @return the outcome
     */
    public static PressOutcome press(
            ServerPlayer player, long clientRequestId, ResourceLocation skillId, int mode) {
        return press(player, clientRequestId, skillId, mode, Optional.empty());
    }

    /**
     * Processes a claimed press.
     *
     * @param player the connected player
     * @param clientRequestId the client-local request id
     * @param skillId the requested skill
     * @param requestedMode the player-chosen mode
     * @param dynamicIdentity the captured configured-binding identity, or empty
     * @return the outcome
     */
    public static PressOutcome press(
            ServerPlayer player,
            long clientRequestId,
            ResourceLocation skillId,
            int requestedMode,
            Optional<DynamicWheelIdentity> dynamicIdentity) {
        // Every press first evicts this player's expired sessions, so the duplicate scan and the
        // registry begin never see a session whose time-to-live has passed.
        long nowTick = player.getServer().getTickCount();
        cleanupExpiredSessions(player, nowTick, "request_after_timeout");

        // Cost control: drop anything above the per-player budget before touching the skill
        // storage or registry, so even invalid traffic stays cheap.
        if (!RATE_LIMITER.allow(player.getUUID(), nowTick)) {
            return PressOutcome.rejected(CastResult.RATE_LIMITED);
        }
        if (!SkillAPI.getSkillRegistry().contains(skillId)) {
            return PressOutcome.rejected(CastResult.INVALID_SKILL);
        }
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            return PressOutcome.rejected(CastResult.NOT_LEARNED);
        }
        Optional<ManasSkillInstance> optionalInstance = storage.getSkill(skillId);
        if (optionalInstance.isEmpty()) {
            return PressOutcome.rejected(CastResult.NOT_LEARNED);
        }
        ManasSkillInstance instance = optionalInstance.get();
        // Negative modes are rejected before resolution; the upper bound is checked only later
        // against the skill's native mode count, once the skill is known to be usable.
        if (requestedMode < 0) {
            return PressOutcome.rejected(CastResult.INVALID_MODE);
        }
        DesiredWheelBinding requested = new DesiredWheelBinding(
                skillId, requestedMode, dynamicIdentity);
        Optional<DesiredWheelBinding> resolved =
                DynamicWheelBindingResolver.resolve(instance, requested);
        if (resolved.isEmpty()) {
            return PressOutcome.rejected(CastResult.INVALID_MODE);
        }
        // From here on the resolved mode, not the requested one, is used for policy, duplicate
        // matching, gates and the hold, so a configured binding can redirect the press to another
        // mode.
        int mode = resolved.orElseThrow().mode();

        // Idempotency guard: a repeated request for a still-starting or held session returns
        // that session when skill and mode match, and is rejected otherwise.
        Optional<WheelieActivationSession> duplicate = SESSIONS.sessionsForPlayer(player.getUUID()).stream()
                .filter(session -> session.clientRequestId() == clientRequestId)
                .filter(session -> session.state() == SessionState.STARTING
                        || session.state() == SessionState.HELD)
                .findFirst();
        // A matching request id with a different skill or mode is treated as a conflicting reuse
        // of the id, not as a new press, so it never starts a second session.
        if (duplicate.isPresent()) {
            WheelieActivationSession session = duplicate.orElseThrow();
            boolean exactDuplicate = session.skillId().equals(skillId) && session.mode() == mode;
            return exactDuplicate
                    ? PressOutcome.accepted(session.serverSessionId())
                    : PressOutcome.rejected(CastResult.SERVER_REJECTED);
        }

        // The policy is resolved before the gates so its source is known for diagnostics, but its
        // result is only acted on after the learned, eligibility and mode-range checks, so those
        // rejections take precedence.
        WheeliePolicyDecision policyDecision =
                WheelieCompatibilityResolver.resolveServer(skillId, mode);
        // Rejection diagnostics are only recorded for GENERIC_TENSURA_BRIDGE identities.
        boolean genericBridge =
                policyDecision.source() == WheelieResolutionSource.GENERIC_TENSURA_BRIDGE;

        // A native Tensura skill with negative mastery may still be used as a learning attempt
        // when canLearnSkill allows it; the server decides this from its own state.
        boolean isTensuraSkill = instance.getSkill() instanceof TensuraSkill;
        double mastery = instance.getMastery();
        // An exception thrown by an eligibility gate becomes a structured rejection for a
        // generic bridge attempt; other identities rethrow it.
        boolean nativeCanLearn;
        // The short-circuit order matters: canLearnSkill is only invoked for a Tensura skill with
        // negative mastery, so the cast below never runs on a non-Tensura skill.
        try {
            nativeCanLearn = mastery < 0.0 && isTensuraSkill
                    && ((TensuraSkill) instance.getSkill()).canLearnSkill(instance, player);
        } catch (RuntimeException exception) {
            return genericGateException(genericBridge, skillId, mode, "canLearnSkill", exception);
        }
        UseEligibility useEligibility = ServerSkillPolicy.evaluateUseEligibility(
                true, isTensuraSkill, mastery, nativeCanLearn);
        if (useEligibility == UseEligibility.DENIED) {
            // Negative mastery on a Tensura skill means canLearnSkill returned false, reported as
            // SERVER_REJECTED; every other denial is reported as NOT_LEARNED.
            if (mastery < 0.0 && isTensuraSkill) {
                rejectGeneric(genericBridge, skillId, mode, CastResult.SERVER_REJECTED,
                        "native_canLearnSkill_denied");
                return PressOutcome.rejected(CastResult.SERVER_REJECTED);
            }
            rejectGeneric(genericBridge, skillId, mode, CastResult.NOT_LEARNED,
                    "not_learned_or_native_learning_denied");
            return PressOutcome.rejected(CastResult.NOT_LEARNED);
        }

        int nativeModes;
        try {
            nativeModes = instance.getModes();
        } catch (RuntimeException exception) {
            return genericGateException(genericBridge, skillId, mode, "getModes", exception);
        }
        // Valid modes are 0 through getModes() minus one; with getModes() returning 0 every mode
        // is rejected here.
        if (mode < 0 || mode >= nativeModes) {
            rejectGeneric(genericBridge, skillId, mode, CastResult.INVALID_MODE,
                    "mode_out_of_range");
            return PressOutcome.rejected(CastResult.INVALID_MODE);
        }
        // Policy failures are returned without a generic diagnostic; only the gate checks that
        // follow record one.
        if (policyDecision.result() != CastResult.SUCCESS) {
            return PressOutcome.rejected(policyDecision.result());
        }
        // A SUCCESS decision is expected to carry a policy; orElseThrow turns a missing one into
        // an exception.
        WheelieSkillPolicy policy = policyDecision.policy().orElseThrow();
        if (policy.executionStrategy() != ExecutionStrategy.PRESS_RELEASE) {
            // Only the press/release strategy is executed.
            rejectGeneric(genericBridge, skillId, mode, CastResult.SERVER_REJECTED,
                    "non_press_release_strategy");
            return PressOutcome.rejected(CastResult.SERVER_REJECTED);
        }
        OptionalInt virtualKey = policy.virtualKey().resolve(mode);
        if (virtualKey.isEmpty()) {
            rejectGeneric(genericBridge, skillId, mode, CastResult.UNSUPPORTED_KEY_SEMANTICS,
                    "virtual_key_unresolved");
            return PressOutcome.rejected(CastResult.UNSUPPORTED_KEY_SEMANTICS);
        }

        // Non-Tensura skills are never cast here and count as not slottable;
        // ServerSkillPolicy.evaluate then decides from that flag.
        boolean isSlotteable;
        try {
            isSlotteable = isTensuraSkill
                    && ((TensuraSkill) instance.getSkill()).canBeSlotted(instance, player, mode);
        } catch (RuntimeException exception) {
            return genericGateException(genericBridge, skillId, mode, "canBeSlotted", exception);
        }
        CastResult serverPolicy = ServerSkillPolicy.evaluate(isTensuraSkill, isSlotteable, policy);
        if (serverPolicy != CastResult.SUCCESS) {
            rejectGeneric(genericBridge, skillId, mode, serverPolicy,
                    isTensuraSkill ? "canBeSlotted_rejected" : "not_TensuraSkill");
            return PressOutcome.rejected(serverPolicy);
        }

        // This cast is reached only after ServerSkillPolicy.evaluate returned SUCCESS, which the
        // code relies on to exclude non-Tensura skills at this point.
        boolean nativeModeAvailable;
        try {
            nativeModeAvailable = NativeModeAvailability.isAvailable(
                    policy, (TensuraSkill) instance.getSkill(), instance, player);
        } catch (RuntimeException exception) {
            return genericGateException(genericBridge, skillId, mode, "nextMode", exception);
        }
        if (!nativeModeAvailable) {
            rejectGeneric(genericBridge, skillId, mode, CastResult.MODE_NOT_AVAILABLE,
                    "native_nextMode_unreachable");
            return PressOutcome.rejected(CastResult.MODE_NOT_AVAILABLE);
        }

        // Shared native cooldown gate.
        CastResult cooldownPolicy;
        // Both cooldown reads take the resolved mode, so a cooldown on one mode does not block
        // another.
        try {
            cooldownPolicy = ServerSkillPolicy.evaluateCooldown(
                    instance.onCoolDown(mode), instance.canIgnoreCoolDown(player, mode));
        } catch (RuntimeException exception) {
            return genericGateException(genericBridge, skillId, mode, "cooldown", exception);
        }
        if (cooldownPolicy != CastResult.SUCCESS) {
            rejectGeneric(genericBridge, skillId, mode, cooldownPolicy, "native_cooldown");
            return PressOutcome.rejected(cooldownPolicy);
        }

        WheelieSessionRegistry.StartResult started =
                SESSIONS.begin(player.getUUID(), clientRequestId, policy, nowTick);
        // The registry may refuse to begin even after every skill gate passed; that refusal is
        // passed to the client unchanged.
        if (started.result() != CastResult.SUCCESS) {
            rejectGeneric(genericBridge, skillId, mode, started.result(), "session_begin_rejected");
            return PressOutcome.rejected(started.result());
        }
        WheelieActivationSession session = started.session();
        // A duplicate found by the registry is answered with the existing session id and never
        // starts a second hold.
        if (started.duplicate()) {
            return PressOutcome.accepted(session.serverSessionId());
        }

        // The authorization scope covers the native start and the registry bookkeeping, so it is
        // released on both the normal and the exception path.
        try (WheelieAuthorizationScope.Scope ignored = WheelieAuthorizationScope.open(session)) {
            // Baseline state read before the hold starts, used to detect a learning attempt that
            // ran without leaving a hold.
            double masteryBefore = instance.getMastery();
            // Both baselines must be read before startHoldSkill, since a one-shot learning attempt
            // may change mastery or start a cooldown during that call.
            boolean cooldownBefore = instance.onCoolDown(mode);
            // The session's virtual key number is passed rather than the policy's key, so the hold
            // can be matched to this session later.
            if (!storage.startHoldSkill(instance, session.virtualKeyNumber(), mode)) {
                // The hold did not start: drop the starting record and remove any stale hold.
                SESSIONS.close(session, nowTick);
                // Closing the session before removing the hold keeps a later press from seeing it
                // as STARTING while cleanup runs.
                cleanupHeld(player, session);
                // A learning attempt whose mastery or cooldown changed still counts as accepted,
                // without a hold session.
                if (useEligibility == UseEligibility.LEARNING_ALLOWED
                        && ServerSkillPolicy.learningAttemptProgressed(
                        masteryBefore, instance.getMastery(),
                        cooldownBefore, instance.onCoolDown(mode))) {
                    GenericBridgeDiagnostics.failedStart(
                            session, "native_learning_one_shot", "learning_progressed");
                    // A one-shot result carries session id zero, so the client has no release to
                    // send.
                    return PressOutcome.acceptedOneShot();
                }
                GenericBridgeDiagnostics.failedStart(
                        session, "not_run", "startHoldSkill_returned_false");
                return PressOutcome.rejected(CastResult.SERVER_REJECTED);
            }
            // The session was closed while starting (the player changed dimension); undo the hold.
            if (!SESSIONS.isCurrent(session)) {
                // Whether a hold existed is captured before cleanupHeld removes it; reading it
                // afterwards would always give false.
                boolean heldCreated = heldExists(player, session);
                cleanupHeld(player, session);
                TensuraWheelie.LOGGER.info(
                        "Wheelie: cancelled a cast mid-activation because the player changed "
                                + "dimension (player={} skill={} mode={}). No hold was kept.",
                        player.getGameProfile().getName(), skillId, mode);
                GenericBridgeDiagnostics.completed(
                        session, heldCreated, "consumed_one_shot", "starting_session_removed");
                return PressOutcome.acceptedConsumed();
            }
            // Marking the session held comes only after the isCurrent check, so a session removed
            // during start is never revived.
            SESSIONS.markHeld(session, nowTick);
            // Generic holds get an expiry derived from the skill's native maximum hold time.
            if (policyDecision.source() == WheelieResolutionSource.DECLARED_GENERIC
                    || policyDecision.source() == WheelieResolutionSource.GENERIC_TENSURA_BRIDGE) {
                int nativeMax = instance.getMaxHeldTime(player);
                // The expiry is bound after markHeld, so it applies to the held session rather
                // than the starting record.
                int ttl = GenericTensuraExecutionPlan.deriveTtl(nativeMax);
                SESSIONS.boundExpiry(session, ttl);
            }
            return PressOutcome.accepted(session.serverSessionId());
        } catch (RuntimeException exception) {
            // On any exception after begin, the session is closed and any partly created hold
            // removed, so no session or hold is left behind.
            SESSIONS.close(session, nowTick);
            cleanupHeld(player, session);
            TensuraWheelie.LOGGER.error(
                    "Wheelie session start failed for {} skill={} mode={}",
                    player.getGameProfile().getName(),
                    skillId,
                    mode,
                    exception);
            GenericBridgeDiagnostics.failedStart(
                    session, "exception", exception.getClass().getName());
            return PressOutcome.rejected(CastResult.SERVER_REJECTED);
        }
    }

    /**
     * Processes a release after checking session ownership and expiry.
     *
     * @param player player
     * @param serverSessionId server session id
     * @return the outcome
     */
    public static CastResult release(ServerPlayer player, long serverSessionId) {
        long nowTick = player.getServer().getTickCount();
        Optional<WheelieActivationSession> found = SESSIONS.findById(serverSessionId);
        if (found.isEmpty()) {
            return CastResult.SESSION_NOT_FOUND;
        }
        // Ownership is checked before expiry, so one player can never expire or clean up another
        // player's session.
        if (!found.get().playerId().equals(player.getUUID())) {
            return CastResult.SESSION_NOT_OWNED;
        }
        if (found.get().isExpired(nowTick)) {
            cleanupSession(player, found.get(), "release_after_timeout");
            return CastResult.SESSION_EXPIRED;
        }
        // Diagnostic-only reads: whether a held instance exists is captured before the release
        // can remove it, and only bridge sessions pay this scan.
        boolean genericBridge = found.get().genericBridge();
        // The short-circuit skips the held-skill scan for sessions that are not bridge sessions.
        boolean heldBeforeRelease = genericBridge && heldExists(player, found.get());
        try {
            return SESSIONS.executeRelease(player.getUUID(), serverSessionId, nowTick, session -> {
                SkillStorage storage = SkillAPI.getSkillsFrom(player);
                // Storage and instance are read again inside the release callback, since the skill
                // may have been unlearned while held.
                Optional<ManasSkillInstance> instance = storage == null
                        ? Optional.empty()
                        : storage.getSkill(session.skillId());
                try {
                    if (storage == null || instance.isEmpty()) {
                        GenericBridgeDiagnostics.completed(
                                session, heldExists(player, session),
                                CastResult.NOT_LEARNED.name(), "instance_missing_at_release");
                        return CastResult.NOT_LEARNED;
                    }
                    boolean heldCreated = heldExists(player, session);
                    try (WheelieAuthorizationScope.Scope ignored =
                            WheelieAuthorizationScope.openRelease(session)) {
                        // The hold is released through the native handler with the session's own
                        // key number and mode, not with values from the request.
                        storage.handleSkillRelease(
                                instance.get(),
                                session.virtualKeyNumber(),
                                session.mode(),
                                false);
                    }
                    GenericBridgeDiagnostics.completed(
                            session, heldCreated, CastResult.SUCCESS.name(),
                            "native_release_completed");
                    return CastResult.SUCCESS;
                } finally {
                    // Always remove any remaining hold for this session.
                    cleanupHeld(player, session);
                }
            });
        } catch (RuntimeException exception) {
            TensuraWheelie.LOGGER.error(
                    "Wheelie session release failed for {} session={}",
                    player.getGameProfile().getName(),
                    serverSessionId,
                    exception);
            // When the release itself throws, the diagnostic uses the held state read before the
            // release, because the live state may already be changed.
            if (genericBridge) {
                GenericBridgeDiagnostics.completed(
                        found.get(), heldBeforeRelease, "exception",
                        exception.getClass().getName());
            }
            return CastResult.SERVER_REJECTED;
        }
    }

    /**
     * Closes all sessions of a player and forgets its rate-limit history.
     *
     * @param player player
     * @param reason cleanup reason
     */
    public static void cleanupPlayer(ServerPlayer player, String reason) {
        long nowTick = player.getServer().getTickCount();
        // Sessions are closed in the registry first and cleanup then runs on the returned list, so
        // no other path can see them half-cleaned.
        for (WheelieActivationSession session : SESSIONS.closeForPlayer(player.getUUID(), nowTick)) {
            GenericBridgeDiagnostics.completed(
                    session, heldExists(player, session), "aborted", reason);
            cleanupHeld(player, session);
        }
        // Forget the player's rate-limit history too, so a fresh budget window starts.
        RATE_LIMITER.clear(player.getUUID());
    }

    private static void cleanupExpiredSessions(ServerPlayer player, long nowTick, String reason) {
        for (WheelieActivationSession session
                : SESSIONS.removeExpiredForPlayer(player.getUUID(), nowTick)) {
            GenericBridgeDiagnostics.completed(
                    session, heldExists(player, session), "expired", reason);
            cleanupHeld(player, session);
        }
    }

    private static void cleanupSession(
            ServerPlayer player, WheelieActivationSession session, String reason) {
        // Skip sessions the registry no longer tracks.
        long nowTick = player.getServer().getTickCount();
        // This check keeps a session that is already gone from being reported or cleaned twice.
        if (SESSIONS.findById(session.serverSessionId()).isEmpty()) {
            return;
        }
        // The diagnostic is written before cleanupHeld, so it reports whether a hold still
        // existed.
        GenericBridgeDiagnostics.completed(session, heldExists(player, session), "aborted", reason);
        cleanupHeld(player, session);
        SESSIONS.close(session, nowTick);
    }

    /**
     * Cleans up all expired sessions.
     *
     * @param server server
     */
    public static void tick(MinecraftServer server) {
        long nowTick = server.getTickCount();
        Collection<WheelieActivationSession> expired = SESSIONS.removeExpired(nowTick);
        for (WheelieActivationSession session : expired) {
            ServerPlayer player = server.getPlayerList().getPlayer(session.playerId());
            // A player who has gone offline gets no diagnostic and no hold cleanup; the session is
            // still dropped from the registry.
            if (player != null) {
                GenericBridgeDiagnostics.completed(
                        session, heldExists(player, session), "expired", "session_ttl");
                cleanupHeld(player, session);
            }
        }
    }

    /**
     * Closes every tracked session when the server stops.
     *
     * @param server server
     */
    public static void stop(MinecraftServer server) {
        long nowTick = server.getTickCount();
        for (WheelieActivationSession session : SESSIONS.clear(nowTick)) {
            ServerPlayer player = server.getPlayerList().getPlayer(session.playerId());
            if (player != null) {
                GenericBridgeDiagnostics.completed(
                        session, heldExists(player, session), "aborted", "server_stop");
                cleanupHeld(player, session);
            }
        }
        // Discard every bucket so a later server start begins fresh.
        RATE_LIMITER.clear();
    }

    /**
     * Records a generic-bridge rejection in diagnostics; a no-op for other identities.
     */
    private static void rejectGeneric(
            boolean genericBridge, ResourceLocation skillId, int mode, CastResult result, String hint) {
        if (genericBridge) {
            GenericBridgeDiagnostics.rejected(skillId, mode, result, hint);
        }
    }

    /**
     * Handles an exception thrown by a skill gate. Generic bridge attempts log it and turn it
     * into a structured rejection naming the gate; other identities rethrow it.
     */
    private static PressOutcome genericGateException(
            boolean genericBridge, ResourceLocation skillId, int mode, String gate, RuntimeException exception) {
        if (!genericBridge) {
            // The original exception is rethrown unchanged, so only generic bridge attempts turn
            // gate failures into rejections.
            throw exception;
        }
        TensuraWheelie.LOGGER.error(
                "GENERIC_TENSURA_BRIDGE gate={} failed for skill={} mode={}; aborting this activation",
                gate, skillId, mode, exception);
        GenericBridgeDiagnostics.rejected(
                skillId, mode, CastResult.SERVER_REJECTED, "exception_" + gate + "_" + exception.getClass().getSimpleName());
        return PressOutcome.rejected(CastResult.SERVER_REJECTED);
    }

    private static boolean heldExists(ServerPlayer player, WheelieActivationSession session) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            return false;
        }
        // Matching is by registry skill and mode, so any held entry for that pair counts, whatever
        // its key.
        return storage.getHeldSkills().stream()
                .anyMatch(held -> held.matches(
                        SkillAPI.getSkillRegistry().get(session.skillId()), session.mode()));
    }

    private static void cleanupHeld(ServerPlayer player, WheelieActivationSession session) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            return;
        }
        Optional<ManasSkillInstance> optionalInstance = storage.getSkill(session.skillId());
        if (optionalInstance.isEmpty()) {
            return;
        }
        ManasSkillInstance instance = optionalInstance.get();
        // Only holds for this session's skill and mode are removed; holds for other modes of the
        // same skill stay.
        boolean removed = storage.getHeldSkills().removeIf(held -> held.matches(instance.getSkill(), session.mode()));
        // Remove the mode's attribute modifiers only when a hold was actually removed.
        if (removed) {
            // Skipping the modifier removal when nothing was removed prevents stripping modifiers
            // from a hold this session never made.
            instance.removeAttributeModifiers(player, session.mode());
        }
    }

    /**
     * Server press processing result.
     *
     * @param accepted request accepted
     * @param serverSessionId tracked session; zero for an accepted cast without a hold session
     * @param reason result reason
     */
    public record PressOutcome(boolean accepted, long serverSessionId, CastResult reason) {

        /**
         * Creates an accepted outcome bound to a held server session.
         *
         * @param serverSessionId session id
         * @return the outcome
         */
        public static PressOutcome accepted(long serverSessionId) {
            return new PressOutcome(true, serverSessionId, CastResult.SUCCESS);
        }

        /**
         * Creates an accepted outcome with no held session, so there is nothing for the client
         * to release.
         *
         * @return the outcome
         */
        public static PressOutcome acceptedOneShot() {
            // Session id zero is the no-session sentinel; hasHoldSession relies on registry
            // session ids never being zero.
            return new PressOutcome(true, 0L, CastResult.SUCCESS);
        }

        /**
         * Creates an accepted outcome whose press was consumed without a tracked hold session.
         * Diagnostics record this case as {@code consumed_one_shot}.
         *
         * @return the outcome
         */
        public static PressOutcome acceptedConsumed() {
            // This gives the same value as acceptedOneShot; the two differ only in what
            // diagnostics record at the call site.
            return acceptedOneShot();
        }

        /**
         * Creates a rejected outcome.
         *
         * @param reason reason
         * @return the outcome
         */
        public static PressOutcome rejected(CastResult reason) {
            return new PressOutcome(false, 0L, reason);
        }

        /**
         * Indicates an accepted start that tracked a held session. False for an accepted cast
         * without a hold session, where there is nothing to release.
         *
         * @return true when a session is tracked
         */
        public boolean hasHoldSession() {
            return accepted && serverSessionId != 0L;
        }
    }
}
