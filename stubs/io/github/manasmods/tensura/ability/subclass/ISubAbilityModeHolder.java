// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.subclass;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill whose last modes stand for the modes of its sub-abilities: mode
 * {@code getSubModeOffset(instance) + i} is sub-slot {@code i} of {@link #getSubSlots}.
 */
public interface ISubAbilityModeHolder {
    /**
     * The sub-ability slots of the instance, in mode order: by default every mode of every
     * sub-instance, in the order the sub-instances were added.
     */
    default List<AbilitySlot> getSubAbilitySlots(ManasSkillInstance instance) {
        List<AbilitySlot> slots = new ArrayList<>();
        for (ManasSkillInstance sub : instance.getSubInstances().values()) {
            ManasSkill subSkill = sub.getSkill();
            for (int mode = 0; mode < sub.getModes(); mode++) {
                slots.add(new AbilitySlot(subSkill, mode));
            }
        }
        return slots;
    }

    /** The first mode that is a sub-ability: by default the sub-ability modes are the last ones. */
    default int getSubModeOffset(ManasSkillInstance instance) {
        return Math.max(0, instance.getModes() - getSubSlots(instance).size());
    }

    /** The sub-ability slots of an instance whose skill is a holder; empty for any other skill. */
    static List<AbilitySlot> getSubSlots(ManasSkillInstance instance) {
        if (instance != null && instance.getSkill() instanceof ISubAbilityModeHolder holder) {
            return List.copyOf(holder.getSubAbilitySlots(instance));
        }
        return List.of();
    }
}
