/*
 * These tests check that the client's wheelie chat commands reply in chat, write the client TOML
 * config and change behaviour in the same session. Both tests share the one game started in
 * LAUNCHER, so HUD flags, ask_confirmation and the wheel profile carry from one test to the other.
 * For that reason the second test sets every flag it depends on before it asserts anything. The
 * helpers drive the game directly: they hold Alt and tick, call the mixin's HUD handler by
 * reflection, or open the add screen and click its first card.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.HudTarget;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class WheelieClientCommandsTest {
    /**
     * The game starts once, when the class loads, and both test methods run against it and against
     * the same config file.
     */
    private static final StandInLauncher LAUNCHER = TestGame.start();
    private static final InputConstants.Key ALT = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT);

    @Test
    void commandsAnswerSaveAndTakeEffectAtOnce() throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        Path file = LAUNCHER.gameDir().resolve("config/tensura-wheelie-client.toml");

        // While the wheelie HUD is off, holding Alt must leave the wheel closed.
        LAUNCHER.runCommand("wheelie hud wheelie off");
        assertEquals("Wheelie HUD: Off", TestGame.lastMessage(minecraft.player));
        assertTrue(Files.readString(file).contains("show_wheelie_hud = false"));
        assertFalse(holdAltOpensWheel());
        // Releasing Alt and ticking returns the key to the up state before the next hold.
        KeyMapping.set(ALT, false);
        LAUNCHER.tick();
        LAUNCHER.runCommand("wheelie hud wheelie on");
        assertTrue(holdAltOpensWheel());
        // Alt is still held from the previous line, so the wheel is open here; switching the HUD
        // off must close it at once, not on the next key press.
        LAUNCHER.runCommand("wheelie hud wheelie off");
        assertFalse(WheelieClientEvents.wheel().isOpen());
        KeyMapping.set(ALT, false);
        LAUNCHER.tick();
        // The wheelie HUD is left on for the steps that follow and for the other test.
        LAUNCHER.runCommand("wheelie hud wheelie on");

        // The mixin's handler at the head of Tensura's renderAbilities() cancels it while the HUD is off.
        LAUNCHER.runCommand("wheelie hud tensura on");
        assertTrue(Files.readString(file).contains("show_tensura_ability_hud = true"));
        // With the Tensura HUD shown the handler lets renderAbilities run; after "off" it cancels
        // the call.
        assertFalse(abilityHudCancelled());
        LAUNCHER.runCommand("wheelie hud tensura off");
        assertTrue(abilityHudCancelled());

        // Slot 0 is filled with old first, so adding `added` replaces an occupied slot, which is
        // the only case where ask_confirmation matters.
        DesiredWheelBinding old = new DesiredWheelBinding(ResourceLocation.parse("tensura:test_old_bolt"), 0);
        DesiredWheelBinding added = new DesiredWheelBinding(ResourceLocation.parse("tensura:test_new_bolt"), 0);
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(0, old)));
        LAUNCHER.runCommand("wheelie config ask_confirmation true");
        // While asking is on, the click opens a ConfirmScreen instead of replacing the slot.
        clickFirstCardOfAddToWheelie(added);
        assertInstanceOf(ConfirmScreen.class, minecraft.screen);
        // The confirm screen is dismissed without an answer, so slot 0 still holds old.
        minecraft.setScreen(null);
        // "toggle" flips the true set above to false.
        LAUNCHER.runCommand("wheelie config ask_confirmation toggle");
        assertEquals("Ask before replacing a slot: Off", TestGame.lastMessage(minecraft.player));
        assertTrue(Files.readString(file).contains("ask_confirmation = false"));
        // While asking is off, the same click replaces slot 0 directly and leaves no screen open.
        clickFirstCardOfAddToWheelie(added);
        assertNull(minecraft.screen);
        assertEquals(added, WheelProfiles.get().page().slot(0).desiredBinding().orElseThrow());
    }

    /**
     * Covers every branch of the command tree and checks that a line that fails to parse leaves no
     * trace.
     */
    @Test
    void commandTreeAnswersEachTargetAndRefusesMistypedLines() throws Exception {
        LocalPlayer player = Minecraft.getInstance().player;
        // These three lines fix the starting state, because the earlier test may have left the
        // flags in any state.
        LAUNCHER.runCommand("wheelie hud tensura off");
        LAUNCHER.runCommand("wheelie hud wheelie on");
        LAUNCHER.runCommand("wheelie config ask_confirmation true");

        // The rows run in order, so each toggle depends on the rows before it: "tensura toggle"
        // flips the Off set at the start to On, and "wheelie toggle" flips On to Off.
        String[][] answers = {
                {"wheelie hud", "Tensura HUD: Off, Wheelie HUD: On"},
                {"wheelie hud tensura", "Tensura HUD: Off"},
                {"wheelie hud tensura toggle", "Tensura HUD: On"},
                {"wheelie hud", "Tensura HUD: On, Wheelie HUD: On"},
                {"wheelie hud wheelie", "Wheelie HUD: On"},
                {"wheelie hud wheelie toggle", "Wheelie HUD: Off"},
                {"wheelie hud", "Tensura HUD: On, Wheelie HUD: Off"},
                {"wheelie hud tensura off", "Tensura HUD: Off"},
                {"wheelie hud wheelie on", "Wheelie HUD: On"},
                {"wheelie config", "Ask before replacing a slot: On"},
                {"wheelie config ask_confirmation false", "Ask before replacing a slot: Off"},
                {"wheelie config ask_confirmation", "Ask before replacing a slot: Off"},
                {"wheelie config ask_confirmation toggle", "Ask before replacing a slot: On"},
        };
        for (String[] answer : answers) {
            // Every valid line returns 1, and its reply is checked against the expected text.
            assertEquals(1, LAUNCHER.runCommand(answer[0]), answer[0]);
            assertEquals(answer[1], TestGame.lastMessage(player), answer[0]);
        }

        String file = Files.readString(LAUNCHER.gameDir().resolve("config/tensura-wheelie-client.toml"));
        // The message count and the file contents are taken here to prove that the rejected lines
        // send no reply and write nothing.
        int messages = player.receivedMessages().size();
        // The lines below cover an unknown target, a value that is not a boolean, the bare root, a
        // trailing argument, and toggle used without a setting name.
        for (String line : new String[] {"wheelie hud sideways", "wheelie config ask_confirmation maybe",
                "wheelie", "wheelie hud tensura on now", "wheelie config toggle"}) {
            assertThrows(CommandSyntaxException.class, () -> LAUNCHER.runCommand(line), line);
        }
        assertEquals(messages, player.receivedMessages().size());
        assertEquals(file, Files.readString(LAUNCHER.gameDir().resolve("config/tensura-wheelie-client.toml")));
        // The in-memory preferences still match the last two HUD rows: wheelie on, tensura off.
        assertTrue(ClientHudPreferences.current().isShown(HudTarget.WHEELIE));
        assertFalse(ClientHudPreferences.current().isShown(HudTarget.TENSURA));
    }

    /**
     * Presses Alt, runs one tick and reports whether the wheel opened; Alt stays held, so the
     * caller must release it.
     */
    private static boolean holdAltOpensWheel() {
        KeyMapping.set(ALT, true);
        LAUNCHER.tick();
        return WheelieClientEvents.wheel().isOpen();
    }

    /**
     * Calls the mixin's static handler directly, with a fresh cancellable CallbackInfo, as if
     * renderAbilities had just begun; the result is whether the handler cancelled it.
     */
    private static boolean abilityHudCancelled() throws Exception {
        Method handler = Class.forName("dev.ixtelio.tensurawheelie.mixin.OverlayHandlerMixin")
                .getDeclaredMethod("wheelie$applyAbilityHudPreference", CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo callback = new CallbackInfo("renderAbilities", true);
        handler.invoke(null, callback);
        return callback.isCancelled();
    }

    /**
     * Opens AddToWheelieScreen for the binding and left-clicks (button 0) at (100, 80), which
     * falls inside the first card.
     */
    private static void clickFirstCardOfAddToWheelie(DesiredWheelBinding binding) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new AddToWheelieScreen(null, null, binding, Component.literal("New Bolt"),
                Component.literal("Mode"), null));
        // A 480x270 GUI: the first card spans x 60..238, y 68..102.
        minecraft.screen.mouseClicked(100, 80, 0);
    }
}
