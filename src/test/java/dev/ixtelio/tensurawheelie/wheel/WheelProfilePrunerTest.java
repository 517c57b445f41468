/*
 * Checks WheelProfilePruner.removeSkill, which clears every slot whose bound skill is the given id
 * on every page and reports how many it cleared. The page count, the current page, each page's
 * selected slot, and bindings that name the skill only as a sub-occupant are kept. A second pass
 * removes nothing.
 */
package dev.ixtelio.tensurawheelie.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelProfilePrunerTest {
    @Test
    void removesEverySlotOfTheSkillOnEveryPageAndKeepsTheRest() {
        ResourceLocation lost = ResourceLocation.parse("tensura:lost");
        ResourceLocation kept = ResourceLocation.parse("tensura:kept");
        DesiredWheelBinding keptBinding = new DesiredWheelBinding(kept, 0);
        // Here kept is the bound skill and lost only its sub-occupant, so this binding must
        // survive the pruning.
        DesiredWheelBinding subOccupant = DesiredWheelBinding.dynamic(kept, 1, lost, 0);
        WheelPage first = WheelPage.empty().assign(0, new DesiredWheelBinding(lost, 0))
                .assign(1, keptBinding).assign(5, new DesiredWheelBinding(lost, 2)).select(5);
        WheelPage second = WheelPage.empty().assign(2, DesiredWheelBinding.dynamic(lost, 1, kept, 0)).assign(3, subOccupant);
        // Three pages with page 1 current. lost is bound at slots 0 and 5 of the first page and
        // slot 2 of the second, which gives the expected count of 3.
        WheelProfile profile = new WheelProfile(List.of(first, second, WheelPage.empty()), 1);

        WheelProfilePruner.Result result = WheelProfilePruner.removeSkill(profile, lost);
        assertEquals(3, result.removedSlots());
        WheelProfile pruned = result.profile();
        assertEquals(1, pruned.currentPage());
        assertEquals(3, pruned.pages().size());
        WheelPage prunedFirst = pruned.pages().get(0);
        assertEquals(List.of(Optional.empty(), Optional.of(keptBinding), Optional.empty()),
                List.of(prunedFirst.slot(0).desiredBinding(), prunedFirst.slot(1).desiredBinding(),
                        prunedFirst.slot(5).desiredBinding()));
        // Slot 5 stays selected even though its binding was cleared.
        assertEquals(5, prunedFirst.selectedSlot());
        // Only the bound skill is matched: a binding whose sub-occupant is the lost skill stays.
        assertEquals(Optional.empty(), pruned.pages().get(1).slot(2).desiredBinding());
        assertEquals(Optional.of(subOccupant), pruned.pages().get(1).slot(3).desiredBinding());

        // Pruning an already pruned profile reports 0 removed slots and returns an equal profile.
        WheelProfilePruner.Result none = WheelProfilePruner.removeSkill(pruned, lost);
        assertEquals(0, none.removedSlots());
        assertEquals(pruned, none.profile());
    }
}
