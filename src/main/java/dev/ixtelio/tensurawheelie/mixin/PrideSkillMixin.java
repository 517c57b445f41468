/*
 * Replaces the second isInSlot call in Pride's damage and effect handlers with a check that the
 * skill and mode are in the entity's active Tensura preset. Both redirects share one helper, so
 * the two handlers apply the same native-preset rule. Other isInSlot calls in these methods are
 * left as they are.
 */
package dev.ixtelio.tensurawheelie.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.PrideSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PrideSkill.class, remap = false)
abstract class PrideSkillMixin {
    /**
     * ordinal = 1 picks the second isInSlot call in onBeingDamaged; the first call keeps its
     * original behavior.
     */
    @Redirect(
            method = "onBeingDamaged",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/unique/PrideSkill;isInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z",
                    ordinal = 1
            ),
            require = 1,
            remap = false
    )
    private boolean wheelie$requireNativeDamageResidency(
            PrideSkill skill,
            LivingEntity entity,
            ManasSkillInstance instance,
            int mode
    ) {
        // The skill receiver is ignored; only the entity, instance and mode feed the native check.
        return wheelie$isNativelyEquipped(entity, instance, mode);
    }

    @Redirect(
            method = "onEffectAdded",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/unique/PrideSkill;isInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z",
                    ordinal = 1
            ),
            require = 1,
            remap = false
    )
    private boolean wheelie$requireNativeEffectResidency(
            PrideSkill skill,
            LivingEntity entity,
            ManasSkillInstance instance,
            int mode
    ) {
        return wheelie$isNativelyEquipped(entity, instance, mode);
    }

    private static boolean wheelie$isNativelyEquipped(
            LivingEntity entity,
            ManasSkillInstance instance,
            int mode
    ) {
        // An entity with no ability storage gives false; otherwise the mode-specific active-preset
        // check decides.
        IAbility ability = TensuraStorages.getAbilityFrom(entity);
        return ability != null && ability.isAbilityInActivePreset(instance.getSkill(), mode);
    }
}
