/*
 * Clears each slot on every page whose desired binding's skill id equals the given one and returns
 * the rebuilt profile with the number cleared, keeping the current page index. Dynamic bindings
 * match by their stored parent skill id.
 */
package dev.ixtelio.tensurawheelie.wheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Removes every Wheel slot bound to a given skill from a profile. */
public final class WheelProfilePruner {
    private WheelProfilePruner() {
    }

    public static Result removeSkill(WheelProfile profile, ResourceLocation skillId) {
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(skillId, "skillId");
        List<WheelPage> pages = new ArrayList<>(profile.pages().size());
        int removed = 0;
        for (WheelPage page : profile.pages()) {
            WheelPage changed = page;
            for (WheelSlot slot : page.slots()) {
                if (slot.desiredBinding().filter(binding -> binding.skillId().equals(skillId)).isPresent()) {
                    // clear returns a new page, so changed is reassigned while slots are read from
                    // the original page.
                    changed = changed.clear(slot.index());
                    removed++;
                }
            }
            pages.add(changed);
        }
        return new Result(new WheelProfile(pages, profile.currentPage()), removed);
    }

    public record Result(WheelProfile profile, int removedSlots) {
    }
}
