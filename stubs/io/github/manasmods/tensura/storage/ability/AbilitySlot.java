// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.Objects;

/** One ability slot's content: a skill in a mode, or nothing ({@link #EMPTY}). */
public final class AbilitySlot {
    public static final AbilitySlot EMPTY = new AbilitySlot(null, 0);

    private final ManasSkill skill;
    private final int mode;

    public AbilitySlot(ManasSkill skill, int mode) {
        this.skill = skill;
        this.mode = mode;
    }

    /** The skill in the slot, or null when empty. */
    public ManasSkill getSkill() {
        return skill;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEmpty() {
        return skill == null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AbilitySlot slot && slot.skill == skill && slot.mode == mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(skill), mode);
    }

    @Override
    public String toString() {
        return isEmpty() ? "AbilitySlot[empty]" : "AbilitySlot[" + skill.getRegistryName() + ", mode " + mode + "]";
    }
}
