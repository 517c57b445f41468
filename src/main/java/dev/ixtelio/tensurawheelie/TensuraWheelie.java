/*
 * Bootstraps the mod by wiring its network registration, its compatibility data and its client
 * config into the NeoForge event buses. A reload listener rebuilds the compatibility data from
 * server resources. The server then pushes a snapshot of that data to each player, both when
 * datapacks sync and when a player logs in, so clients hold the same compatibility view as the
 * server. Skill lifecycle handling is started here too, and a game-test fixture skill is
 * registered outside production environments.
 */
package dev.ixtelio.tensurawheelie;

import com.mojang.logging.LogUtils;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityRegistry;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityReloadListener;
import dev.ixtelio.tensurawheelie.config.WheelieClientConfig;
import dev.ixtelio.tensurawheelie.gametest.WheelieExternalFixtureSkill;
import dev.ixtelio.tensurawheelie.network.S2CWheelieCompatibilityPayload;
import dev.ixtelio.tensurawheelie.network.WheelieNetwork;
import dev.ixtelio.tensurawheelie.server.WheelieSkillLifecycle;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod(TensuraWheelie.MOD_ID)
public final class TensuraWheelie {
    public static final String MOD_ID = "tensura_wheelie";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Network registration goes on the mod bus, while the reload and sync listeners go on the
     * global game bus.
     */
    public TensuraWheelie(IEventBus modBus, ModContainer modContainer) {
        modBus.addListener(WheelieNetwork::register);
        NeoForge.EVENT_BUS.addListener(TensuraWheelie::addServerReloadListeners);
        NeoForge.EVENT_BUS.addListener(TensuraWheelie::syncCompatibility);
        NeoForge.EVENT_BUS.addListener(TensuraWheelie::syncCompatibilityOnLogin);
        // FMLEnvironment.production is false in development runs, so the fixture skill exists only
        // there and never in a shipped game.
        if (!FMLEnvironment.production) WheelieExternalFixtureSkill.registerForGameTests();
        WheelieSkillLifecycle.init();
        modContainer.registerConfig(ModConfig.Type.CLIENT, WheelieClientConfig.SPEC, "tensura-wheelie-client.toml");
    }

    /**
     * Covers both a full datapack reload and the sync sent to a single player, because
     * getRelevantPlayers yields whichever set the event targets.
     */
    private static void syncCompatibility(OnDatapackSyncEvent event) {
        event.getRelevantPlayers().forEach(TensuraWheelie::sendCompatibility);
    }

    private static void syncCompatibilityOnLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Queues the send as a task on the server's executor, so it runs after the login
            // handler returns rather than inside it.
            player.getServer().execute(() -> sendCompatibility(player));
        }
    }

    /**
     * Each player gets their own payload, because it is built from the shared server snapshot
     * together with that player.
     */
    private static void sendCompatibility(ServerPlayer player) {
        var payload = S2CWheelieCompatibilityPayload.from(
                WheelieCompatibilityRegistry.serverSnapshot(), player);
        PacketDistributor.sendToPlayer(player, payload);
    }

    private static void addServerReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new WheelieCompatibilityReloadListener());
    }
}
