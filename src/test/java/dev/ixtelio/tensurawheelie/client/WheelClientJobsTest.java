/*
 * Drives the wheel's client behaviour end to end inside a booted test game, with input fed as key
 * states, pointer positions and posted input events, each followed by a tick. The tests share one
 * launcher, one client and the saved wheel profile, so each test sets its own profile and key
 * bindings and undoes HUD, key and overlay changes before it ends. Covered: opening, picking and
 * paging the wheel, drawing the open and closed HUD, reporting why a slot cannot be cast, the
 * Tensura ability HUD hook and the skill catalog after a resource reload.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.HudTarget;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.handler.client.OverlayHandler;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.launch.StandInLauncher;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class WheelClientJobsTest {
    /**
     * Set once in boot and shared by every test, so state one test leaves behind is seen by the
     * next.
     */
    private static StandInLauncher launcher;
    private static Minecraft minecraft;

    @BeforeAll
    static void boot() {
        launcher = TestGame.start();
        minecraft = Minecraft.getInstance();
    }

    @Test
    void leftAltOpensTheWheelThePointerPicksAndScrollPages() {
        // Two empty pages with page 0 current, so one scroll step has a page to move to.
        WheelProfiles.update(profile -> new WheelProfile(List.of(WheelPage.empty(), WheelPage.empty()), 0));
        alt(true);
        assertTrue(open());
        // The open wheel releases the mouse so the pointer can move over the cards.
        assertFalse(minecraft.mouseHandler.isMouseGrabbed());
        // The pointer on each card drawn in the 480x270 GUI (4 window pixels each) picks that card's slot.
        ResponsiveWheelLayout wheel = ResponsiveWheelLayout.compute(480, 270);
        // Each card's icon point is computed with the same layout math as the rendered wheel, so a
        // change to that math moves both the pointer and the expected slot.
        for (int index = 0; index < 8; index++) {
            WheelSlotLayout card = WheelSlotLayout.compute(index, wheel.centerX(), wheel.centerY(),
                    wheel.iconRadius(), wheel.labelRadius(), wheel.keycapRadius(), wheel.outerRadius());
            minecraft.mouseHandler.setPosition(card.iconX() * 4, card.iconY() * 4);
            launcher.tick();
            assertEquals(index, WheelProfiles.get().page().selectedSlot());
        }
        // 10 GUI pixels off the hub: the dead zone keeps the pick.
        minecraft.mouseHandler.setPosition((wheel.centerX() + 10) * 4, wheel.centerY() * 4);
        launcher.tick();
        // Slot 7 is the pick left by the last loop pass; a point that near the hub must not change
        // it.
        assertEquals(7, WheelProfiles.get().page().selectedSlot());
        // While the wheel is open the scroll event is cancelled, so the game never sees it, and it
        // advances the current page from 0 to 1.
        assertTrue(post(new InputEvent.MouseScrollingEvent(0, 1, 0, 0)).isCanceled());
        assertEquals(1, WheelProfiles.get().currentPage());
        bindSlotOne(InputConstants.Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_RIGHT));
        // A mouse button bound to a slot key is consumed while the wheel is open and still presses
        // the slot key; the release lets it go.
        assertTrue(post(new InputEvent.MouseButton.Pre(1, GLFW.GLFW_PRESS, 0)).isCanceled());
        assertTrue(WheelieKeyMappings.quickCastSlot(0).isDown());
        post(new InputEvent.MouseButton.Pre(1, GLFW.GLFW_RELEASE, 0));
        assertFalse(WheelieKeyMappings.quickCastSlot(0).isDown());
        // Slot one is unbound again so the right mouse button goes back to its normal use in later
        // steps.
        bindSlotOne(InputConstants.UNKNOWN);
        alt(false);
        assertFalse(open());
        assertTrue(minecraft.mouseHandler.isMouseGrabbed());
        // Once the wheel is closed, scrolling is no longer cancelled and reaches the game.
        assertFalse(post(new InputEvent.MouseScrollingEvent(0, 1, 0, 0)).isCanceled());

        // A screen, a lost focus or the Wheelie HUD turned off closes it; with the HUD off it stays shut.
        for (Runnable closer : List.<Runnable>of(() -> minecraft.setScreen(new Screen(Component.literal("Other")) { }),
                () -> minecraft.setWindowActive(false), () -> ClientHudPreferences.set(HudTarget.WHEELIE, false))) {
            alt(true);
            assertTrue(open());
            closer.run();
            launcher.tick();
            assertFalse(open());
            // Each pass ends with no screen, an active window and Alt released, so the next closer
            // starts from the same state.
            minecraft.setScreen(null);
            minecraft.setWindowActive(true);
            alt(false);
        }
        // The HUD is still off after the last closer, so pressing Alt again must not open the
        // wheel.
        alt(true);
        assertFalse(open());
        ClientHudPreferences.set(HudTarget.WHEELIE, true);
        alt(false);
    }

    @Test
    void layerDrawsTheWheelTheCardTheStripAndTheAcceptedCast() {
        register("test_hud_lance", new Skill(Skill.SkillType.COMMON)).setName(Component.literal("Fire Lance"));
        ManasSkillInstance lance = SkillAPI.getSkillsFrom(minecraft.player).learnSkill(skill("test_hud_lance"));
        lance.setCoolDown(0, 5);
        // A data-pack reload follows the new skill's registration and learning.
        launcher.reloadDataPacks();
        WheelProfiles.update(profile -> new WheelProfile(List.of(
                WheelPage.empty().rename("Combat").assign(0, binding("test_hud_lance", 0))), 0));
        // H on slot one makes the keycap label "H" appear in the drawn text.
        bindSlotOne(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_H));
        alt(true);
        // The labels 1 and 8 come from the slot numbers, and "1/1" from the one-page profile.
        assertTrue(minecraft.renderFrame().drawnText()
                .containsAll(List.of("1", "8", "Fire Lance", "H", "Combat", "1/1", "Mode 1", "Press [G] to cast")));
        alt(false);

        // Closed: the card, then the strip, stack under the bars' fallback bottom (67) + 2, or under the bars.
        GuiGraphics closed = minecraft.renderFrame();
        assertTrue(closed.drawnText().containsAll(List.of("Fire Lance", "Page 1 · Slot 1", "Mode 1", "H")));
        // Worked: 67 + 2 = 69, plus 34 and a 2-pixel gap, plus 7, gives 112 as the row of the
        // cooldown text "5".
        assertTrue(rows(closed, "5").contains(69 + 34 + 2 + 7));
        OverlayHandler.setPositionsById(1, new float[] {10.0F, 40.0F});
        // Bars moved by the overlay position give a bottom of 63, so the same stack puts "5" at 63
        // + 2 + 34 + 2 + 7 = 108.
        assertTrue(rows(minecraft.renderFrame(), "5").contains(63 + 2 + 34 + 2 + 7));
        // Resetting the overlay keeps the moved bars from shifting the HUD in other tests.
        OverlayHandler.reset();
        bindSlotOne(InputConstants.UNKNOWN);

        // G casts the selected slot; the name of the accepted cast shows at the centre and fades.
        lance.setCoolDown(0, 0);
        InputConstants.Key g = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G);
        // G is held for exactly one tick and released, so one cast request is made.
        KeyMapping.set(g, true);
        launcher.tick();
        KeyMapping.set(g, false);
        // The name is read 15 ticks after the release, while it is still fading.
        launcher.tick(15);
        GuiGraphics.DrawnText fading = minecraft.renderFrame().drawn().stream()
                .filter(text -> text.y() == 135 + 18).findFirst().orElseThrow();
        assertEquals("Fire Lance", fading.text());
        // The alpha byte, taken with an unsigned shift of 24, must be 210 (5 * 42) at this point.
        assertEquals(5 * 42, fading.color() >>> 24);
        launcher.tick(5);
        // Five ticks later nothing named "Fire Lance" is drawn on that centre row.
        assertTrue(rows(minecraft.renderFrame(), "Fire Lance").stream().noneMatch(y -> y == 135 + 18));
    }

    @Test
    void eachSlotShowsTheFirstReasonItCannotBeCast() {
        register("test_res_unlearned", new Skill(Skill.SkillType.COMMON));
        register("test_res_plain", new ManasSkill());
        register("test_res_locked", new Skill(Skill.SkillType.COMMON)).setSlottable(false);
        register("test_res_stuck", new Skill(Skill.SkillType.COMMON) {
            @Override
            public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
                return 0;
            }
        }).setModes(2);
        register("test_res_cooling", new Skill(Skill.SkillType.COMMON));
        register("test_res_learning", new Skill(Skill.SkillType.COMMON));
        // All four of these skills are learned and put on cooldown in modes 0 and 1, so any slot
        // that reports something other than ON_COOLDOWN shows that check ran before the cooldown
        // check.
        for (String path : List.of("test_res_plain", "test_res_locked", "test_res_stuck", "test_res_cooling")) {
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(minecraft.player).learnSkill(skill(path));
            instance.setCoolDown(0, 3);
            instance.setCoolDown(1, 3);
        }
        // A negative mastery leaves this skill still being learned.
        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(skill("test_res_learning")).setMastery(-10);
        launcher.reloadDataPacks();
        // One tick after the reload lets the learned skills and registry changes settle before
        // resolving.
        launcher.tick();
        List<DesiredWheelBinding> bindings = List.of(binding("test_res_learning", 0), binding("test_res_unknown", 0),
                binding("test_res_unlearned", 3), binding("test_res_plain", 3), binding("test_res_plain", 0),
                binding("test_res_locked", 0), binding("test_res_stuck", 1), binding("test_res_cooling", 0));
        WheelPage page = WheelPage.empty();
        for (int index = 0; index < 8; index++) {
            page = page.assign(index, bindings.get(index));
        }
        // Slot by slot: the learning skill resolves as LEARNING SUCCESS, the unregistered id as
        // INVALID_SKILL, the unlearned one as NOT_LEARNED, the plain skill in mode 3 as
        // INVALID_MODE but in mode 0 as UNSUPPORTED_SKILL, the unslottable one as NOT_SLOTTEABLE,
        // mode 1 of the skill whose nextMode always returns 0 as MODE_NOT_AVAILABLE, and only the
        // cooling skill as ON_COOLDOWN.
        assertEquals(List.of("LEARNING SUCCESS", "INVALID INVALID_SKILL", "NOT_LEARNED NOT_LEARNED",
                "INVALID INVALID_MODE", "UNSUPPORTED UNSUPPORTED_SKILL", "INVALID NOT_SLOTTEABLE",
                "INVALID MODE_NOT_AVAILABLE", "INVALID ON_COOLDOWN"), WheelPresentationResolver.resolve(minecraft.player, page)
                .stream().map(slot -> slot.status() + " " + slot.reason()).toList());
    }

    @Test
    void tensuraHudPreferenceDecidesWhetherItsAbilityHudIsCancelled() throws Exception {
        // The hook that the host's loader injects at the head of OverlayHandler.renderAbilities().
        Method hook = Class.forName("dev.ixtelio.tensurawheelie.mixin.OverlayHandlerMixin")
                .getDeclaredMethod("wheelie$applyAbilityHudPreference", CallbackInfo.class);
        // The hook is private, so reflection must make it accessible before a static invoke with a
        // null target.
        hook.setAccessible(true);
        for (boolean shown : List.of(true, false)) {
            launcher.runCommand("wheelie hud tensura " + (shown ? "on" : "off"));
            // A fresh cancellable callback per pass, so a cancel from the "off" pass cannot carry
            // over.
            CallbackInfo callback = new CallbackInfo("renderAbilities", true);
            hook.invoke(null, callback);
            // The hook cancels the Tensura ability HUD only when the preference is off.
            assertEquals(!shown, callback.isCancelled());
            // The command also writes the preference to the client TOML file.
            assertTrue(Files.readString(launcher.gameDir().resolve("config/tensura-wheelie-client.toml"))
                    .contains("show_tensura_ability_hud = " + shown));
        }
        // The status bars element still renders when false is passed for it.
        assertTrue(TensuraHudRenderPolicy.shouldRender(TensuraHudRenderPolicy.HudElement.STATUS_BARS, false));
    }

    @Test
    void clientResourceReloadDropsTheSkillCatalog() {
        // The first call may build the catalog, and the second must reuse it.
        WheelSkillCatalog.snapshot(minecraft.player);
        assertFalse(WheelSkillCatalog.snapshot(minecraft.player).rebuilt());
        minecraft.reloadResourcePacks();
        // A client resource reload drops the cached catalog, so the next snapshot is rebuilt.
        assertTrue(WheelSkillCatalog.snapshot(minecraft.player).rebuilt());
    }

    private static boolean open() {
        // Reads the live wheel state rather than the screen, because the wheel opens with no
        // screen shown.
        return WheelieClientEvents.wheel().state().isOpen();
    }

    private static void alt(boolean down) {
        // Sets the left Alt key state directly and then ticks, because the wheel reacts to key
        // state only on a tick.
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT), down);
        launcher.tick();
    }

    private static <T extends Event> T post(T event) {
        // NeoForge's bus returns the posted event, so callers can check whether it was cancelled.
        return NeoForge.EVENT_BUS.post(event);
    }

    private static void bindSlotOne(InputConstants.Key key) {
        WheelieKeyMappings.quickCastSlot(0).setKey(key);
        // resetMapping rebuilds the key-to-mapping lookup; without it the new key would not reach
        // the slot mapping.
        KeyMapping.resetMapping();
    }

    private static List<Integer> rows(GuiGraphics graphics, String text) {
        // Collects the y of every drawn text equal to the given string, in drawing order.
        return graphics.drawn().stream().filter(drawn -> drawn.text().equals(text)).map(GuiGraphics.DrawnText::y).toList();
    }

    private static <T extends ManasSkill> T register(String path, T skill) {
        // Every test skill is registered in the tensura namespace, which binding and skill also
        // use.
        return SkillAPI.getSkillRegistry().register(ResourceLocation.fromNamespaceAndPath("tensura", path), skill);
    }

    private static ManasSkill skill(String path) {
        return SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("tensura", path));
    }

    private static DesiredWheelBinding binding(String path, int mode) {
        // Builds a plain single-skill binding for the given path and mode index.
        return new DesiredWheelBinding(ResourceLocation.fromNamespaceAndPath("tensura", path), mode);
    }
}
