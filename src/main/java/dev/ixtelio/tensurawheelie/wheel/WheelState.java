package dev.ixtelio.tensurawheelie.wheel;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

/** Transient client-side state for the open/closed Wheel overlay. */
public final class WheelState {
    private WheelProfile profile = WheelProfile.defaults();
    private boolean open;
    private boolean selectionVisible;
    private int hoveredSlot = -1;

    public void open(WheelProfile currentProfile) {
        profile = currentProfile;
        selectionVisible = true;
        open = true;
        hoveredSlot = -1;
    }

    public void open(WheelPage currentPage) {
        // Opening with a single page hides the selection until the pointer moves. That means
        // selected() stays empty until a radial hover occurs.
        profile = new WheelProfile(List.of(currentPage), 0);
        selectionVisible = false;
        open = true;
        hoveredSlot = -1;
    }

    public void updateProfile(WheelProfile currentProfile) {
        profile = currentProfile;
    }

    /** Replaces the profile and closes the overlay, making the selection visible and clearing hover state. */
    public void restore(WheelProfile currentProfile) {
        profile = currentProfile;
        selectionVisible = true;
        open = false;
        hoveredSlot = -1;
    }

    public void updatePage(WheelPage currentPage) {
        int selected = profile.page().selectedSlot();
        // Keeps the existing selection when the page content is swapped, rather than taking the
        // selection of the incoming page.
        profile = profile.updateCurrent(ignored -> currentPage.select(selected));
    }

    public void close() {
        open = false;
        hoveredSlot = -1;
    }

    /**
     * Synchronizes the client-side focus to a raw radial hover.
     *
     * @return whether visible focus changed and should be synchronized.
     */
    public boolean updateRadialSelection(OptionalInt radialSlot) {
        // Hover outside the slots or within the dead zone keeps the previous hover and selection.
        if (!open || radialSlot.isEmpty()) return false;
        int next = radialSlot.getAsInt();
        if (next < 0 || next >= WheelPage.SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        hoveredSlot = next;
        // A first hover counts as a change even when it lands on the already-selected slot,
        // because that hover is what makes the selection visible.
        boolean changed = !selectionVisible || profile.page().selectedSlot() != next;
        if (!changed) return false;
        profile = profile.updateCurrent(page -> page.select(next));
        selectionVisible = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public WheelPage page() {
        return profile.page();
    }

    public WheelProfile profile() {
        return profile;
    }

    /** Visual pointer focus. This does not imply that the slot has been committed. */
    public OptionalInt hoveredSlot() {
        return hoveredSlot < 0 ? OptionalInt.empty() : OptionalInt.of(hoveredSlot);
    }

    /** Committed focus/cast target. Empty while the selection is hidden. */
    public OptionalInt selectedSlot() {
        return selectionVisible ? OptionalInt.of(profile.page().selectedSlot()) : OptionalInt.empty();
    }

    public Optional<WheelSlot> selected() {
        return selectionVisible
                ? Optional.of(profile.page().slot(profile.page().selectedSlot()))
                : Optional.empty();
    }
}
