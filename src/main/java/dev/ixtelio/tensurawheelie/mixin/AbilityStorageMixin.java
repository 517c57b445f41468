/*
 * On the server, lets Tensura's active-preset check succeed when WheelieAuthorizationScope reports
 * the player's UUID, the skill's registry name, the mode and the key number as authorized at the
 * current server tick. Otherwise the hook sets no value and the original check runs unchanged.
 */
package dev.ixtelio.tensurawheelie.mixin;

import dev.ixtelio.tensurawheelie.server.WheelieAuthorizationScope;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Treats a skill/mode/key authorized by Wheelie as present in the active preset on the server.
 */
@Mixin(value = AbilityStorage.class, remap = false)
abstract class AbilityStorageMixin {
    @Shadow
    protected abstract LivingEntity getOwner();

    @Inject(
            method = "isAbilityInActivePreset(ILio/github/manasmods/manascore/skill/api/ManasSkill;I)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void wheelie$authorizeStartingSession(
            int keyNumber,
            ManasSkill skill,
            int mode,
            CallbackInfoReturnable<Boolean> callback
    ) {
        LivingEntity owner = getOwner();
        // Client-side calls and non-player owners keep Tensura's own answer.
        if (!(owner instanceof ServerPlayer player) || owner.level().isClientSide()) {
            return;
        }

        if (WheelieAuthorizationScope.isAuthorized(
                player.getUUID(),
                skill.getRegistryName(),
                mode,
                keyNumber,
                player.getServer().getTickCount()
        )) {
            // Only ever forces true; an unauthorized call is never forced to false.
            callback.setReturnValue(true);
        }
    }
}
