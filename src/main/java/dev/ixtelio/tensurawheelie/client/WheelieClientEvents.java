/*
 * Routes client events to the wheel and its quick-cast controllers, which share one cast adapter
 * and one wheel. There is one controller for the selected skill and one per slot binding. Each
 * tick advances the wheel, the quick-cast controllers and cast feedback, then checks the editor
 * key. High-priority mouse handlers divert scroll and buttons to the wheel while it takes mouse
 * input. Login binds profiles to the world and refreshes the wheel, and logout tears all of this
 * state down.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySync;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "tensura_wheelie", value = Dist.CLIENT)
public final class WheelieClientEvents {
    private static final TensuraCastAdapter CAST_ADAPTER = new TensuraCastAdapter();
    private static final SpellWheelController WHEEL = new SpellWheelController();
    private static final WheelQuickCastController WHEEL_QUICK_CAST = new WheelQuickCastController(
            WheelieKeyMappings.quickCastSelected(), CAST_ADAPTER, WHEEL);
    /**
     * Slot controllers are built in index order, so list position matches the slot index and its
     * quickCastSlot binding.
     */
    private static final List<WheelQuickCastController> WHEEL_SLOT_CASTS = IntStream.range(0, WheelPage.SLOTS_PER_PAGE)
            .mapToObj(index -> new WheelQuickCastController(
                    WheelieKeyMappings.quickCastSlot(index), CAST_ADAPTER, WHEEL, index))
            .toList();

    private WheelieClientEvents() {
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        WHEEL.tick(minecraft);
        WHEEL_QUICK_CAST.tick(minecraft);
        WHEEL_SLOT_CASTS.forEach(controller -> controller.tick(minecraft));
        WheelieCastFeedback.tick();

        // The editor opens only in-game, with no other screen and the wheel closed.
        if (WheelieKeyMappings.openEditor().consumeClick()
                && minecraft.player != null
                && minecraft.screen == null
                && !WHEEL.isOpen()) {
            minecraft.setScreen(new WheelEditorScreen());
        }
    }

    /**
     * While the wheel takes mouse input, scrolling pages the wheel instead of
     * reaching the game.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (WHEEL.shouldConsumeMouseInput()) {
            WHEEL.scrollPage(event.getScrollDeltaY());
            // Cancelling keeps the game's own scroll handling from also acting.
            event.setCanceled(true);
        }
    }

    /**
     * While the wheel takes mouse input, buttons are canceled and mirrored to
     * the quick-cast bindings.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (WHEEL.shouldConsumeMouseInput()) {
            mirrorCanceledWheelMouseButton(event.getButton(), event.getAction());
            event.setCanceled(true);
        }
    }

    /**
     * Offers the button and action to the selected-skill binding and to each slot binding through
     * WheelQuickInputRouting, since the event itself is cancelled.
     */
    private static void mirrorCanceledWheelMouseButton(int button, int action) {
        WheelQuickInputRouting.mirrorCanceledMouseButton(WheelieKeyMappings.quickCastSelected(), button, action);
        for (int index = 0; index < WHEEL_SLOT_CASTS.size(); index++) {
            WheelQuickInputRouting.mirrorCanceledMouseButton(WheelieKeyMappings.quickCastSlot(index), button, action);
        }
    }

    @SubscribeEvent
    static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Profiles are bound to the current world before the wheel is told its profile changed.
        WheelProfiles.bindToCurrentWorld(minecraft);
        WHEEL.profileChanged(minecraft);
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the wheel, every quick-cast controller, session tracking, feedback, client
        // compatibility data and the catalog cache, then unbinds the world, so nothing carries
        // into the next session.
        WHEEL.cleanup(Minecraft.getInstance());
        WHEEL_QUICK_CAST.cleanup();
        WHEEL_SLOT_CASTS.forEach(WheelQuickCastController::cleanup);
        WheelieClientSessionTracker.clear();
        WheelieCastFeedback.clear();
        WheelieCompatibilitySync.clearClient();
        WheelSkillCatalog.invalidate();
        WheelProfiles.clearWorldBinding();
    }

    static SpellWheelController wheel() {
        return WHEEL;
    }

    static TensuraCastAdapter castAdapter() {
        return CAST_ADAPTER;
    }

    /**
     * Drops the cached skill catalog and, when a player is present, refreshes
     * the wheel after compatibility policies change.
     */
    public static void compatibilityChanged() {
        // The catalog is invalidated even with no player, so the next snapshot rebuilds with the
        // new support flags.
        WheelSkillCatalog.invalidate();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            WHEEL.profileChanged(minecraft);
        }
    }
}
