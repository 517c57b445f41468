// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/** Each entity's Tensura storages: here the ability presets. */
public final class TensuraStorages {
    private static final Map<UUID, AbilityStorage> ABILITIES = new ConcurrentHashMap<>();

    private TensuraStorages() {
    }

    /**
     * The entity's ability storage: one per UUID, the same object for the client and the server
     * copy of a player; null for a null entity.
     */
    public static IAbility getAbilityFrom(Entity entity) {
        if (entity == null) {
            return null;
        }
        return ABILITIES.computeIfAbsent(entity.getUUID(), AbilityStorage::new);
    }

    /** Forgets every ability storage (for tests that start over). */
    public static void reset() {
        ABILITIES.clear();
    }
}
