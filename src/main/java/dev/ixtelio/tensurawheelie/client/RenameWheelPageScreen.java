/*
 * Lets the player type a new name for the current page of the bound wheel profile. init fills an
 * edit box with the page's present name, capped at the page name limit. Done reads the box, writes
 * the renamed page back through WheelProfiles.update and tells the client wheel that the profile
 * changed. It then returns to the screen that opened this one, while Cancel returns there without
 * touching the profile.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Renames the current wheel page; Done saves the name and returns to the editor, Cancel returns
 * without saving.
 */
final class RenameWheelPageScreen extends Screen {
    private final Screen parent;
    private EditBox name;

    RenameWheelPageScreen(Screen parent) {
        super(Component.translatable("screen.tensura_wheelie.rename_page"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int center = width / 2;
        // The box sits 20 pixels above the vertical centre, and the two buttons sit 10 below it,
        // one on each side of the centre line.
        name = addRenderableWidget(new EditBox(font, center - 100, height / 2 - 20, 200, 20,
                Component.translatable("screen.tensura_wheelie.page_name")));
        name.setMaxLength(WheelPage.MAX_NAME_LENGTH);
        name.setValue(WheelProfiles.get().page().name());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> save())
                .bounds(center - 102, height / 2 + 10, 100, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(center + 2, height / 2 + 10, 100, 20)
                .build());
        setInitialFocus(name);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 40, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // Goes back to the opening screen rather than to the game; save also ends here.
        minecraft.setScreen(parent);
    }

    private void save() {
        String newName = name.getValue();
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.rename(newName)));
        // Runs after the update so the wheel reads the renamed profile before the editor is shown
        // again.
        WheelieClientEvents.wheel().profileChanged(minecraft);
        onClose();
    }
}
