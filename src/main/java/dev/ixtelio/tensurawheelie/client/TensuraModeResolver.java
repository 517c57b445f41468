/*
 * Decides which modes of a learned skill the wheel may offer and which one to pick by default, and
 * cycles or checks wheel bindings. accessibleModes follows the skill's own nextMode chain and
 * keeps only modes that canBeSlotted allows. contextMode combines that list with the modes
 * equipped in a preset's three slots through NativeModeSelection. nextBinding advances with
 * WheelBindingCycle, over accessibleModes for plain bindings or over the parent's sub-ability
 * slots for dynamic ones. resolveBinding is the check TensuraCastAdapter runs before a press.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelBindingResolver;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

final class TensuraModeResolver {
    private static final int TENSURA_ACTIVE_SLOT_COUNT = 3;

    private TensuraModeResolver() {
    }

    static List<Integer> accessibleModes(LocalPlayer player, ManasSkillInstance skill) {
        int modes = skill.getModes();
        if (modes <= 0) return List.of();
        // Skills with negative mastery, or that are not TensuraSkill, offer only mode 0.
        if (skill.getMastery() < 0 || !(skill.getSkill() instanceof TensuraSkill tensura)) return List.of(0);

        // Follow the skill's own mode cycle from mode 0 until it repeats or steps out of range.
        LinkedHashSet<Integer> visited = new LinkedHashSet<>();
        int current = 0;
        // Repeats stop the walk because visited.add returns false, and the i bound caps it at
        // modes+1 steps. Example with 4 modes and a chain 0→2→1→2: visited becomes [0,2,1], the
        // walk stops at the repeat, and mode 3 is never offered.
        for (int i = 0; i <= modes && current >= 0 && current < modes && visited.add(current); i++) {
            int next = tensura.nextMode(player, skill, current, false);
            // Out-of-range or self-looping steps end the walk; the current mode is already
            // recorded.
            if (next < 0 || next >= modes || next == current) break;
            current = next;
        }
        List<Integer> result = new ArrayList<>(visited.size());
        for (int mode : visited) if (tensura.canBeSlotted(skill, player, mode)) result.add(mode);
        // If no visited mode can be slotted, mode 0 is offered anyway, so the list is only ever
        // empty when the skill has no modes.
        return result.isEmpty() ? List.of(0) : List.copyOf(result);
    }

    static int defaultMode(LocalPlayer player, ManasSkillInstance skill) {
        var ability = TensuraStorages.getAbilityFrom(player);
        // Uses the active preset, or preset 0 when the player has no ability storage.
        return contextMode(player, skill, ability == null ? 0 : ability.getActivePreset());
    }

    static int contextMode(LocalPlayer player, ManasSkillInstance skill, int preset) {
        List<Integer> accessible = accessibleModes(player, skill);
        if (accessible.isEmpty()) return 0;
        var storage = TensuraStorages.getAbilityFrom(player);
        List<Integer> equipped = new ArrayList<>();
        if (storage != null) {
            for (int index = 0; index < TENSURA_ACTIVE_SLOT_COUNT; index++) {
                var slot = storage.getAbilitySlot(preset, index);
                // Matching is by skill identity; the same skill in several slots adds each of its
                // modes, duplicates included.
                if (slot.getSkill() == skill.getSkill()) equipped.add(slot.getMode());
            }
        }
        return NativeModeSelection.select(accessible, equipped);
    }

    static Component modeName(ManasSkillInstance skill, int mode) {
        // Out-of-range modes and non-Tensura skills get the generic unknown-mode text carrying the
        // number.
        if (skill.getSkill() instanceof TensuraSkill tensura && mode >= 0 && mode < skill.getModes()) return tensura.getModeName(skill, mode);
        return Component.translatable("hud.tensura_wheelie.unknown_mode", mode);
    }

    static Component modeName(ManasSkillInstance parentSkill, DesiredWheelBinding binding) {
        if (binding.dynamicIdentity().isEmpty()) return modeName(parentSkill, binding.mode());
        var identity = binding.dynamicIdentity().orElseThrow();
        // The first sub slot whose sub-skill id and mode both match the binding supplies the name.
        for (AbilitySlot slot : ISubAbilityModeHolder.getSubSlots(parentSkill)) {
            if (slot.getSkill() == null || !identity.subSkillId().equals(slot.getSkill().getRegistryName()) || identity.subSkillMode() != slot.getMode()) {
                continue;
            }
            ManasSkillInstance subSkill = parentSkill.getSubInstances().get(slot.getSkill());
            if (slot.getSkill() instanceof TensuraSkill tensura && subSkill != null) {
                return tensura.getModeName(subSkill, slot.getMode());
            }
            // A non-Tensura sub-skill, or one with no sub-instance, falls back to the skill's
            // plain name.
            return slot.getSkill().getName();
        }
        return Component.translatable("hud.tensura_wheelie.unknown_mode", identity.subSkillMode());
    }

    static DesiredWheelBinding nextBinding(LocalPlayer player, DesiredWheelBinding current) {
        var storage = SkillAPI.getSkillsFrom(player);
        // With no skill storage or an unlearned skill, the binding is left as it is.
        if (storage == null) return current;
        var skill = storage.getSkill(current.skillId()).orElse(null);
        if (skill == null) return current;

        if (current.dynamicIdentity().isPresent()) {
            var identity = current.dynamicIdentity().orElseThrow();
            if (skill.getSkill() instanceof ISubAbilityModeHolder holder) {
                List<DesiredWheelBinding> childModes = new ArrayList<>();
                List<AbilitySlot> subSlots = ISubAbilityModeHolder.getSubSlots(skill);
                for (int i = 0; i < subSlots.size(); i++) {
                    AbilitySlot slot = subSlots.get(i);
                    if (slot.getSkill() == null || !identity.subSkillId().equals(slot.getSkill().getRegistryName())) continue;
                    // The binding mode is the holder's sub-mode offset plus the slot index, e.g.
                    // offset 3 and index 1 give 4. Only slots of the same sub-skill are collected,
                    // so cycling stays within that sub-skill.
                    childModes.add(DesiredWheelBinding.dynamic(current.skillId(), holder.getSubModeOffset(skill) + i,
                            identity.subSkillId(), slot.getMode()));
                }
                return WheelBindingCycle.nextMode(current, childModes);
            }
            // A dynamic binding whose parent is not a sub-ability holder does not cycle.
            return current;
        }

        return WheelBindingCycle.nextMode(
                current,
                accessibleModes(player, skill).stream()
                        .map(mode -> new DesiredWheelBinding(current.skillId(), mode))
                        .toList());
    }

    static Optional<DesiredWheelBinding> resolveBinding(LocalPlayer player, DesiredWheelBinding binding) {
        // A plain binding passes through unchanged (the learned check reports a missing skill).
        if (binding.dynamicIdentity().isEmpty()) return Optional.of(binding);
        var storage = SkillAPI.getSkillsFrom(player);
        // With no skill storage, a dynamic binding cannot be checked and is dropped.
        if (storage == null) return Optional.empty();
        // Empty when the skill is not learned or when the resolver rejects the binding.
        return storage.getSkill(binding.skillId())
                .flatMap(skill -> DynamicWheelBindingResolver.resolve(skill, binding));
    }
}
