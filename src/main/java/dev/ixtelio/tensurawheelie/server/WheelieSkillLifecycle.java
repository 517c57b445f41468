/*
 * Watches skill-removal events for server players and records each one as a candidate in a shared
 * tracker. On each server tick, tick asks the tracker to confirm its candidates by checking
 * whether the skill is really gone from the player's skill storage. For each confirmed candidate
 * whose player is online, a removal payload is sent to that player. init must run once to register
 * the listener, and repeated calls do nothing.
 */
package dev.ixtelio.tensurawheelie.server;

import dev.architectury.event.EventResult;
import dev.ixtelio.tensurawheelie.network.S2CWheelieSkillRemovedPayload;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WheelieSkillLifecycle {
    private static final SkillRemovalTracker TRACKER = new SkillRemovalTracker();
    private static boolean initialized;

    private WheelieSkillLifecycle() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The listener returns pass, so the removal itself and any other listeners go ahead
        // unaffected.
        SkillEvents.REMOVE_SKILL.register((instance, entity, message) -> {
            if (entity instanceof ServerPlayer player) {
                TRACKER.observe(player.getUUID(), instance.getSkillId());
            }
            return EventResult.pass();
        });
    }

    public static void tick(MinecraftServer server) {
        for (SkillRemovalTracker.Candidate candidate : TRACKER.confirm((playerId, skillId) ->
                isActuallyAbsent(server, playerId, skillId))) {
            ServerPlayer player = server.getPlayerList().getPlayer(candidate.playerId());
            // The player may have logged out since the event, in which case nothing is sent.
            if (player != null) {
                PacketDistributor.sendToPlayer(player,
                        new S2CWheelieSkillRemovedPayload(candidate.playerId(), candidate.skillId()));
            }
        }
    }

    public static void cleanupPlayer(UUID playerId) {
        TRACKER.cleanupPlayer(playerId);
    }

    public static void clear() {
        TRACKER.clear();
    }

    private static boolean isActuallyAbsent(MinecraftServer server, UUID playerId, ResourceLocation skillId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        // An offline player returns false, so their removal is not treated as confirmed absent.
        if (player == null) {
            return false;
        }
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // A skill counts as absent only when the storage exists and has no entry for that id; a
        // null storage returns false.
        return storage != null && storage.getSkill(skillId).isEmpty();
    }
}
