/*
 * Boots the client against a hand-written TOML config to check how it is read, migrated and
 * bounded, and that the old per-slot sections still decode. LAUNCHER is built once for the class,
 * so both tests share the same seeded file and game state. The first test also holds left Alt and
 * moves the mouse to show the dead zone at work. It then edits the file and reloads the spec.
 */
package dev.ixtelio.tensurawheelie.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.binding.ActivationType;
import dev.ixtelio.tensurawheelie.binding.WheelieSpellBinding;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WheelieClientConfigTest {
    private static final String FILE = "config/tensura-wheelie-client.toml";
    /**
     * The seeded file mixes good and bad values: a dead zone at its upper bound, text where a
     * boolean belongs, both HUD flags off with no preferences version, and three legacy slot
     * sections with a valid mode, a negative mode and a text mode.
     */
    private static final StandInLauncher LAUNCHER = TestGame.start(gameDir -> {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve(FILE), """
                [wheel]
                dead_zone = 64
                show_selected_hud = "yes"
                ask_confirmation = false
                show_tensura_ability_hud = false
                show_wheelie_hud = false
                hide_original_tensura_ability_hud = false
                [wheel.slot_2]
                skill = "tensura:test_legacy_bolt"
                mode = 2
                activation = "TOGGLE"
                [wheel.slot_3]
                skill = "tensura:test_legacy_wave"
                mode = -1
                [wheel.slot_4]
                skill = "tensura:test_legacy_wall"
                mode = "two"
                """);
    });

    @Test
    void fileIsReadMigratedOnceAndKeepsThePlayersChoice() throws Exception {
        Path file = LAUNCHER.gameDir().resolve(FILE);
        // showSelectedHud returns true even though the file holds the text yes.
        assertTrue(WheelieClientConfig.showSelectedHud());
        assertFalse(WheelieClientConfig.askConfirmation());
        // Both HUD flags were false in the file, yet the result is (true, true), the same as
        // migrate below version one with a false legacy flag; the file is then rewritten with
        // version 1.
        assertEquals(new HudPreferences(true, true), ClientHudPreferences.current());
        String migrated = Files.readString(file);
        assertTrue(migrated.contains("hud_preferences_version = 1"));
        assertTrue(migrated.contains("show_tensura_ability_hud = true"));
        // The rewritten file carries the dead zone's range comment, 8 to 64.
        assertTrue(migrated.contains("#Range: 8 ~ 64"));

        // dead_zone 64: 50 GUI pixels right of the wheel's centre (240, 112) keeps slot 0, 70 selects slot 2.
        InputConstants.Key alt = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT);
        // Screen positions are GUI pixels times 4: x = 960 + 50 * 4 is 50 GUI pixels right of the
        // centre at 240, and y = 112 * 4 is its height.
        KeyMapping.set(alt, true);
        LAUNCHER.tick();
        Minecraft.getInstance().mouseHandler.setPosition(960 + 50 * 4, 112 * 4);
        LAUNCHER.tick();
        assertEquals(0, WheelProfiles.get().page().selectedSlot());
        Minecraft.getInstance().mouseHandler.setPosition(960 + 70 * 4, 112 * 4);
        LAUNCHER.tick();
        assertEquals(2, WheelProfiles.get().page().selectedSlot());
        KeyMapping.set(alt, false);
        LAUNCHER.tick();

        // The command turns the TENSURA HUD off and saves it, as the reload below reads (false,
        // true).
        LAUNCHER.runCommand("wheelie hud tensura off");
        // 200 is outside the 8 to 64 range; after reloading, the dead zone is 28 rather than 64,
        // and 28 is written back to the file.
        Files.writeString(file, Files.readString(file).replace("dead_zone = 64", "dead_zone = 200"));
        WheelieClientConfig.SPEC.load(file);
        assertEquals(new HudPreferences(false, true), WheelieClientConfig.loadHudPreferences());
        assertEquals(28, WheelieClientConfig.wheelDeadZone());
        assertTrue(Files.readString(file).contains("dead_zone = 28"));
    }

    @Test
    void legacySlotSectionsStayReadable() {
        // readWheelSlot is zero-based: index 1 reads [wheel.slot_2], including its mode 2 and
        // TOGGLE activation.
        assertEquals(Optional.of(new WheelieSpellBinding(ResourceLocation.parse("tensura:test_legacy_bolt"), 2,
                ActivationType.TOGGLE)), WheelieClientConfig.readWheelSlot(1).binding());
        // Index 2 is slot_3, whose mode -1 is reported as INVALID_MODE.
        assertEquals(CastResult.INVALID_MODE, WheelieClientConfig.readWheelSlot(2).result());
        // Index 3 is slot_4, whose text mode reads as 0 instead of failing.
        assertEquals(0, WheelieClientConfig.readWheelSlot(3).binding().orElseThrow().mode());
        // Index 0 has no section and 8 is past the last slot, and both report
        // BINDING_NOT_CONFIGURED.
        assertEquals(CastResult.BINDING_NOT_CONFIGURED, WheelieClientConfig.readWheelSlot(0).result());
        assertEquals(CastResult.BINDING_NOT_CONFIGURED, WheelieClientConfig.readWheelSlot(8).result());

        // Read as a whole page, slot 1 keeps its binding, slot 2 is empty because its mode is
        // invalid, and slot 3 is kept with mode 0.
        WheelPage page = WheelieClientConfig.readWheelPage();
        assertEquals("tensura:test_legacy_bolt", page.slot(1).desiredBinding().orElseThrow().skillId().toString());
        assertTrue(page.slot(2).isEmpty());
        assertFalse(page.slot(3).isEmpty());
    }
}
