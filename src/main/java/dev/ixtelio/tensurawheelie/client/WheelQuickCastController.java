/*
 * Drives one quick-cast key once per client tick. It reads the key and the client context, asks
 * WheelQuickInputRouting what a fresh press means, and hands the target binding plus callbacks to
 * WheelQuickCastState, which decides when to press, toggle, release or cycle a mode. The callbacks
 * go through TensuraCastAdapter and report each CastResult with WheelieClientFeedback. A
 * controller either targets one fixed slot or follows the ring's selected slot. That slot number
 * builds the activation id and tells mode changes which profile slot to rewrite.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CapturedActivation;
import dev.ixtelio.tensurawheelie.cast.CastAttempt;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.input.WheelQuickCastState;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

final class WheelQuickCastController {
    private final KeyMapping keyMapping;
    private final TensuraCastAdapter adapter;
    private final SpellWheelController wheel;

    /**
     * A negative value means "follow the ring's selection"; 0 or above is a fixed slot index.
     */
    private final int fixedSlot;
    /**
     * Holds the key state and any captured activation across ticks, so a press can later be
     * released.
     */
    private final WheelQuickCastState<CapturedActivation> state = new WheelQuickCastState<>();

    WheelQuickCastController(KeyMapping keyMapping, TensuraCastAdapter adapter, SpellWheelController wheel) {
        this(keyMapping, adapter, wheel, -1);
    }

    WheelQuickCastController(
            KeyMapping keyMapping, TensuraCastAdapter adapter, SpellWheelController wheel, int fixedSlot) {
        this.keyMapping = keyMapping;
        this.adapter = adapter;
        this.wheel = wheel;
        this.fixedSlot = fixedSlot;
    }

    /**
     * With no player there is nothing to cast for, so the state is cleared and the tick ends.
     */
    void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            state.clear();
            return;
        }

        // Input counts only in normal play: no open screen, no overlay, the window focused and the
        // game not paused.
        boolean pressContext = minecraft.screen == null
                && minecraft.getOverlay() == null
                && minecraft.isWindowActive()
                && !minecraft.isPaused();
        // Losing focus while an activation is held cancels it through adapter.release, so it does
        // not stay held while the key can no longer be observed.
        if (!minecraft.isWindowActive() && state.captured().isPresent()) {
            state.cancel(adapter::release);
        }

        boolean keyDown = this.keyMapping.isDown();
        // The current key is compared with the down state the state object kept from the previous
        // tick, so holding the key fires only once.
        boolean risingEdge = keyDown && !state.isDown();
        // A cast is also blocked while the wheel itself is open or while the HUD policy disables
        // bindings.
        boolean castAllowed = pressContext
                && !wheel.isOpen()
                && WheelCombatUiPolicy.bindingsEnabled(ClientHudPreferences.showWheelieHud());
        // The modifier is the open-wheel key held in normal play. A press with it held changes
        // mode even when casting is not allowed.
        WheelQuickInputRouting.Action action = WheelQuickInputRouting.decide(
                risingEdge,
                pressContext && WheelieKeyMappings.openWheel().isDown(),
                castAllowed);
        // Fixed-slot quick casts always target their own slot;
        // ring quick-cast targets whichever slot the ring shows selected.
        Optional<DesiredWheelBinding> selected = action != WheelQuickInputRouting.Action.NONE
                ? (fixedSlot >= 0 ? wheel.configurationForSlot(fixedSlot) : wheel.selectedConfiguration())
                : Optional.empty();

        // Mode changes go to cycleMode. The policy callback rejects with INVALID_MODE any binding
        // the mode resolver cannot resolve. Press results become the captured activation that
        // release later receives.
        state.update(
                keyDown,
                action == WheelQuickInputRouting.Action.CAST,
                action == WheelQuickInputRouting.Action.MODE_CHANGE,
                selected,
                binding -> cycleMode(player, binding),
                binding -> TensuraModeResolver.resolveBinding(player, binding)
                        .map(resolved -> WheelieCompatibilityResolver.resolveClient(resolved.skillId(), resolved.mode()))
                        .orElseGet(() -> WheeliePolicyDecision.rejected(CastResult.INVALID_MODE)),
                binding -> press(player, binding),
                binding -> toggle(player, binding),
                this.adapter::release,
                result -> WheelieClientFeedback.showWheel(player, result));
    }

    void cleanup() {
        this.state.clear();
    }

    /**
     * The activation id combines page id and slot, so page "main" slot 2 gives
     * "wheel_page_main_slot_2". The attempt's context is returned for the state to hold.
     */
    private Optional<CapturedActivation> press(LocalPlayer player, DesiredWheelBinding binding) {
        OptionalInt slot = targetSlot();
        if (slot.isEmpty()) {
            WheelieClientFeedback.showWheel(player, CastResult.BINDING_NOT_CONFIGURED);
            return Optional.empty();
        }
        CastAttempt attempt = this.adapter.pressWheelBinding(player,
                "wheel_page_" + this.wheel.currentPageId() + "_slot_" + slot.getAsInt(), binding);
        WheelieClientFeedback.showWheel(player, attempt.result());
        if (attempt.result() == CastResult.SUCCESS) {
            WheelieCastFeedback.accepted(binding.skillId());
        }
        return attempt.context();
    }

    /**
     * Reports a missing target slot the same way press does. Cast feedback fires only on SUCCESS.
     */
    private void toggle(LocalPlayer player, DesiredWheelBinding binding) {
        OptionalInt slot = targetSlot();
        if (slot.isEmpty()) {
            WheelieClientFeedback.showWheel(player, CastResult.BINDING_NOT_CONFIGURED);
            return;
        }
        CastResult result = this.adapter.toggleWheelBinding(player, binding);
        WheelieClientFeedback.showWheel(player, result);
        if (result == CastResult.SUCCESS) {
            WheelieCastFeedback.accepted(binding.skillId());
        }
    }

    /** The slot this controller targets: its own for fixed-slot controllers, the ring's selected slot otherwise. */
    private OptionalInt targetSlot() {
        return fixedSlot >= 0 ? OptionalInt.of(fixedSlot) : wheel.selectedSlot();
    }

    /**
     * Does nothing when the resolver returns the same binding. Otherwise it writes the new mode to
     * the profile, makes the wheel reload, and shows a one-based slot message if the player owns
     * the skill.
     */
    private void cycleMode(LocalPlayer player, DesiredWheelBinding current) {
        DesiredWheelBinding next = TensuraModeResolver.nextBinding(player, current);
        if (next.equals(current)) {
            return;
        }
        OptionalInt slot = targetSlot();
        if (slot.isEmpty()) {
            WheelieClientFeedback.showWheel(player, CastResult.BINDING_NOT_CONFIGURED);
            return;
        }
        // The profile is written before profileChanged so the wheel reloads the new mode.
        WheelProfiles.update(profile -> WheelModeChange.apply(profile, slot.getAsInt(), next));
        this.wheel.profileChanged(Minecraft.getInstance());
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance instance = storage == null ? null
                : storage.getSkill(next.skillId()).orElse(null);
        if (instance != null) {
            player.displayClientMessage(Component.translatable(
                    "message.tensura_wheelie.mode_changed",
                    slot.getAsInt() + 1,
                    TensuraModeResolver.modeName(instance, next.mode())), true);
        }
    }
}
