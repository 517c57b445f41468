/*
 * Turns a cast outcome into a translated status line above the hotbar, or into nothing. Both entry
 * points share one mapping, so the wheel and the other callers show identical text for the same
 * result.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

final class WheelieClientFeedback {
    private WheelieClientFeedback() {
    }

    /**
     * Delegates to the shared mapping; the session tracker uses it for results the server rejects.
     */
    static void show(LocalPlayer player, CastResult result) {
        display(player, result);
    }

    static void showWheel(LocalPlayer player, CastResult result) {
        display(player, result);
    }

    private static void display(LocalPlayer player, CastResult result) {
        // The switch expression over the enum has no default, so a new CastResult constant stops
        // compilation until it is mapped here. A null key means the result shows nothing.
        var messageKey = switch (result) {
            case SUCCESS, PENDING_SERVER -> null;
            case BINDING_NOT_CONFIGURED -> "message.tensura_wheelie.wheel_slot_empty";
            case INVALID_SKILL_ID -> "message.tensura_wheelie.wheel_invalid_skill_id";
            case INVALID_ACTIVATION_TYPE -> "message.tensura_wheelie.wheel_invalid_activation_type";
            case INVALID_SKILL -> "message.tensura_wheelie.invalid_skill";
            case NOT_LEARNED -> "message.tensura_wheelie.skill_not_learned";
            case INVALID_MODE -> "message.tensura_wheelie.invalid_mode";
            case NOT_EQUIPPED -> "message.tensura_wheelie.skill_not_equipped";
            case NOT_TOGGLEABLE -> "message.tensura_wheelie.skill_not_toggleable";
            case UNSUPPORTED_SKILL -> "message.tensura_wheelie.unsupported_skill";
            case UNSUPPORTED_MODE -> "message.tensura_wheelie.unsupported_mode";
            case UNSUPPORTED_KEY_SEMANTICS -> "message.tensura_wheelie.unsupported_key_semantics";
            case NOT_SLOTTEABLE -> "message.tensura_wheelie.skill_not_slotteable";
            case MODE_NOT_AVAILABLE -> "message.tensura_wheelie.mode_not_available";
            case BUSY -> "message.tensura_wheelie.busy";
            case SESSION_LIMIT -> "message.tensura_wheelie.session_limit";
            case RATE_LIMITED -> "message.tensura_wheelie.rate_limited";
            case ON_COOLDOWN -> "message.tensura_wheelie.on_cooldown";
            // The three session lookup failures share the generic server-rejected text.
            case SESSION_NOT_FOUND, SESSION_EXPIRED, SESSION_NOT_OWNED ->
                "message.tensura_wheelie.server_rejected";
            case SERVER_REJECTED -> null;
        };
        if (messageKey != null) {
            // The second argument true sends the text to the action bar overlay, not to chat.
            player.displayClientMessage(Component.translatable(messageKey), true);
        }
    }
}
