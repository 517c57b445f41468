// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.client.screen;

import java.util.List;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The skill mod's ability list for filling a preset: one row per ability, from {@link #ROW_Y} down, each
 * {@link #ROW_HEIGHT} high, between {@link #ROW_X} and {@link #ROW_X} + {@link #ROW_WIDTH}. A click on a row (any
 * button) selects that ability.
 */
public class AbilitySelectionScreen extends Screen {
    public static final int ROW_X = 20;
    public static final int ROW_Y = 30;
    public static final int ROW_WIDTH = 160;
    public static final int ROW_HEIGHT = 14;

    private final List<ManasSkillInstance> abilities;
    public ManasSkillInstance selectedAbility;
    public int selectedPreset;

    public AbilitySelectionScreen(List<ManasSkillInstance> abilities, int selectedPreset) {
        super(Component.literal("Abilities"));
        this.abilities = List.copyOf(abilities);
        this.selectedPreset = selectedPreset;
    }

    public List<ManasSkillInstance> getAbilities() {
        return abilities;
    }

    /** The top of the row of the ability at {@code index}. */
    public static int rowY(int index) {
        return ROW_Y + index * ROW_HEIGHT;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int index = mouseY < ROW_Y ? -1 : (int) ((mouseY - ROW_Y) / ROW_HEIGHT);
        if (mouseX >= ROW_X && mouseX < ROW_X + ROW_WIDTH && index >= 0 && index < abilities.size()) {
            this.selectedAbility = abilities.get(index);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);
        for (int index = 0; index < abilities.size(); index++) {
            ManasSkillInstance ability = abilities.get(index);
            graphics.drawString(font, ability.getSkill().getName(), ROW_X + 2, rowY(index) + 3,
                    ability == selectedAbility ? 0xFFFFFF55 : 0xFFFFFFFF, false);
        }
    }
}
