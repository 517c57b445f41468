package dev.ixtelio.tensurawheelie.wheel;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;
import java.util.Optional;

/**
 * Converts an occupant-independent dynamic-parent identity into a current-client slot binding.
 *
 * If the parent or subability is unavailable, the caller must remain in an unresolved/disabled
 * state instead of adopting an arbitrary mode.
 */
public final class DynamicWheelBindingResolver {

    private DynamicWheelBindingResolver() {
    }

    public static Optional<DesiredWheelBinding> resolve(ManasSkillInstance parentInstance,
            DesiredWheelBinding desired) {
        // Non-dynamic bindings need no lookup and pass through unchanged.
        if (desired.dynamicIdentity().isEmpty()) {
            return Optional.of(desired);
        }
        // The parent's skill no longer holds subabilities, so no mode can be derived and the
        // result stays unresolved.
        if (!(parentInstance.getSkill() instanceof ISubAbilityModeHolder holder)) return Optional.empty();
        DynamicWheelIdentity identity = desired.dynamicIdentity().orElseThrow();
        List<AbilitySlot> slots = ISubAbilityModeHolder.getSubSlots(parentInstance);
        for (int i = 0; i < slots.size(); i++) {
            AbilitySlot slot = slots.get(i);
            // Empty slots are skipped, and a slot matches only on both the sub-skill id and its
            // mode. The first matching slot wins.
            if (slot.getSkill() == null || !identity.subSkillId().equals(slot.getSkill().getRegistryName())
                    || identity.subSkillMode() != slot.getMode()) continue;
            // The outer mode is recomputed from the live layout. For example, an offset of 3 with
            // a match at sub-slot 2 gives mode 5.
            return Optional.of(new DesiredWheelBinding(desired.skillId(),
                    holder.getSubModeOffset(parentInstance) + i, desired.dynamicIdentity()));
        }
        return Optional.empty();
    }
}
