// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * A unique skill with two modes that react to harm while in slot: mode 0 (guard) halves damage,
 * mode 1 (defiance) wards damage and effects off entirely. Each reaction checks mode 0 first and
 * mode 1 second (two isInSlot calls per method).
 */
public class PrideSkill extends Skill {
    public static final int GUARD_MODE = 0;
    public static final int DEFIANCE_MODE = 1;

    public PrideSkill() {
        super(SkillType.UNIQUE);
        setModes(2);
    }

    /** The damage the owner takes after this skill's reaction. */
    public float onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, float amount) {
        if (!isInSlot(entity, instance, GUARD_MODE)) {
            return amount;
        }
        if (isInSlot(entity, instance, DEFIANCE_MODE)) {
            return 0.0F;
        }
        return amount / 2.0F;
    }

    /** Whether the effect may be applied to the owner. */
    public boolean onEffectAdded(ManasSkillInstance instance, LivingEntity entity, ResourceLocation effect) {
        if (!isInSlot(entity, instance, GUARD_MODE)) {
            return true;
        }
        return !isInSlot(entity, instance, DEFIANCE_MODE);
    }
}
