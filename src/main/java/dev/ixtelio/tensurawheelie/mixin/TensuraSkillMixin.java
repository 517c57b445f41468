/*
 * Extends Tensura's three isInSlot overloads on the server so that a skill held through a Wheelie
 * session counts as slotted. Each hook asks WheelieServerRuntime.sessions().isHeldExact with the
 * player's UUID, a skill ID, a mode or null, and the current server tick, and forces true on a
 * match. A miss sets nothing, so the original method still answers. The mode-specific overload
 * passes the exact mode and the other two pass null; clients and non-player entities are never
 * overridden.
 */
package dev.ixtelio.tensurawheelie.mixin;

import dev.ixtelio.tensurawheelie.server.WheelieServerRuntime;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TensuraSkill.class, remap = false)
abstract class TensuraSkillMixin {
    @Inject(
            method = "isInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void wheelie$isExactModeHeld(
            LivingEntity entity,
            ManasSkillInstance instance,
            int mode,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // A miss sets no value, so Tensura's own slot check still runs and may return true by
        // itself.
        if (wheelie$matchesHeld(entity, instance, mode)) {
            callback.setReturnValue(true);
        }
    }

    /** Mode-agnostic overload: matches a held session of this instance in any mode. */
    @Inject(
            method = "isInSlot(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void wheelie$isInstanceHeld(
            LivingEntity entity,
            ManasSkillInstance instance,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (wheelie$matchesHeld(entity, instance, null)) {
            callback.setReturnValue(true);
        }
    }

    /** Skill-wide overload: matches a held session of this skill in any mode. */
    @Inject(
            method = "isInSlot(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void wheelie$isSkillHeld(
            LivingEntity entity,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (!(entity instanceof ServerPlayer player) || entity.level().isClientSide()) {
            return;
        }

        // Here the target skill itself supplies the ID through getRegistryName, while the instance
        // overloads use instance.getSkillId().
        TensuraSkill skill = (TensuraSkill) (Object) this;
        if (WheelieServerRuntime.sessions().isHeldExact(
                player.getUUID(),
                skill.getRegistryName(),
                null,
                player.getServer().getTickCount()
        )) {
            callback.setReturnValue(true);
        }
    }

    /**
     * Shared check for both instance overloads; a null mode is passed through unchanged to
     * isHeldExact.
     */
    private boolean wheelie$matchesHeld(
            LivingEntity entity,
            ManasSkillInstance instance,
            Integer mode
    ) {
        if (!(entity instanceof ServerPlayer player) || entity.level().isClientSide()) {
            return false;
        }
        TensuraSkill skill = (TensuraSkill) (Object) this;
        // Compares by identity, so an instance of a different skill never matches this skill's
        // sessions.
        if (instance.getSkill() != skill) {
            return false;
        }
        return WheelieServerRuntime.sessions().isHeldExact(
                player.getUUID(),
                instance.getSkillId(),
                mode,
                player.getServer().getTickCount()
        );
    }
}
