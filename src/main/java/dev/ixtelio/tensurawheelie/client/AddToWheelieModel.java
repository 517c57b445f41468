/*
 * Immutable pairing of a wheel profile with the binding being placed. Navigation returns a new
 * model over the moved profile, and slot selection returns a decision carrying either an updated
 * profile or the unchanged one. When a replace needs confirming, replace performs the same
 * assignment without any check.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.util.Objects;

record AddToWheelieModel(WheelProfile profile, DesiredWheelBinding binding) {
    AddToWheelieModel {
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(binding, "binding");
    }

    AddToWheelieModel nextPage() {
        return new AddToWheelieModel(profile.nextPage(), binding);
    }

    AddToWheelieModel previousPage() {
        return new AddToWheelieModel(profile.previousPage(), binding);
    }

    AddToWheelieModel withBinding(DesiredWheelBinding selectedBinding) {
        return new AddToWheelieModel(profile, selectedBinding);
    }

    SlotDecision selectSlot(int slot) {
        return selectSlot(slot, true);
    }

    SlotDecision selectSlot(int slot, boolean askConfirmation) {
        // An empty slot is always assigned at once; with askConfirmation false, an occupied slot
        // is also overwritten directly.
        if (!profile.page().slot(slot).isEmpty() && askConfirmation) {
            return new SlotDecision(SlotAction.REPLACE_CONFIRMATION_REQUIRED, profile);
        }
        return new SlotDecision(SlotAction.ASSIGNED, profile.updateCurrent(page -> page.assign(slot, binding)));
    }

    WheelProfile replace(int slot) {
        return profile.updateCurrent(page -> page.assign(slot, binding));
    }

    enum SlotAction {
        ASSIGNED,
        REPLACE_CONFIRMATION_REQUIRED
    }

    record SlotDecision(SlotAction action, WheelProfile profile) {
    }
}
