/*
 * Connects player and server lifecycle events to the activation runtime and the skill lifecycle
 * tracker. Logout, respawn, dimension change and death each call the runtime's per-player cleanup
 * with a reason string. Only logout also cleans up the player in the skill lifecycle tracker. Each
 * server tick advances the runtime before the lifecycle tracker, and server stop shuts down both
 * in the same order.
 */
package dev.ixtelio.tensurawheelie.server;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "tensura_wheelie")
public final class WheelieServerEvents {
    private WheelieServerEvents() {}

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WheelieServerRuntime.cleanupPlayer(player, "logout");
            WheelieSkillLifecycle.cleanupPlayer(player.getUUID());
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WheelieServerRuntime.cleanupPlayer(player, "respawn");
        }
    }

    @SubscribeEvent
    static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WheelieServerRuntime.cleanupPlayer(player, "dimension_change");
        }
    }

    /**
     * Runs last and still receives canceled events, then acts only if no handler canceled the
     * death, so cleanup follows the final outcome.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    static void onDeath(LivingDeathEvent event) {
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            WheelieServerRuntime.cleanupPlayer(player, "death");
        }
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        WheelieServerRuntime.tick(event.getServer());
        WheelieSkillLifecycle.tick(event.getServer());
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        WheelieServerRuntime.stop(event.getServer());
        WheelieSkillLifecycle.clear();
    }
}
