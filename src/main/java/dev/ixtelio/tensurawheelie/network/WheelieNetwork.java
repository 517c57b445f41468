/*
 * Registers the five payload types under one protocol version and routes each to its handler. A
 * press goes to the server runtime and is answered through context.reply with a result that the
 * client session tracker consumes; a release later cites the server session id from that result.
 * Client-bound handlers check the running dist so client-side classes are used only on a client.
 */
package dev.ixtelio.tensurawheelie.network;

import dev.ixtelio.tensurawheelie.client.WheelieClientEvents;
import dev.ixtelio.tensurawheelie.client.WheelieClientSessionTracker;
import dev.ixtelio.tensurawheelie.client.WheelieSkillLossHandler;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySync;
import dev.ixtelio.tensurawheelie.server.WheelieServerRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class WheelieNetwork {
    /**
     * Passed to the registrar as the channel version for every payload registered below.
     */
    private static final String PROTOCOL_VERSION = "8";

    private WheelieNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar(PROTOCOL_VERSION)
            .playToServer(C2SWheeliePressPayload.TYPE, C2SWheeliePressPayload.STREAM_CODEC,
                WheelieNetwork::handlePress)
            .playToClient(S2CWheeliePressResultPayload.TYPE, S2CWheeliePressResultPayload.STREAM_CODEC,
                WheelieNetwork::handlePressResult)
            .playToClient(S2CWheelieSkillRemovedPayload.TYPE, S2CWheelieSkillRemovedPayload.STREAM_CODEC,
                WheelieNetwork::handleSkillRemoved)
            .playToClient(S2CWheelieCompatibilityPayload.TYPE, S2CWheelieCompatibilityPayload.STREAM_CODEC,
                WheelieNetwork::handleCompatibility)
            .playToServer(C2SWheelieReleasePayload.TYPE, C2SWheelieReleasePayload.STREAM_CODEC,
                WheelieNetwork::handleRelease);
    }

    private static void handleCompatibility(S2CWheelieCompatibilityPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The new data is applied before client events are told it changed, so listeners read
            // the updated state.
            WheelieCompatibilitySync.applyClient(payload);
            WheelieClientEvents.compatibilityChanged();
        }
    }

    private static void handlePress(C2SWheeliePressPayload payload, IPayloadContext context) {
        // Server-bound handlers do nothing when the context's player is not a ServerPlayer.
        if (!(context.player() instanceof ServerPlayer player)) return;
        WheelieServerRuntime.PressOutcome outcome = WheelieServerRuntime.press(
            player,
            payload.clientRequestId(),
            payload.skillId(),
            payload.mode(),
            payload.dynamicIdentity()
        );
        // The reply echoes the client's request id so the tracker can match it to its pending
        // press.
        context.reply(new S2CWheeliePressResultPayload(
            payload.clientRequestId(),
            outcome.accepted(),
            outcome.serverSessionId(),
            outcome.reason()
        ));
    }

    private static void handlePressResult(S2CWheeliePressResultPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) WheelieClientSessionTracker.handleResult(payload);
    }

    private static void handleRelease(C2SWheelieReleasePayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        WheelieServerRuntime.release(player, payload.serverSessionId());
    }

    private static void handleSkillRemoved(S2CWheelieSkillRemovedPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        // Payloads about other players are ignored; only the local player's own skill loss reaches
        // the handler.
        if (context.player().getUUID().equals(payload.playerId())) {
            WheelieSkillLossHandler.handle(payload.skillId());
        }
    }
}
