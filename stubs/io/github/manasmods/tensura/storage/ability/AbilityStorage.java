// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/**
 * One entity's ability presets. In the stand-in there is one per UUID, shared by the client and
 * the server copy of a player (see {@code TensuraStorages.getAbilityFrom}); its owner is the
 * server copy while that player is logged in.
 */
public class AbilityStorage implements IAbility {
    private final UUID ownerId;
    private final AbilitySlot[][] presets = new AbilitySlot[PRESET_COUNT][SLOTS_PER_PRESET];
    private int activePreset;

    public AbilityStorage(UUID ownerId) {
        this.ownerId = ownerId;
        for (AbilitySlot[] preset : presets) {
            Arrays.fill(preset, AbilitySlot.EMPTY);
        }
    }

    /** The server's copy of the owner while logged in there, else the local client player. */
    protected LivingEntity getOwner() {
        return SkillStorage.ownerOf(ownerId);
    }

    @Override
    public int getActivePreset() {
        return activePreset;
    }

    @Override
    public void setActivePreset(int preset) {
        if (preset < 0 || preset >= PRESET_COUNT) {
            throw new IndexOutOfBoundsException("preset " + preset);
        }
        activePreset = preset;
    }

    @Override
    public AbilitySlot getAbilitySlot(int index) {
        return getAbilitySlot(activePreset, index);
    }

    @Override
    public AbilitySlot getAbilitySlot(int preset, int index) {
        if (preset < 0 || preset >= PRESET_COUNT || index < 0 || index >= SLOTS_PER_PRESET) {
            return AbilitySlot.EMPTY;
        }
        return presets[preset][index];
    }

    @Override
    public void setAbilitySlot(int preset, int index, ManasSkill skill, int mode) {
        if (preset < 0 || preset >= PRESET_COUNT || index < 0 || index >= SLOTS_PER_PRESET) {
            throw new IndexOutOfBoundsException("preset " + preset + " slot " + index);
        }
        presets[preset][index] = skill == null ? AbilitySlot.EMPTY : new AbilitySlot(skill, mode);
    }

    @Override
    public boolean isAbilityInActivePreset(int keyNumber, ManasSkill skill, int mode) {
        AbilitySlot slot = getAbilitySlot(keyNumber);
        return skill != null && slot.getSkill() == skill && slot.getMode() == mode;
    }

    @Override
    public boolean isAbilityInActivePreset(ManasSkill skill, int mode) {
        for (int index = 0; index < SLOTS_PER_PRESET; index++) {
            if (isAbilityInActivePreset(index, skill, mode)) {
                return true;
            }
        }
        return false;
    }
}
