/*
 * Hooks Tensura's ability selection screen so that, for the buttons TensuraSkillClickPolicy
 * accepts, a click on a skill opens the Add to Wheelie flow for it. The hook runs just after the
 * screen stores the clicked entry in selectedAbility and hands the bridge that instance along with
 * selectedPreset.
 */
package dev.ixtelio.tensurawheelie.mixin;

import dev.ixtelio.tensurawheelie.client.TensuraSkillClickPolicy;
import dev.ixtelio.tensurawheelie.client.TensuraSkillUiBridge;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;

import net.minecraft.client.gui.screens.Screen;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilitySelectionScreen.class, remap = false)
abstract class AbilitySelectionScreenMixin {
    /**
     * Shadowed fields expose the screen's own state; this hook only reads them.
     */
    @Shadow
    public ManasSkillInstance selectedAbility;

    @Shadow
    public int selectedPreset;

    @Inject(
            method = "mouseClicked(DDI)Z",
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/client/screen/AbilitySelectionScreen;selectedAbility:Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;",
                    opcode = Opcodes.PUTFIELD,
                    shift = At.Shift.AFTER),
            cancellable = true
    )
    private void wheelie$openAddToWheelie(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Runs right after Tensura assigns selectedAbility for the clicked entry.
        if (!TensuraSkillClickPolicy.opensAddToWheelie(button) || selectedAbility == null) {
            return;
        }

        TensuraSkillUiBridge.open((Screen) (Object) this, selectedAbility, selectedPreset);
        // Returning true ends mouseClicked early as handled, so Tensura's remaining click code for
        // this entry does not run.
        callback.setReturnValue(true);
    }
}
