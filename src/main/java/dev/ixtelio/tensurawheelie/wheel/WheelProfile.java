/*
 * Keeps one to nine pages in an immutable list plus a current index that must point at one of
 * them. Every method returns a new profile, and edits to the current page go through
 * updateCurrent.
 */
package dev.ixtelio.tensurawheelie.wheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * Root Wheel configuration holding every page and the index of the current one.
 */
public record WheelProfile(List<WheelPage> pages, int currentPage) {

    public static final int MAX_PAGES = 9;

    public WheelProfile {
        pages = List.copyOf(pages);
        if (pages.isEmpty() || pages.size() > MAX_PAGES) {
            throw new IllegalArgumentException("A Wheel profile must contain between one and nine pages");
        }
        if (currentPage < 0 || currentPage >= pages.size()) {
            throw new IllegalArgumentException("Current Wheel page is out of range");
        }
    }

    public static WheelProfile defaults() {
        return new WheelProfile(List.of(WheelPage.empty()), 0);
    }

    public WheelPage page() {
        return pages.get(currentPage);
    }

    public WheelProfile nextPage() {
        return withCurrentPage((currentPage + 1) % pages.size());
    }

    public WheelProfile previousPage() {
        // floorMod wraps backwards: with three pages, previous from page 0 gives 2, where % would
        // give -1 and fail the range check.
        return withCurrentPage(Math.floorMod(currentPage - 1, pages.size()));
    }

    public WheelProfile withCurrentPage(int index) {
        return new WheelProfile(pages, index);
    }

    public WheelProfile updateCurrent(UnaryOperator<WheelPage> update) {
        Objects.requireNonNull(update, "update");
        List<WheelPage> changed = new ArrayList<>(pages);
        // A null page from the operator is rejected before the profile is rebuilt.
        changed.set(currentPage, Objects.requireNonNull(update.apply(page()), "updated page"));
        return new WheelProfile(changed, currentPage);
    }

    public WheelProfile addPage() {
        // At nine pages the same profile comes back; otherwise the new empty page becomes current.
        if (pages.size() >= MAX_PAGES) return this;
        List<WheelPage> changed = new ArrayList<>(pages);
        changed.add(WheelPage.empty());
        return new WheelProfile(changed, changed.size() - 1);
    }

    public WheelProfile deleteCurrentPage() {
        // The only page is never deleted. The index is clamped afterwards, so deleting index 2 of
        // three pages selects index 1.
        if (pages.size() == 1) return this;
        List<WheelPage> changed = new ArrayList<>(pages);
        changed.remove(currentPage);
        return new WheelProfile(changed, Math.min(currentPage, changed.size() - 1));
    }
}
