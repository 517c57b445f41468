/*
 * Builds a WheelSlotPresentation for each slot of a wheel page from the local player's view. For
 * each slot it looks up the configured skill in the skill registry and in the player's skill
 * storage, then runs a fixed series of checks. resolve walks the page's slots in order.
 * resolveSlot stops at the first check that fails, so each slot carries the status and CastResult
 * of its earliest failing check, or SUCCESS if none fails. presentation and unavailable only
 * assemble the record; unavailable fills the display fields with neutral values for slots that
 * have no skill to draw.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.policy.NativeModeAvailability;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelBindingResolver;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelSlot;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

final class WheelPresentationResolver {
    private WheelPresentationResolver() {
    }

    /**
     * Fetches the skill storage once and shares it across every slot, then returns an unmodifiable
     * list in page slot order. Storage may be null, which resolveSlot treats as the player owning
     * no skill.
     */
    static List<WheelSlotPresentation> resolve(LocalPlayer player, WheelPage page) {
        List<WheelSlotPresentation> result = new ArrayList<>(WheelPage.SLOTS_PER_PAGE);
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (WheelSlot slot : page.slots()) {
            result.add(resolveSlot(player, storage, slot));
        }
        return List.copyOf(result);
    }

    private static WheelSlotPresentation resolveSlot(LocalPlayer player, SkillStorage storage, WheelSlot slot) {
        // An empty slot gets a one-based label, so the slot at index 0 is shown as 1.
        if (slot.isEmpty()) {
            return unavailable(
                    slot.index(),
                    WheelSlotPresentation.Status.EMPTY,
                    Component.translatable("hud.tensura_wheelie.empty_slot", slot.index() + 1),
                    CastResult.BINDING_NOT_CONFIGURED,
                    SkillProgressionState.UNDISCOVERED,
                    false);
        }

        // A slot that is not empty is expected to hold a desired binding, so orElseThrow fails if
        // that ever stops being true.
        DesiredWheelBinding configured = slot.desiredBinding().orElseThrow();
        // A skill id that is not in the registry shows its raw id as the name and reports
        // INVALID_SKILL.
        if (!SkillAPI.getSkillRegistry().contains(configured.skillId())) {
            return unavailable(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    Component.literal(configured.skillId().toString()),
                    CastResult.INVALID_SKILL,
                    SkillProgressionState.UNDISCOVERED,
                    false);
        }

        ManasSkill skill = SkillAPI.getSkillRegistry().get(configured.skillId());
        // Tensura skills use their colored name; other skills use their plain name. The chosen
        // name also feeds the category accent color.
        Component originalName = skill instanceof TensuraSkill tensura ? tensura.getColoredName() : skill.getName();
        int accentColor = SkillCategory.classify(skill).accentColor(skill, originalName);
        // Null storage is treated as an empty instance, so every later step sees the player as not
        // owning the skill.
        Optional<ManasSkillInstance> instance = storage == null ? Optional.empty() : storage.getSkill(configured.skillId());
        // The toggle state is read once and passed unchanged into every presentation built below.
        Optional<Boolean> powerToggleOn = powerToggleState(instance, player);
        // With an owned instance, the dynamic resolver may replace the configured binding; without
        // one, resolved stays empty.
        Optional<DesiredWheelBinding> resolved = instance
                .flatMap(value -> DynamicWheelBindingResolver.resolve(value, configured));
        // A binding with a dynamic identity that cannot be resolved against the owned instance
        // shows missing_copy as its mode, with INVALID_MODE. It still reports supported as true
        // and a cooldown of 0.
        if (configured.dynamicIdentity().isPresent() && resolved.isEmpty()) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    originalName,
                    Component.translatable("hud.tensura_wheelie.missing_copy"),
                    Optional.ofNullable(skill.getSkillIcon()),
                    CastResult.INVALID_MODE,
                    SkillProgressionState.UNDISCOVERED,
                    true,
                    instance.map(value -> SkillMasteryProgress.from(value, player))
                            .orElseGet(SkillMasteryProgress::unavailable),
                    0,
                    accentColor,
                    Optional.empty(),
                    powerToggleOn);
        }

        // Falls back to the configured binding when nothing was resolved, for example when the
        // binding is not dynamic.
        DesiredWheelBinding desired = resolved.orElse(configured);
        // -1 marks "no instance". The mastered flag below also requires mastery of at least 0, so
        // a negative mastery never counts as mastered.
        double mastery = instance.map(ManasSkillInstance::getMastery).orElse(-1.0D);
        SkillProgressionState progression = SkillProgressionState.classify(
                instance.isPresent(),
                mastery,
                mastery >= 0.0D && instance.map(value -> value.isMastered(player)).orElse(false));
        // Discovered skills are tinted gray on a copy, leaving originalName untouched for the
        // missing-copy branch above.
        Component name = progression == SkillProgressionState.DISCOVERED
                ? originalName.copy().withColor(WheelSkillCatalog.TENSURA_LEARNING_GRAY)
                : originalName;
        SkillMasteryProgress masteryProgress = instance
                .map(value -> SkillMasteryProgress.from(value, player))
                .orElseGet(SkillMasteryProgress::unavailable);
        // Cooldown is read only when the mode index lies in 0 to getModes()-1, and negative values
        // are clamped to 0. For example, mode 3 on a skill with 2 modes yields 0.
        int cooldownSeconds = instance
                .filter(value -> desired.mode() >= 0 && desired.mode() < value.getModes())
                .map(value -> Math.max(0, value.getCoolDown(desired.mode())))
                .orElse(0);
        Optional<ResourceLocation> icon = Optional.ofNullable(skill.getSkillIcon());
        // Without an owned instance, the mode name falls back to unknown_mode with the raw mode
        // number.
        Component modeName = instance.map(value -> TensuraModeResolver.modeName(value, desired.mode()))
                .orElseGet(() -> Component.translatable("hud.tensura_wheelie.unknown_mode", desired.mode()));
        Optional<Component> castCost = instance.flatMap(value -> SkillCastCostFormat.fromSkill(
                player, skill, value, desired.mode()));
        // supported is true only when the client compatibility decision is SUCCESS; later branches
        // reuse that decision.
        WheeliePolicyDecision policy = WheelieCompatibilityResolver.resolveClient(desired.skillId(), desired.mode());
        boolean supported = policy.result() == CastResult.SUCCESS;
        // A discovered Tensura skill the player holds counts as in progress. It skips the
        // not-learned check and can end as LEARNING instead of AVAILABLE.
        boolean learningInProgress = progression == SkillProgressionState.DISCOVERED
                && skill instanceof TensuraSkill
                && instance.isPresent();

        // Not learned takes precedence over every later check, so an unlearned skill in an
        // unsupported mode still reports NOT_LEARNED.
        if (!progression.learned() && !learningInProgress) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.NOT_LEARNED,
                    name,
                    modeName,
                    icon,
                    CastResult.NOT_LEARNED,
                    progression,
                    supported,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }
        // Checks only the upper bound of the mode index against the instance's mode count.
        if (instance.isEmpty() || desired.mode() >= instance.get().getModes()) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    name,
                    modeName,
                    icon,
                    CastResult.INVALID_MODE,
                    progression,
                    supported,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }
        // The reported reason is the compatibility policy's own result, not a fixed code.
        if (!supported) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.UNSUPPORTED,
                    name,
                    modeName,
                    icon,
                    policy.result(),
                    progression,
                    false,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }

        // instance is present here because of the earlier check. executionPolicy relies on a
        // SUCCESS decision carrying a policy.
        ManasSkillInstance learnedInstance = instance.orElseThrow();
        WheelieSkillPolicy executionPolicy = policy.policy().orElseThrow();
        // Toggle-strategy skills must be toggleable now. Unlike powerToggleState, this call is not
        // wrapped in a catch.
        if (executionPolicy.executionStrategy() == ExecutionStrategy.TOGGLE
                && !learnedInstance.canBeToggled(player)) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    name,
                    modeName,
                    icon,
                    CastResult.NOT_TOGGLEABLE,
                    progression,
                    true,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }
        // The press-release slot check applies only to Tensura skills; other skills pass it.
        if (executionPolicy.executionStrategy() == ExecutionStrategy.PRESS_RELEASE
                && skill instanceof TensuraSkill pressReleaseSkill
                && !pressReleaseSkill.canBeSlotted(learnedInstance, player, desired.mode())) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    name,
                    modeName,
                    icon,
                    CastResult.NOT_SLOTTEABLE,
                    progression,
                    true,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }
        // Native mode availability is also checked only for Tensura skills.
        if (skill instanceof TensuraSkill modeSkill
                && !NativeModeAvailability.isAvailable(executionPolicy, modeSkill, learnedInstance, player)) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    name,
                    modeName,
                    icon,
                    CastResult.MODE_NOT_AVAILABLE,
                    progression,
                    true,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }
        // An active cooldown blocks the slot unless the instance may ignore cooldown for this
        // mode.
        if (learnedInstance.onCoolDown(desired.mode())
                && !learnedInstance.canIgnoreCoolDown(player, desired.mode())) {
            return presentation(
                    slot.index(),
                    WheelSlotPresentation.Status.INVALID,
                    name,
                    modeName,
                    icon,
                    CastResult.ON_COOLDOWN,
                    progression,
                    true,
                    masteryProgress,
                    cooldownSeconds,
                    accentColor,
                    castCost,
                    powerToggleOn);
        }

        // Every check passed, so the reason is SUCCESS and the status depends on whether learning
        // is in progress.
        return presentation(
                slot.index(),
                executableStatus(policy, learningInProgress),
                name,
                modeName,
                icon,
                CastResult.SUCCESS,
                progression,
                true,
                masteryProgress,
                cooldownSeconds,
                accentColor,
                castCost,
                powerToggleOn);
    }

    /**
     * The status is chosen from learningInProgress alone: LEARNING when true, AVAILABLE otherwise.
     */
    static WheelSlotPresentation.Status executableStatus(WheeliePolicyDecision policy, boolean learningInProgress) {
        return learningInProgress
                ? WheelSlotPresentation.Status.LEARNING
                : WheelSlotPresentation.Status.AVAILABLE;
    }

    /**
     * Returns empty when the skill is not owned, cannot be toggled, or either call throws. This
     * lets the display tell "no toggle" apart from "toggled off".
     */
    private static Optional<Boolean> powerToggleState(Optional<ManasSkillInstance> instance, Player player) {
        if (instance.isEmpty()) {
            return Optional.empty();
        }
        ManasSkillInstance value = instance.get();
        if (!safeCanBeToggled(value, player)) {
            return Optional.empty();
        }
        try {
            return Optional.of(value.isToggled());
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Any runtime exception from canBeToggled is treated as not toggleable.
     */
    private static boolean safeCanBeToggled(ManasSkillInstance instance, Player player) {
        try {
            return instance.canBeToggled(player);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static WheelSlotPresentation presentation(
            int index,
            WheelSlotPresentation.Status status,
            Component name,
            Component modeName,
            Optional<ResourceLocation> icon,
            CastResult reason,
            SkillProgressionState progression,
            boolean supported,
            SkillMasteryProgress mastery,
            int cooldownSeconds,
            int accentColor,
            Optional<Component> castCost,
            Optional<Boolean> powerToggleOn) {
        return new WheelSlotPresentation(
                index,
                status,
                name,
                modeName,
                icon,
                reason,
                progression,
                supported,
                mastery,
                cooldownSeconds,
                accentColor,
                castCost,
                powerToggleOn);
    }

    /**
     * Used for slots with no skill to draw: an empty mode name, no icon, unavailable mastery, a
     * cooldown of 0, gray accent 0x777777, and no cost or toggle state.
     */
    private static WheelSlotPresentation unavailable(
            int index,
            WheelSlotPresentation.Status status,
            Component name,
            CastResult reason,
            SkillProgressionState progression,
            boolean supported) {
        return presentation(
                index,
                status,
                name,
                Component.empty(),
                Optional.empty(),
                reason,
                progression,
                supported,
                SkillMasteryProgress.unavailable(),
                0,
                0x777777,
                Optional.empty(),
                Optional.empty());
    }

}
