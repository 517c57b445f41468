/*
 * Cancels Tensura's ability-slot overlay before it draws whenever TensuraHudRenderPolicy, given
 * the Tensura ability HUD preference from ClientHudPreferences, says ABILITY_SLOTS should not
 * render; otherwise the original draw runs.
 */
package dev.ixtelio.tensurawheelie.mixin;

import dev.ixtelio.tensurawheelie.client.TensuraHudRenderPolicy;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;

import io.github.manasmods.tensura.handler.client.OverlayHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = OverlayHandler.class, remap = false)
abstract class OverlayHandlerMixin {
    @Inject(method = "renderAbilities()V", at = @At("HEAD"), cancellable = true)
    private static void wheelie$applyAbilityHudPreference(CallbackInfo callback) {
        if (!TensuraHudRenderPolicy.shouldRender(
                TensuraHudRenderPolicy.HudElement.ABILITY_SLOTS,
                ClientHudPreferences.shouldRenderTensuraAbilityHud()
        )) {
            callback.cancel();
        }
    }
}
