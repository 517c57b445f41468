/*
 * Follows each wheel cast from the client press, through the server's answer, to the release. A
 * press gets a fresh request id, is stored in PENDING and is sent to the server. handleResult
 * matches the reply by that id. A release that comes before the server has given a session id is
 * held back until acceptance, and is then sent from handleResult.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CapturedActivation;
import dev.ixtelio.tensurawheelie.network.C2SWheeliePressPayload;
import dev.ixtelio.tensurawheelie.network.C2SWheelieReleasePayload;
import dev.ixtelio.tensurawheelie.network.S2CWheeliePressResultPayload;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WheelieClientSessionTracker {
    /**
     * The counter is seeded from the clock and kept at least 1. With the wrap back to 1 at
     * Long.MAX_VALUE, a request id is never zero or negative.
     */
    private static final AtomicLong NEXT_REQUEST_ID =
        new AtomicLong(Math.max(1L, System.nanoTime()));
    private static final Map<Long, CapturedActivation> PENDING = new LinkedHashMap<>();

    private WheelieClientSessionTracker() {
    }

    static CapturedActivation press(String bindingId, DesiredWheelBinding binding) {
        var requestId = NEXT_REQUEST_ID.updateAndGet(value ->
            value == Long.MAX_VALUE ? 1L : value + 1L);
        var activation = CapturedActivation.unequipped(
            bindingId,
            binding.skillId(),
            binding.mode(),
            requestId
        );
        // The entry is stored before the packet goes out, so a reply can always find its
        // activation.
        PENDING.put(requestId, activation);
        PacketDistributor.sendToServer(new C2SWheeliePressPayload(
            requestId,
            binding.skillId(),
            binding.mode(),
            binding.dynamicIdentity()
        ));
        return activation;
    }

    static void release(CapturedActivation activation) {
        activation.markReleased();
        // A session id of 0 means the server has not accepted the press yet. handleResult sends
        // the held-back release once an id arrives.
        if (activation.serverSessionId() != 0L) {
            sendRelease(activation);
        }
    }

    public static void handleResult(S2CWheeliePressResultPayload payload) {
        var activation = PENDING.get(payload.clientRequestId());
        if (activation == null) {
            return;
        }
        // Accepted with no session means there is nothing to release later, so tracking ends here.
        if (payload.accepted() && payload.serverSessionId() == 0L) {
            WheelieCastFeedback.accepted(activation.skillId());
            PENDING.remove(payload.clientRequestId());
            return;
        }
        // On rejection the entry is dropped and the reason is shown. This is skipped when no local
        // player exists, for example while disconnected.
        if (!payload.accepted()) {
            PENDING.remove(payload.clientRequestId());
            if (Minecraft.getInstance().player != null) {
                WheelieClientFeedback.show(
                    Minecraft.getInstance().player,
                    payload.reason()
                );
            }
            return;
        }
        // Accepted with a session: the entry stays in PENDING until sendRelease removes it. A key
        // let go while the reply was in flight is released at once here.
        WheelieCastFeedback.accepted(activation.skillId());
        activation.accept(payload.serverSessionId());
        if (activation.released()) {
            sendRelease(activation);
        }
    }

    static void clear() {
        PENDING.clear();
    }

    /**
     * Removing the entry here ends tracking for that press, whichever path released it.
     */
    private static void sendRelease(CapturedActivation activation) {
        PENDING.remove(activation.clientRequestId());
        PacketDistributor.sendToServer(
            new C2SWheelieReleasePayload(activation.serverSessionId())
        );
    }
}
