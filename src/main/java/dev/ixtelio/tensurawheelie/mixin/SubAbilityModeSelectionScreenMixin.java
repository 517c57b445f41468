/*
 * On a right click in Tensura's sub-ability mode screen, hit-tests the visible mode rows. If the
 * cursor is on a row's add area, it opens Wheelie's dynamic binding flow for the parent ability
 * and that row's slot, and consumes the click. Row positions come from fixed layout constants plus
 * the screen's scroll state. Other buttons and misses fall through to the screen's own handler.
 */
package dev.ixtelio.tensurawheelie.mixin;

import dev.ixtelio.tensurawheelie.client.TensuraSkillUiBridge;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SubAbilityModeSelectionScreen.class, remap = false)
abstract class SubAbilityModeSelectionScreenMixin {
    /**
     * Layout constants for the mode list: GUI_WIDTH by GUI_HEIGHT centered on screen, rows
     * starting at X_OFFSET, Y_OFFSET inside it.
     */
    private static final int X_OFFSET = 6;
    private static final int Y_OFFSET = 43;
    private static final int ADD_BUTTON_WIDTH = 89;
    private static final int ROW_HEIGHT = 13;
    private static final int GUI_WIDTH = 233;
    private static final int GUI_HEIGHT = 145;

    @Shadow
    protected List<AbilitySlot> filtered;

    @Shadow
    protected int listStartIndex;

    @Shadow
    @Final
    private ManasSkill parentAbility;

    @Shadow
    public abstract int getScrollBarRenderCount();

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void wheelie$openDynamicBinding(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only button 1, the right button in Minecraft's numbering, is handled.
        if (button != 1) {
            return;
        }

        Screen screen = (Screen) (Object) this;
        // Example: a 427-wide screen gives guiLeft (427 - 233) / 2 = 97 with integer division, so
        // the hit area runs from x 103 up to but not including 192.
        int guiLeft = (screen.width - GUI_WIDTH) / 2;
        int guiTop = (screen.height - GUI_HEIGHT) / 2;
        int x = guiLeft + X_OFFSET;
        int y = guiTop + Y_OFFSET;
        // Capped by filtered.size(), so a short list never indexes past its end; for example, 5
        // entries, start 3 and render count 7 give end 5.
        int end = Math.min(filtered.size(), listStartIndex + getScrollBarRenderCount());
        // Hit-test each visible row of the mode list.
        for (int index = listStartIndex; index < end; index++, y += ROW_HEIGHT) {
            // Bounds are half-open, so a click exactly on a row's lower edge belongs to the next
            // row; clicks right of the add width fall through.
            if (mouseX >= x && mouseX < x + ADD_BUTTON_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                TensuraSkillUiBridge.openDynamic(screen, parentAbility, filtered.get(index));
                callback.setReturnValue(true);
                return;
            }
        }
    }
}
