// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** The registered skills by id, in registration order. */
public final class SkillRegistry {
    private final Map<ResourceLocation, ManasSkill> skills = new LinkedHashMap<>();

    /**
     * Registers a skill under an id and names it; an id or a skill can be registered only once.
     *
     * @return the skill
     */
    public synchronized <T extends ManasSkill> T register(ResourceLocation id, T skill) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(skill, "skill");
        if (skills.containsKey(id)) {
            throw new IllegalStateException("Skill id already registered: " + id);
        }
        if (skill.getRegistryName() != null) {
            throw new IllegalStateException("Skill already registered as " + skill.getRegistryName());
        }
        skill.setRegistryName(id);
        skills.put(id, skill);
        return skill;
    }

    public synchronized boolean contains(ResourceLocation id) {
        return skills.containsKey(id);
    }

    /** The skill with this id, or null. */
    public synchronized ManasSkill get(ResourceLocation id) {
        return skills.get(id);
    }

    /** A snapshot of the registered ids. */
    public synchronized Set<ResourceLocation> getIds() {
        return Set.copyOf(new LinkedHashSet<>(skills.keySet()));
    }

    /** Forgets every skill (for tests that start over). */
    public synchronized void clear() {
        skills.values().forEach(skill -> skill.setRegistryName(null));
        skills.clear();
    }
}
