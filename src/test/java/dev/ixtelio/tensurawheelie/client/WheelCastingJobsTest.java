/*
 * Boots one game for the class and drives casting end to end through key mappings and server
 * ticks. A press reaches the server, a session stays held while the key is down, and the release
 * ends it. Helpers register and teach skills, put them on the current wheel page and tap G, the
 * default quick-cast key for the selected slot. Each check reads the player's last message. Before
 * every test all keys are released and 21 ticks pass, so an earlier press window of the server's
 * rate limiter has passed.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.cast.CapturedActivation;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.network.S2CWheeliePressResultPayload;
import dev.ixtelio.tensurawheelie.server.SessionState;
import dev.ixtelio.tensurawheelie.server.WheelieServerRuntime;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WheelCastingJobsTest {
    private static final InputConstants.Key G = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G);
    /**
     * Shared by every test, so registered skills and wheel edits stay in place between tests; each
     * test registers skills under its own paths.
     */
    private static StandInLauncher launcher;

    @BeforeAll
    static void boot() {
        launcher = TestGame.start();
    }

    @BeforeEach
    void quiet() {
        // Releasing every mapping first means no key is still down when a test begins.
        KeyMapping.releaseAll();
        // Lets any earlier press window of the server's rate limiter pass.
        launcher.tick(21);
    }

    @Test
    void selectedSlotQuickCastHoldsAndReleasesThroughAServerSession() {
        Skill skill = learn("test_water_blade");
        onWheel(2, skill.getRegistryName(), 1);

        KeyMapping.set(G, true);
        launcher.tick();
        // The held skill carries key number -2 on this route, while in the equipped test it
        // carries the ability slot number, 1.
        assertEquals(-2, storage().getHeldSkills().iterator().next().keyNumber());
        assertEquals(SessionState.HELD, WheelieServerRuntime.sessions().sessionsForPlayer(TestGame.PLAYER_ID).iterator().next().state());
        assertEquals("test_water_blade", WheelieCastFeedback.state().skillName().orElseThrow().getString());

        KeyMapping.set(G, false);
        launcher.tick();
        assertTrue(storage().getHeldSkills().isEmpty());
        assertEquals(0, WheelieServerRuntime.sessions().size());
    }

    @Test
    void fixedSlotKeyCastsItsOwnSlotWhateverIsSelected() {
        Skill skill = learn("test_stone_shot");
        onWheel(5, skill.getRegistryName(), 0);
        selectEmpty(0);
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_6);
        // Binds key 6 to the sixth slot, index 5; resetMapping rebuilds the key lookup so the new
        // key takes effect.
        WheelieKeyMappings.quickCastSlot(5).setKey(key);
        KeyMapping.resetMapping();

        KeyMapping.set(key, true);
        launcher.tick();
        assertEquals(skill, storage().getHeldSkills().iterator().next().skill());
        KeyMapping.set(key, false);
        launcher.tick();
        assertTrue(storage().getHeldSkills().isEmpty());
        assertEquals(0, WheelieServerRuntime.sessions().size());
    }

    @Test
    void equippedSkillGoesTheSkillModsOwnRoute() throws Exception {
        Skill skill = register("test_flare_lance");
        // The descriptor declares mode 2 as a standard press-hold-release mode with
        // virtual-key-safe keys; the reload below loads it.
        Path descriptor = launcher.gameDir().resolve("datapacks/test/data/tensura/wheelie/compatibility/flare_lance.json");
        Files.createDirectories(descriptor.getParent());
        Files.writeString(descriptor, """
                {"contract_version": 1, "skill": "tensura:test_flare_lance", "modes": [{"mode": 2,
                 "lifecycle": "press_hold_release", "key_semantics": "virtual_key_safe",
                 "mode_identity": "native_integer_modes", "additional_inputs": "none"}]}""");
        storage().learnSkill(skill);
        launcher.reloadDataPacks();
        // Equips the skill in mode 2 in ability slot 1, so the press goes through the equipped
        // route: one held skill with key number 1 and no Wheelie session.
        TensuraStorages.getAbilityFrom(Minecraft.getInstance().player).setAbilitySlot(0, 1, skill, 2);
        onWheel(3, skill.getRegistryName(), 2);

        KeyMapping.set(G, true);
        launcher.tick();
        assertEquals(1, storage().getHeldSkills().size());
        assertEquals(1, storage().getHeldSkills().iterator().next().keyNumber());
        assertEquals(0, WheelieServerRuntime.sessions().size());
        KeyMapping.set(G, false);
        launcher.tick();
        assertTrue(storage().getHeldSkills().isEmpty());
    }

    @Test
    void refusalsReachTheActionBar() {
        Skill cooling = learn("test_frost_nova");
        storage().getSkill(cooling.getRegistryName()).orElseThrow().setCoolDown(0, 5);
        onWheel(0, cooling.getRegistryName(), 0);
        assertEquals("This skill is on cooldown", tapG());

        // Mode 5 lies beyond the three modes, 0 to 2, that register gives every skill.
        onWheel(0, cooling.getRegistryName(), 5);
        assertEquals("This skill has no such mode", tapG());

        // Registered but never learned, so the server answers that the skill is not learned.
        Skill unknown = register("test_sun_spear");
        launcher.reloadDataPacks();
        onWheel(0, unknown.getRegistryName(), 0);
        assertEquals("You have not learned this skill", tapG());

        selectEmpty(0);
        assertEquals("This wheel slot is empty", tapG());

        Skill spam = learn("test_spark");
        onWheel(0, spam.getRegistryName(), 0);
        // Waits out the limiter window; after six taps, the next tap is refused.
        launcher.tick(21);
        for (int press = 0; press < 6; press++) {
            tapG();
        }
        assertEquals("Too many presses, slow down", tapG());
        // Every refusal so far reached the player as an action bar message.
        assertTrue(Minecraft.getInstance().player.receivedMessages().stream().allMatch(message -> message.actionBar()));
    }

    @Test
    void openKeyHeldTurnsAPressIntoAModeChange() {
        Skill skill = learn("test_wind_cutter");
        onWheel(4, skill.getRegistryName(), 0);
        InputConstants.Key alt = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT);

        var window = Minecraft.getInstance().getWindow();
        // The pointer rests in the wheel's dead zone, so opening the wheel keeps the selected slot.
        Minecraft.getInstance().mouseHandler.setPosition(window.getScreenWidth() / 2.0, window.getScreenHeight() / 2.0);
        KeyMapping.set(alt, true);
        launcher.tick();
        // With the open key held, G moves slot 5 from mode 0 to the next mode. The message counts
        // modes from 1 and shows Mode 2, while the stored binding becomes mode 1.
        assertEquals("Slot 5 mode: Mode 2", tapG());
        KeyMapping.set(alt, false);
        launcher.tick();

        assertEquals(new DesiredWheelBinding(skill.getRegistryName(), 1), WheelProfiles.get().page().slot(4).desiredBinding().orElseThrow());
        // A mode change opens no server session.
        assertEquals(0, WheelieServerRuntime.sessions().size());
    }

    @Test
    void trackerSendsAReleaseMadeBeforeTheAnswerOnceItArrives() {
        Skill skill = learn("test_tracker_bolt");
        CapturedActivation activation = WheelieClientSessionTracker.press("slot", new DesiredWheelBinding(skill.getRegistryName(), 0));
        WheelieClientSessionTracker.release(activation);
        // The release came before any tick, so no answer has arrived and the server session id is
        // still 0.
        assertEquals(0, activation.serverSessionId());
        launcher.tick();
        // The tick brings the answer with a real id, and the release made earlier is then sent, so
        // nothing stays held and no session remains.
        assertNotEquals(0, activation.serverSessionId());
        assertTrue(storage().getHeldSkills().isEmpty());
        assertEquals(0, WheelieServerRuntime.sessions().size());
    }

    @Test
    void trackerShowsARefusalAndIgnoresLateAnswers() {
        CapturedActivation activation = WheelieClientSessionTracker.press("slot",
                new DesiredWheelBinding(ResourceLocation.fromNamespaceAndPath("tensura", "test_tracker_missing"), 0));
        launcher.tick();
        assertEquals("This skill does not exist", TestGame.lastMessage(Minecraft.getInstance().player));
        // A late answer for the same request, even a success with id 42, is ignored after the
        // refusal, so the id stays 0.
        WheelieClientSessionTracker.handleResult(new S2CWheeliePressResultPayload(activation.clientRequestId(), true, 42, CastResult.SUCCESS));
        assertEquals(0, activation.serverSessionId());
    }

    /**
     * Presses and releases G with a tick after each step, so both reach the server before the last
     * message is read.
     */
    private static String tapG() {
        KeyMapping.set(G, true);
        launcher.tick();
        KeyMapping.set(G, false);
        launcher.tick();
        return TestGame.lastMessage(Minecraft.getInstance().player);
    }

    private static Skill register(String path) {
        Skill skill = new Skill(Skill.SkillType.COMMON);
        skill.setModes(3);
        skill.setMaxHeldTime(100);
        skill.setName(Component.literal(path));
        // Each skill gets three modes, a max held time of 100 and its path as its display name,
        // which the feedback and mode messages show.
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", path), skill);
    }

    /** Registers and teaches a skill, then syncs the server's generic candidates to the client. */
    private static Skill learn(String path) {
        Skill skill = register(path);
        storage().learnSkill(skill);
        launcher.reloadDataPacks();
        return skill;
    }

    private static void onWheel(int index, ResourceLocation skillId, int mode) {
        // Assigns and selects the slot in one update, then tells the wheel the profile changed so
        // the next key press uses it.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(index, new DesiredWheelBinding(skillId, mode)).select(index)));
        WheelieClientEvents.wheel().profileChanged(Minecraft.getInstance());
    }

    private static void selectEmpty(int index) {
        // Clears the slot and selects it, so G targets an empty slot.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.clear(index).select(index)));
        WheelieClientEvents.wheel().profileChanged(Minecraft.getInstance());
    }

    private static SkillStorage storage() {
        return SkillAPI.getSkillsFrom(Minecraft.getInstance().player);
    }
}
