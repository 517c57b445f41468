/*
 * Checks that the removal tracker holds each observed player-skill pair once and returns in one
 * batch only the pairs the check still reports absent. A confirm drops every pending pair,
 * confirmed or not, and cleanupPlayer forgets all pairs of one player.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SkillRemovalTrackerTest {
    @Test
    void onlyCandidatesStillAbsentAtTheCheckAreConfirmedAndEachIsCheckedOnce() {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        ResourceLocation blade = ResourceLocation.parse("tensura:blade");
        ResourceLocation shield = ResourceLocation.parse("tensura:shield");
        SkillRemovalTracker tracker = new SkillRemovalTracker();
        tracker.observe(first, shield);
        tracker.observe(first, blade);
        tracker.observe(first, shield);
        tracker.observe(second, blade);
        // Observing first's shield a second time adds nothing, which leaves three pairs.
        assertEquals(3, tracker.pendingCount());

        // The second player's blade was learned again: not confirmed, and dropped all the same.
        List<SkillRemovalTracker.Candidate> confirmed = tracker.confirm((player, skill) -> player.equals(first));
        // Confirmed pairs come back in the order they were first observed, shield before blade.
        assertEquals(List.of(new SkillRemovalTracker.Candidate(first, shield), new SkillRemovalTracker.Candidate(first, blade)),
                confirmed);
        // Nothing stays pending after a confirm, so a second confirm returns an empty list.
        assertEquals(List.of(), tracker.confirm((player, skill) -> true));

        tracker.observe(first, blade);
        tracker.observe(second, blade);
        // Cleanup drops only first's pair; second's is still confirmed.
        tracker.cleanupPlayer(first);
        assertEquals(List.of(new SkillRemovalTracker.Candidate(second, blade)), tracker.confirm((player, skill) -> true));
    }
}
