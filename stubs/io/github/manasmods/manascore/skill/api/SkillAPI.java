// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The skill registry, each entity's skill storage, and the client's skill packets (activation,
 * release, toggle), which the server handles on its next tick for the sending player.
 */
public final class SkillAPI {
    private static final SkillRegistry REGISTRY = new SkillRegistry();
    private static final Map<UUID, SkillStorage> STORAGES = new ConcurrentHashMap<>();

    private SkillAPI() {
    }

    public static SkillRegistry getSkillRegistry() {
        return REGISTRY;
    }

    /**
     * The entity's skill storage: one per UUID, the same object for the client and the server
     * copy of a player; null for a null entity.
     */
    public static SkillStorage getSkillsFrom(Entity entity) {
        if (entity == null) {
            return null;
        }
        return STORAGES.computeIfAbsent(entity.getUUID(), SkillStorage::new);
    }

    /**
     * Asks the server to start holding the skill in a mode under an ability key; the server does
     * so only when that key of the active preset holds the skill in that mode.
     */
    public static void skillActivationPacket(ResourceLocation skillId, int keyNumber, int mode) {
        NetworkManager.sendToServer(player -> {
            SkillStorage storage = getSkillsFrom(player);
            Optional<ManasSkillInstance> instance = storage.getSkill(skillId);
            IAbility ability = TensuraStorages.getAbilityFrom(player);
            if (instance.isEmpty() || ability == null
                    || !ability.isAbilityInActivePreset(keyNumber, instance.get().getSkill(), mode)) {
                return;
            }
            storage.startHoldSkill(instance.get(), keyNumber, mode);
        });
    }

    /** Asks the server to release the hold of the skill in a mode under an ability key. */
    public static void skillReleasePacket(ResourceLocation skillId, int keyNumber, int mode) {
        NetworkManager.sendToServer(player -> {
            SkillStorage storage = getSkillsFrom(player);
            storage.getSkill(skillId).ifPresent(instance ->
                    storage.handleSkillRelease(instance, keyNumber, mode, false));
        });
    }

    /** Asks the server to flip the skill's toggled flag. */
    public static void skillTogglePacket(ResourceLocation skillId) {
        boolean toggledWhenSent = clientToggled(skillId);
        NetworkManager.sendToServer(player -> handleToggle(player, skillId, toggledWhenSent));
    }

    /**
     * Server side of the toggle requests: flips the server's flag of a learned, toggleable skill.
     * The client and server share one instance in the stand-in, so "the server's flag" is the
     * value the client saw when it sent the request (client and server were in sync then); the
     * flag becomes its opposite, whatever the client did to it locally in between.
     */
    public static void handleToggle(ServerPlayer player, ResourceLocation skillId, boolean toggledWhenSent) {
        getSkillsFrom(player).getSkill(skillId).ifPresent(instance -> {
            if (instance.canBeToggled(player) && instance.canInteractSkill(player)) {
                instance.setToggled(!toggledWhenSent);
            }
        });
    }

    /** The local player's toggled flag of a skill (false when not learned or no player). */
    public static boolean clientToggled(ResourceLocation skillId) {
        Entity player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        return getSkillsFrom(player).getSkill(skillId).map(ManasSkillInstance::isToggled).orElse(false);
    }

    /** Empties the registry and every storage (for tests that start over). */
    public static void reset() {
        REGISTRY.clear();
        STORAGES.clear();
    }
}
