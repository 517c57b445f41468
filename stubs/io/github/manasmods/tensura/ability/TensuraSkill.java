// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * A Tensura ability: slotted into the ability presets, learned by using it while its mastery is
 * negative, with mode names, a mode cycle and magicule / aura costs a caller can set or override.
 */
public class TensuraSkill extends ManasSkill {
    private boolean slottable = true;
    private boolean learnable = true;
    private double magiculeCost;
    private double auraCost;
    private final List<Component> modeNames = new ArrayList<>();

    /** The name in the skill's colour; plain here, coloured by the subclasses that have a type. */
    public Component getColoredName() {
        return getName().copy();
    }

    /** The set name of the mode, else "Mode n" (one-based). */
    public Component getModeName(ManasSkillInstance instance, int mode) {
        if (mode >= 0 && mode < modeNames.size() && modeNames.get(mode) != null) {
            return modeNames.get(mode);
        }
        return Component.literal("Mode " + (mode + 1));
    }

    public void setModeNames(Component... names) {
        modeNames.clear();
        modeNames.addAll(List.of(names));
    }

    /** The mode after this one in the skill's cycle: one up (down when reversed), wrapping. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int modes = instance.getModes();
        if (modes <= 0) {
            return 0;
        }
        return Math.floorMod(mode + (reverse ? -1 : 1), modes);
    }

    /** Whether the mode may be put in an ability slot (and so be activated). */
    public boolean canBeSlotted(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return slottable && mode >= 0 && mode < instance.getModes();
    }

    public void setSlottable(boolean slottable) {
        this.slottable = slottable;
    }

    /** Whether a use of the skill while its mastery is negative counts as a learning attempt. */
    public boolean canLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        return learnable;
    }

    public void setLearnable(boolean learnable) {
        this.learnable = learnable;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return magiculeCost;
    }

    public void setMagiculeCost(double magiculeCost) {
        this.magiculeCost = magiculeCost;
    }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return auraCost;
    }

    public void setAuraCost(double auraCost) {
        this.auraCost = auraCost;
    }

    /**
     * While the skill is still being learned (negative mastery) a press is a learning attempt:
     * it gains one point toward zero when {@link #canLearnSkill} allows, and starts no hold.
     */
    @Override
    public boolean onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (instance.getMastery() < 0) {
            if (canLearnSkill(instance, entity)) {
                instance.setMastery(Math.min(0.0, instance.getMastery() + 1.0));
            }
            return false;
        }
        return true;
    }

    /** Whether this skill sits in any slot of the entity's active preset, in any mode. */
    public boolean isInSlot(LivingEntity entity) {
        IAbility ability = TensuraStorages.getAbilityFrom(entity);
        if (ability == null) {
            return false;
        }
        for (int index = 0; index < IAbility.SLOTS_PER_PRESET; index++) {
            AbilitySlot slot = ability.getAbilitySlot(index);
            if (slot.getSkill() == this) {
                return true;
            }
        }
        return false;
    }

    /** Whether this instance's skill (this skill) sits in the active preset, in any mode. */
    public boolean isInSlot(LivingEntity entity, ManasSkillInstance instance) {
        return instance.getSkill() == this && isInSlot(entity);
    }

    /** Whether this instance's skill sits in the active preset in this mode. */
    public boolean isInSlot(LivingEntity entity, ManasSkillInstance instance, int mode) {
        IAbility ability = TensuraStorages.getAbilityFrom(entity);
        return ability != null && instance.getSkill() == this
                && ability.isAbilityInActivePreset(instance.getSkill(), mode);
    }
}
