// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

/**
 * An entity's ability presets: {@link #PRESET_COUNT} presets of {@link #SLOTS_PER_PRESET} slots;
 * the active preset's slots are what the ability keys (key numbers 0 to 2) activate.
 */
public interface IAbility {
    int PRESET_COUNT = 9;
    int SLOTS_PER_PRESET = 3;

    int getActivePreset();

    void setActivePreset(int preset);

    /** The slot under this key of the active preset; EMPTY when out of range. */
    AbilitySlot getAbilitySlot(int index);

    /** The slot at this index of a preset; EMPTY when out of range. */
    AbilitySlot getAbilitySlot(int preset, int index);

    /** Puts a skill in a mode into a slot of a preset; a null skill empties it. */
    void setAbilitySlot(int preset, int index, ManasSkill skill, int mode);

    /** Whether the slot under this key of the active preset holds the skill in this mode. */
    boolean isAbilityInActivePreset(int keyNumber, ManasSkill skill, int mode);

    /** Whether any slot of the active preset holds the skill in this mode. */
    boolean isAbilityInActivePreset(ManasSkill skill, int mode);
}
