/*
 * Turns one quick-spell key into skill casts on the client, acting only on the ticks when the
 * key's down state changes. On a press it reads the slot's binding from client config and hands it
 * to a QuickBindState. That state either toggles the skill once or presses it and keeps the
 * captured activation, which is later given to the adapter's release when the key goes up.
 * Failures from config or from a cast are shown to the player through WheelieClientFeedback.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.binding.ActivationType;
import dev.ixtelio.tensurawheelie.binding.BindingConfigResult;
import dev.ixtelio.tensurawheelie.binding.QuickBindId;
import dev.ixtelio.tensurawheelie.binding.WheelieSpellBinding;
import dev.ixtelio.tensurawheelie.cast.CapturedActivation;
import dev.ixtelio.tensurawheelie.cast.CastAttempt;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.config.WheelieClientConfig;
import dev.ixtelio.tensurawheelie.input.QuickBindState;

import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

final class QuickBindController {
    private final QuickBindId id;
    private final KeyMapping keyMapping;
    private final TensuraCastAdapter adapter;
    private final QuickBindState<CapturedActivation> state = new QuickBindState<>();

    private boolean wasPhysicalKeyDown;

    QuickBindController(QuickBindId id, KeyMapping keyMapping, TensuraCastAdapter adapter) {
        this.id = id;
        this.keyMapping = keyMapping;
        this.adapter = adapter;
    }

    void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        // With no player, the captured state and the session tracker are cleared, and the stored
        // key state is reset, so the next press is treated as new.
        if (player == null) {
            state.clear();
            WheelieClientSessionTracker.clear();
            wasPhysicalKeyDown = false;
            return;
        }

        boolean isPhysicalKeyDown = keyMapping.isDown();
        // Only changes count: holding the key for many ticks acts once, on the first.
        if (isPhysicalKeyDown == wasPhysicalKeyDown) {
            return;
        }
        wasPhysicalKeyDown = isPhysicalKeyDown;

        // Key released: only the release callback for a captured activation runs.
        if (!isPhysicalKeyDown) {
            state.update(
                    false,
                    ActivationType.PRESS_RELEASE,
                    () -> Optional.empty(),
                    () -> {
                    },
                    adapter::release
            );
            return;
        }

        // A press made while a screen is open is ignored. wasPhysicalKeyDown has already been
        // updated, so the matching release still goes through the release path.
        if (minecraft.screen != null) {
            return;
        }

        BindingConfigResult configured = WheelieClientConfig.read(id);
        if (configured.result() != CastResult.SUCCESS) {
            WheelieClientFeedback.show(player, configured.result());
            return;
        }

        // orElseThrow depends on a SUCCESS result always carrying a binding.
        WheelieSpellBinding binding = configured.binding().orElseThrow();
        state.update(
                true,
                binding.activationType(),
                () -> press(player, binding),
                () -> toggle(player, binding),
                adapter::release
        );
    }

    /**
     * Returns the captured context so that the state can hand it to adapter.release on the key-up
     * edge.
     */
    private Optional<CapturedActivation> press(LocalPlayer player, WheelieSpellBinding binding) {
        CastAttempt attempt = adapter.press(player, id.bindingToken(), binding);
        WheelieClientFeedback.show(player, attempt.result());
        return attempt.context();
    }

    private void toggle(LocalPlayer player, WheelieSpellBinding binding) {
        WheelieClientFeedback.show(player, adapter.toggle(player, binding));
    }
}
