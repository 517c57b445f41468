// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.client.screen;

import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The skill mod's list of a parent skill's sub-ability modes. The panel, {@link #GUI_WIDTH} by {@link #GUI_HEIGHT},
 * is centred; its rows start at ({@link #LIST_X}, {@link #LIST_Y}) inside it, each {@link #ROW_WIDTH} wide and
 * {@link #ROW_HEIGHT} high, {@link #VISIBLE_ROWS} at a time from {@code listStartIndex}. A left click on a row picks
 * that mode; the mouse wheel scrolls the list.
 */
public class SubAbilityModeSelectionScreen extends Screen {
    public static final int GUI_WIDTH = 233;
    public static final int GUI_HEIGHT = 145;
    public static final int LIST_X = 6;
    public static final int LIST_Y = 43;
    public static final int ROW_WIDTH = 89;
    public static final int ROW_HEIGHT = 13;
    public static final int VISIBLE_ROWS = 7;

    private final ManasSkill parentAbility;
    protected List<AbilitySlot> filtered;
    protected int listStartIndex;
    private AbilitySlot pickedSlot;

    public SubAbilityModeSelectionScreen(ManasSkill parentAbility, List<AbilitySlot> modes) {
        super(Component.literal("Modes"));
        this.parentAbility = parentAbility;
        this.filtered = List.copyOf(modes);
    }

    public ManasSkill getParentAbility() {
        return parentAbility;
    }

    /** The mode picked with a left click, or null. */
    public AbilitySlot getPickedSlot() {
        return pickedSlot;
    }

    /** How many rows the list shows. */
    public int getScrollBarRenderCount() {
        return Math.min(VISIBLE_ROWS, filtered.size());
    }

    /** Screen x of the rows' left edge. */
    public int rowX() {
        return (width - GUI_WIDTH) / 2 + LIST_X;
    }

    /** Screen y of the top of the {@code row}-th visible row. */
    public int rowY(int row) {
        return (height - GUI_HEIGHT) / 2 + LIST_Y + row * ROW_HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int end = Math.min(filtered.size(), listStartIndex + getScrollBarRenderCount());
        for (int index = listStartIndex; index < end; index++) {
            int y = rowY(index - listStartIndex);
            if (button == 0 && mouseX >= rowX() && mouseX < rowX() + ROW_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                pickedSlot = filtered.get(index);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int last = Math.max(0, filtered.size() - VISIBLE_ROWS);
        listStartIndex = Math.clamp(listStartIndex - (int) Math.signum(scrollY), 0, last);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, parentAbility.getName(), width / 2, (height - GUI_HEIGHT) / 2 + 8, 0xFFFFFFFF);
        int end = Math.min(filtered.size(), listStartIndex + getScrollBarRenderCount());
        for (int index = listStartIndex; index < end; index++) {
            AbilitySlot slot = filtered.get(index);
            if (!slot.isEmpty()) {
                graphics.drawString(font, slot.getSkill().getName(), rowX() + 2, rowY(index - listStartIndex) + 2,
                        slot == pickedSlot ? 0xFFFFFF55 : 0xFFFFFFFF, false);
            }
        }
    }
}
