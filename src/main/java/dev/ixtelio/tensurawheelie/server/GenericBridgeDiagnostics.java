/*
 * Writes one debug log line for each activation that goes through the generic bridge. Rejections
 * before a session exists and accepted or failed sessions share the same key=value layout. Calls
 * that take a session log nothing unless that session is marked as a generic bridge.
 */
package dev.ixtelio.tensurawheelie.server;

import dev.ixtelio.tensurawheelie.TensuraWheelie;
import dev.ixtelio.tensurawheelie.cast.CastResult;

import net.minecraft.resources.ResourceLocation;

final class GenericBridgeDiagnostics {
    private GenericBridgeDiagnostics() {}

    /**
     * No session exists yet, so the virtual key is logged as -2, heldCreated as false and the
     * release result as not_run.
     */
    static void rejected(ResourceLocation skillId, int mode, CastResult result, String hint) {
        log(skillId, mode, -2, "rejected:" + result, false, "not_run", hint);
    }

    static void completed(WheelieActivationSession session, boolean heldCreated, String releaseResult,
            String hint) {
        if (session.genericBridge()) {
            log(session.skillId(), session.mode(), session.virtualKeyNumber(), "accepted",
                    heldCreated, releaseResult, hint);
        }
    }

    static void failedStart(WheelieActivationSession session, String releaseResult, String hint) {
        if (session.genericBridge()) {
            log(session.skillId(), session.mode(), session.virtualKeyNumber(), "rejected", false,
                    releaseResult, hint);
        }
    }

    private static void log(ResourceLocation skillId, int mode, int virtualKey, String start,
            boolean heldCreated, String releaseResult, String hint) {
        TensuraWheelie.LOGGER.debug(
                "GENERIC_TENSURA_BRIDGE activation skillId={} mode={} virtualKey={} start={} "
                        + "heldCreated={} releaseResult={} classificationHint={}",
                skillId, mode, virtualKey, start, heldCreated, releaseResult, hint);
    }
}
