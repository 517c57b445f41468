/*
 * Collects player and skill pairs that may have lost a skill, then confirms them in one batch
 * against a check supplied by the caller. Every method synchronizes on the tracker, so
 * observations and the draining confirm never interleave.
 */
package dev.ixtelio.tensurawheelie.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;

public final class SkillRemovalTracker {
    private final Set<Candidate> pending = new LinkedHashSet<>();

    public synchronized void observe(UUID playerId, ResourceLocation skillId) {
        pending.add(new Candidate(playerId, skillId));
    }

    public synchronized List<Candidate> confirm(BiPredicate<UUID, ResourceLocation> isActuallyAbsent) {
        List<Candidate> confirmed = new ArrayList<>();
        for (Candidate candidate : pending) {
            if (isActuallyAbsent.test(candidate.playerId(), candidate.skillId())) {
                confirmed.add(candidate);
            }
        }
        // Every pending candidate is dropped whether or not it was confirmed, so a skill still
        // present is not rechecked unless it is observed again. Duplicate observations collapse
        // because records compare by value.
        pending.clear();
        return List.copyOf(confirmed);
    }

    public synchronized void cleanupPlayer(UUID playerId) {
        pending.removeIf(candidate -> candidate.playerId().equals(playerId));
    }

    public synchronized void clear() {
        pending.clear();
    }

    public synchronized int pendingCount() {
        return pending.size();
    }

    public record Candidate(UUID playerId, ResourceLocation skillId) {}
}
