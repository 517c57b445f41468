/*
 * Drives the wheel editor, the spell selector, the page rename screen and the Add to Wheelie
 * screen through clicks, typed characters, key presses and the rendered text each frame draws.
 * Each test starts with no screen and the default profile, learns its own skills under fresh ids
 * and checks the profile through WheelProfiles afterwards. Most positions come from the same
 * layout computations the screens use, at a 480x270 GUI. The editor and Add to Wheelie tests also
 * follow the profile to the saved world file, the server's held skills and the chat message.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The editor, spell selector, page rename and Add to Wheelie screens, driven as the player does. */
class WheelScreensTest {
    /**
     * Started once for the class; the client and its player persist across tests, so skills
     * learned in one test stay learned.
     */
    static StandInLauncher launcher;
    static final Minecraft minecraft = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        launcher = TestGame.start();
    }

    @BeforeEach
    void closeScreenAndEmptyProfile() {
        // Clearing the screen and resetting the profile keeps one test's pages, slots and open
        // screen from leaking into the next.
        minecraft.setScreen(null);
        WheelProfiles.update(profile -> WheelProfile.defaults());
    }

    static <T extends ManasSkill> T learn(String id, String name, T skill) {
        // Registers the skill under the given id, names it and makes the client player learn it;
        // the same instance is returned so callers can set modes or costs on it.
        SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), skill).setName(Component.literal(name));
        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(skill);
        return skill;
    }

    static void press(Screen screen, String label) {
        // Finds the first child whose message text equals the label and presses it; orElseThrow
        // fails the test if no such child exists, and a non-button child would fail the cast.
        screen.children().stream().filter(child -> child.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    static void type(Screen screen, String text) {
        // Sends every character through charTyped, as typing does in an edit box.
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    static InputConstants.Key key(int code) {
        return InputConstants.Type.KEYSYM.getOrCreate(code);
    }

    /** Each visible row's name and category line. */
    static List<String> rows() {
        // Rows are picked out by their left edge at x 46, so a name and its category line appear
        // as two entries in turn.
        return minecraft.renderFrame().drawn().stream().filter(text -> text.x() == 46).map(GuiGraphics.DrawnText::text).toList();
    }

    /**
     * A unique skill that also implements the sub-ability mode holder interface, used as the
     * parent of a dynamic binding.
     */
    static final class Holder extends Skill implements ISubAbilityModeHolder {
        Holder() {
            super(SkillType.UNIQUE);
        }
    }

    static AddToWheelieScreen openFrom(AbilitySelectionScreen abilities, int row) {
        minecraft.setScreen(abilities);
        // As the mixin does, after a right-click set selectedAbility.
        abilities.mouseClicked(AbilitySelectionScreen.ROW_X + 5, AbilitySelectionScreen.rowY(row) + 3, 1);
        // The policy is asked with button 1, the right button used above; only when it agrees does
        // the bridge open Add to Wheelie for the selected ability and preset.
        if (TensuraSkillClickPolicy.opensAddToWheelie(1)) {
            TensuraSkillUiBridge.open(abilities, abilities.selectedAbility, abilities.selectedPreset);
        }
        // One frame is rendered so the new screen lays out its cards before tests click on them.
        minecraft.renderFrame();
        return assertInstanceOf(AddToWheelieScreen.class, minecraft.screen);
    }

    @Test
    void editorEditsTheCurrentPageAndSavesIt() throws Exception {
        Skill blade = learn("tensura:test_editor_blade", "Edit Blade", new Skill(Skill.SkillType.COMMON));
        blade.setModes(2);
        blade.setMagiculeCost(5);
        Skill aura = learn("tensura:test_editor_aura", "Edit Aura", new Skill(Skill.SkillType.EXTRA));
        aura.setToggleable(true);
        // Calling learnSkill on an already learned skill is used here to reach its instance and
        // set mastery 40.
        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(blade).setMastery(40);
        launcher.reloadDataPacks();
        DesiredWheelBinding bladeBinding = new DesiredWheelBinding(blade.getRegistryName(), 0);
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page
                .assign(0, bladeBinding).assign(1, new DesiredWheelBinding(aura.getRegistryName(), 0))));

        // The player binds the editor key, then presses it in play.
        minecraft.options.setKey(WheelieKeyMappings.openEditor(), key(GLFW.GLFW_KEY_F6));
        // The new key takes effect only after the mapping lookup is rebuilt.
        KeyMapping.resetMapping();
        KeyMapping.click(key(GLFW.GLFW_KEY_F6));
        launcher.tick();
        WheelEditorScreen editor = assertInstanceOf(WheelEditorScreen.class, minecraft.screen);
        List<String> text = minecraft.renderFrame().drawnText();
        // The mastery shows as "40%", and the untoggled aura shows "OFF".
        assertTrue(text.containsAll(List.of("Edit Blade", "Mode 1 · Cost: 5 MP", "40%", "OFF")), text::toString);

        // Right-click cycles the mode, shift-drag moves, middle-click clears.
        ResponsiveEditorLayout layout = ResponsiveEditorLayout.compute(editor.width, editor.height);
        int x0 = layout.cardX(0) + 20;
        int y0 = layout.cardY(0) + 20;
        // A right-click on card 0 moves its mode from 0 to 1.
        editor.mouseClicked(x0, y0, 1);
        assertEquals(1, WheelProfiles.get().page().slot(0).desiredBinding().orElseThrow().mode());
        Screen.setShiftDown(true);
        // Shift held during press, drag and release moves slot 0's binding to card 3 and leaves
        // slot 0 empty.
        editor.mouseClicked(x0, y0, 0);
        editor.mouseDragged(x0 + 10, y0 + 10, 0, 10, 10);
        editor.mouseReleased(layout.cardX(3) + 20, layout.cardY(3) + 20, 0);
        Screen.setShiftDown(false);
        assertTrue(WheelProfiles.get().page().slot(0).isEmpty());
        // A middle click clears card 3, which held the moved binding.
        editor.mouseClicked(layout.cardX(3) + 20, layout.cardY(3) + 20, 2);
        assertTrue(WheelProfiles.get().page().slot(3).isEmpty());
        // Slot 0 gets the blade back so the key and cast steps below have a binding to use.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(0, bladeBinding)));

        // A key chip binds the next key to its slot key; Escape unbinds.
        editor.mouseClicked(layout.keyBindX(0) + 2, layout.keyBindY(0) + 2, 0);
        assertTrue(minecraft.renderFrame().drawnText().contains("Press a key or mouse button for this slot"));
        // The key pressed after arming the chip becomes slot 0's quick-cast key.
        editor.keyPressed(GLFW.GLFW_KEY_J, 0, 0);
        assertEquals(key(GLFW.GLFW_KEY_J), WheelieKeyMappings.quickCastSlot(0).getKey());
        // Slot 8 first gets K, then is armed again and given Escape, which unbinds it rather than
        // closing the editor.
        editor.mouseClicked(layout.keyBindX(7) + 2, layout.keyBindY(7) + 2, 0);
        editor.keyPressed(GLFW.GLFW_KEY_K, 0, 0);
        editor.mouseClicked(layout.keyBindX(7) + 2, layout.keyBindY(7) + 2, 0);
        editor.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertTrue(WheelieKeyMappings.quickCastSlot(7).isUnbound());
        assertEquals(editor, minecraft.screen);
        // The power chip toggles the toggleable skill.
        editor.mouseClicked(layout.keyBindX(1) + 2, layout.keyBindY(1) + layout.keyBindHeight() + 3, 0);
        // The toggle takes effect after a tick, and isToggled is then read from the aura's
        // instance.
        launcher.tick();
        assertTrue(SkillAPI.getSkillsFrom(minecraft.player).learnSkill(aura).isToggled());

        // The first child is the Tensura HUD toggle; one press flips the preference and its label
        // names the new state.
        boolean shown = ClientHudPreferences.current().showTensuraAbilityHud();
        ((Button) editor.children().get(0)).onPress();
        assertEquals(!shown, ClientHudPreferences.current().showTensuraAbilityHud());
        assertEquals(shown ? "Tensura HUD: Off" : "Tensura HUD: On", editor.children().get(0).getMessage().getString());

        press(editor, "Add Page");
        // Adding a page grows the profile from 1 to 2 pages.
        assertEquals(2, WheelProfiles.get().pages().size());
        // Slot 6 of the current page is filled before the delete, and the first button of the
        // confirm screen carries out the deletion.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(5, bladeBinding)));
        press(editor, "Delete Page");
        ((Button) assertInstanceOf(ConfirmScreen.class, minecraft.screen).children().get(0)).onPress();
        assertEquals(1, WheelProfiles.get().pages().size());
        // Done closes the editor and saves the profile to the world's JSON file, which must name
        // the aura.
        press(assertInstanceOf(WheelEditorScreen.class, minecraft.screen), "gui.done");
        assertEquals(null, minecraft.screen);
        assertTrue(Files.readString(launcher.gameDir().resolve("config/tensura-wheelie/worlds/singleplayer_test_world.json"))
                .contains("tensura:test_editor_aura"));

        // With the editor closed, the slot key casts at once.
        KeyMapping.set(key(GLFW.GLFW_KEY_J), true);
        // Two ticks let the key reach the server, where the blade becomes the only held skill.
        launcher.tick(2);
        assertEquals(List.of(blade), SkillAPI.getSkillsFrom(launcher.serverPlayer()).getHeldSkills().stream()
                .map(held -> held.skill()).toList());
        KeyMapping.set(key(GLFW.GLFW_KEY_J), false);
        // Releasing J and ticking lets the held skill go before the next test.
        launcher.tick(2);
    }

    @Test
    void renameSavesATrimmedCutNameAndCancelKeepsIt() {
        WheelEditorScreen editor = new WheelEditorScreen();
        minecraft.setScreen(editor);
        ((Button) editor.children().get(1)).onPress();
        // The second child of the editor is the page name button.
        Screen rename = assertInstanceOf(RenameWheelPageScreen.class, minecraft.screen);
        String typed = "  Fire Page of the long burning ember";
        type(rename, typed);
        press(rename, "gui.done");
        // Worked: the typed text is 37 characters; the first 32 are two spaces plus "Fire Page of
        // the long burning " and trimming leaves "Fire Page of the long burning".
        String name = typed.substring(0, 32).trim();
        assertEquals(name, WheelProfiles.get().page().name());
        assertEquals(editor, minecraft.screen);
        // The button label is rebuilt as "Page 1: " plus the saved name.
        assertEquals("Page 1: " + name, editor.children().get(1).getMessage().getString());

        ((Button) editor.children().get(1)).onPress();
        type(minecraft.screen, "Ice");
        // Cancel drops the typed "Ice" and keeps the saved name.
        press(minecraft.screen, "gui.cancel");
        assertEquals(name, WheelProfiles.get().page().name());

        // The open wheel shows the name in its centre.
        minecraft.setScreen(null);
        KeyMapping.set(key(GLFW.GLFW_KEY_LEFT_ALT), true);
        launcher.tick();
        // Holding left Alt opens the wheel, whose centre must show the page name.
        assertTrue(minecraft.renderFrame().drawnText().contains(name));
        KeyMapping.set(key(GLFW.GLFW_KEY_LEFT_ALT), false);
        launcher.tick();
    }

    @Test
    void selectorFiltersScrollsAndAssignsTheChosenSkill() {
        Skill zeta = learn("tensura:test_pick_zeta", "Pick Zeta", new Skill(Skill.SkillType.UNIQUE));
        zeta.setModes(3);
        // Puts zeta into the ability storage slot with mode 2; the last step expects that mode
        // when zeta is chosen.
        TensuraStorages.getAbilityFrom(minecraft.player).setAbilitySlot(0, 1, zeta, 2);
        // A 70-character name, long enough to be cut in its row.
        String longName = "Pick Long " + "x".repeat(60);
        learn("tensura:test_pick_long", longName, new Skill(Skill.SkillType.EXTRA));
        // A negative mastery leaves this plain skill still being learned, which greys its row.
        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(learn("tensura:test_pick_other", "Pick Other", new ManasSkill())).setMastery(-50);

        // Card positions in the editor are computed for a 480x270 GUI.
        ResponsiveEditorLayout editor = ResponsiveEditorLayout.compute(480, 270);
        minecraft.setScreen(new WheelEditorScreen());
        minecraft.screen.mouseClicked(editor.cardX(4) + 20, editor.cardY(4) + 20, 0);
        SelectSpellScreen selector = assertInstanceOf(SelectSpellScreen.class, minecraft.screen);
        // The filter "pick " matches the three skills learned here, out of every skill the player
        // has learned.
        type(selector, "pick ");
        List<String> text = minecraft.renderFrame().drawnText();
        assertTrue(text.containsAll(List.of("Showing 3 of " + SkillAPI.getSkillsFrom(minecraft.player).getLearnedSkills().size(),
                "[ ] Other", "[ ] Resistance", "[ ] Unique")), text::toString);
        List<String> rows = rows();
        // Because each entry is a name row plus a category row, index 2 is the second entry's
        // name, here cut and ending in "...".
        assertEquals("Pick Zeta", rows.get(0));
        assertTrue(rows.get(2).startsWith("Pick Long x") && rows.get(2).endsWith("..."), rows::toString);
        // Hovering the cut name shows it whole; the last row, still learning, is grey.
        ResponsiveSelectorLayout layout = ResponsiveSelectorLayout.compute(480, 270, 9);
        // Window coordinates are GUI pixels times 4; this point lies inside the second row, which
        // holds the cut long name.
        minecraft.mouseHandler.setPosition(200 * 4, (layout.listTop() + layout.rowHeight() + 5) * 4);
        assertTrue(minecraft.renderFrame().drawnText().contains(longName));
        selector.mouseScrolled(0, 0, 0, -1);
        selector.mouseScrolled(0, 0, 0, -1);
        // After two scroll steps the still-learning row is drawn in grey 0xFF858585.
        assertEquals(0xFF858585, minecraft.renderFrame().drawn().stream()
                .filter(drawn -> drawn.text().equals("Pick Other")).findFirst().orElseThrow().color());

        type(selector, "zeta");
        // The query is now "pick zeta", which leaves one entry: its name and its category line
        // with its mode count.
        assertEquals(List.of("Pick Zeta", "Unique · 3 modes"), rows());
        type(selector, "!");
        assertTrue(minecraft.renderFrame().drawnText().contains("No spells found"));
        // Five backspaces remove "zeta!" and bring the query back to "pick ".
        for (int i = 0; i < 5; i++) {
            selector.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        // Pressing the Other chip keeps only the Other row, and its label becomes "[x] Other";
        // pressing that label turns the filter off.
        press(selector, "[ ] Other");
        assertEquals(List.of("Pick Other", "Other"), rows());
        press(selector, "[x] Other");
        press(selector, "gui.back");
        assertInstanceOf(WheelEditorScreen.class, minecraft.screen);
        // Going back assigns nothing to slot 5.
        assertTrue(WheelProfiles.get().page().slot(4).isEmpty());

        // Choosing a row assigns the skill in the mode equipped in the active preset.
        minecraft.screen.mouseClicked(editor.cardX(4) + 20, editor.cardY(4) + 20, 0);
        type(minecraft.screen, "zeta");
        minecraft.screen.mouseClicked(100, layout.listTop() + 5, 0);
        assertInstanceOf(WheelEditorScreen.class, minecraft.screen);
        // Clicking the first row returns to the editor with zeta bound in mode 2, the mode stored
        // in the ability slot.
        assertEquals(new DesiredWheelBinding(zeta.getRegistryName(), 2), WheelProfiles.get().page().slot(4).desiredBinding().orElseThrow());
    }

    @Test
    void addToWheelieAssignsBindingsFromTheSkillModScreens() throws Exception {
        Skill fire = learn("tensura:test_add_fire", "Fire Bolt", new Skill(Skill.SkillType.COMMON) {
            @Override
            public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
                // The cost grows with the mode: mode 0 costs 10 and mode 1 costs 20.
                return 10 * (mode + 1);
            }
        });
        fire.setModes(2);
        ManasSkill plain = learn("tensura:test_add_plain", "Plain Trick", new ManasSkill());
        Holder holder = learn("tensura:test_add_holder", "Mimic", new Holder());
        holder.setModes(3);
        Skill sub = learn("tensura:test_add_sub", "Beam", new Skill(Skill.SkillType.EXTRA));
        sub.setModes(2);
        var storage = SkillAPI.getSkillsFrom(minecraft.player);
        ManasSkillInstance holderInstance = storage.learnSkill(holder);
        // Beam is placed as a sub-instance of the holder so it appears among the holder's sub
        // slots.
        holderInstance.getSubInstances().put(sub, sub.createDefaultInstance());
        // The screen lists the fire bolt and the plain skill, in that order, with 1 passed as its
        // last argument.
        AbilitySelectionScreen abilities = new AbilitySelectionScreen(List.of(storage.learnSkill(fire), storage.learnSkill(plain)), 1);
        TensuraStorages.getAbilityFrom(minecraft.player).setAbilitySlot(1, 0, fire, 1);
        launcher.reloadDataPacks();

        // Opens in the mode equipped in the selected preset; a right-click on the header cycles it.
        AddToWheelieScreen add = openFrom(abilities, 0);
        // Worked: preset 1 equips fire in mode 1, shown as "Mode 2", with cost 10 * (1 + 1) = 20.
        assertTrue(minecraft.renderFrame().drawnText().containsAll(List.of("Fire Bolt", "Mode 2", "Cost: 20 MP", "Page 1", "Empty")));
        // A right-click on the header moves from mode 1 to mode 0, so the cost drops to 10.
        add.mouseClicked(240, 30, 1);
        assertTrue(minecraft.renderFrame().drawnText().containsAll(List.of("Mode 1", "Cost: 10 MP")));
        add.mouseClicked(80, 85, 0);
        assertEquals(abilities, minecraft.screen);
        // The click on the first card binds fire in mode 0 and returns to the ability screen.
        assertEquals(new DesiredWheelBinding(fire.getRegistryName(), 0), WheelProfiles.get().page().slot(0).desiredBinding().orElseThrow());
        assertEquals("Added Fire Bolt (Mode 1) to Page 1, slot 1", TestGame.lastMessage(minecraft.player));

        // An occupied card asks first; No returns to the screen, Replace assigns.
        add = openFrom(abilities, 0);
        add.mouseClicked(80, 85, 0);
        ((Button) assertInstanceOf(ConfirmScreen.class, minecraft.screen).children().get(1)).onPress();
        assertEquals(add, minecraft.screen);
        minecraft.renderFrame();
        add.mouseClicked(80, 85, 0);
        ((Button) assertInstanceOf(ConfirmScreen.class, minecraft.screen).children().get(0)).onPress();
        assertEquals(abilities, minecraft.screen);
        // Replace stores mode 1, the mode the screen opened in this time.
        assertEquals(1, WheelProfiles.get().page().slot(0).desiredBinding().orElseThrow().mode());

        // The scroll wheel and the page label change page; Cancel returns with no change.
        WheelProfiles.update(profile -> profile.addPage().withCurrentPage(0));
        add = openFrom(abilities, 0);
        // One scroll step moves to page 1; clicking the page label at y 70 then goes back to page
        // 0.
        add.mouseScrolled(240, 100, 0, -1);
        assertEquals(1, WheelProfiles.get().currentPage());
        minecraft.renderFrame();
        add.mouseClicked(240, 70, 0);
        assertEquals(0, WheelProfiles.get().currentPage());
        // Cancel returns to the ability screen without binding anything.
        press(add, "gui.cancel");
        assertEquals(abilities, minecraft.screen);

        // With ask_confirmation off an unsupported binding replaces at once, its label turned orange.
        launcher.runCommand("wheelie config ask_confirmation false");
        add = openFrom(abilities, 1);
        assertEquals(0xFFFFB454, minecraft.renderFrame().drawn().stream()
                .filter(drawn -> drawn.text().equals("Page 1 · Unsupported")).findFirst().orElseThrow().color());
        add.mouseClicked(80, 80, 0);
        // With confirmation off, clicking the occupied card puts the plain skill in slot 0 at
        // once.
        assertEquals(plain.getRegistryName(), WheelProfiles.get().page().slot(0).desiredBinding().orElseThrow().skillId());

        // A right-click on a sub-ability mode row binds it dynamically through its parent.
        var subScreen = new SubAbilityModeSelectionScreen(holder, ISubAbilityModeHolder.getSubSlots(holderInstance));
        minecraft.setScreen(subScreen);
        // Opens Add to Wheelie for the second sub slot of the holder, with the sub screen as its
        // parent.
        TensuraSkillUiBridge.openDynamic(subScreen, holder, ISubAbilityModeHolder.getSubSlots(holderInstance).get(1));
        add = assertInstanceOf(AddToWheelieScreen.class, minecraft.screen);
        assertTrue(minecraft.renderFrame().drawnText().containsAll(List.of("Mimic", "Mode 2")));
        add.mouseClicked(262, 85, 0);
        assertEquals(subScreen, minecraft.screen);
        // The card at x 262 is slot 2, which gets a dynamic binding that names both the holder and
        // Beam.
        assertEquals(DesiredWheelBinding.dynamic(holder.getRegistryName(), 2, sub.getRegistryName(), 1),
                WheelProfiles.get().page().slot(1).desiredBinding().orElseThrow());
    }
}
