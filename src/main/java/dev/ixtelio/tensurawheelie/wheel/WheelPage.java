/*
 * Holds one immutable Wheel page: an id, a trimmed name of at most 32 characters, eight slots
 * whose indices match their positions, and a selected slot in range. Every edit (rename, select,
 * assign, clear, moveSlot) builds a new page through the canonical constructor, so those checks
 * run again on each result while the id is kept. fromConfiguration gives a fresh page with a
 * random id, empty name and slot 0 selected, and empty feeds it eight BINDING_NOT_CONFIGURED
 * failures.
 */
package dev.ixtelio.tensurawheelie.wheel;

import dev.ixtelio.tensurawheelie.binding.BindingConfigResult;
import dev.ixtelio.tensurawheelie.cast.CastResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/** Immutable Wheel configuration containing exactly eight visible slots. */
public record WheelPage(
        UUID id,
        String name,
        List<WheelSlot> slots,
        int selectedSlot) {

    public static final int SLOTS_PER_PAGE = 8;
    public static final int MAX_NAME_LENGTH = 32;

    public WheelPage {
        Objects.requireNonNull(id, "id");
        name = normalizeName(name);
        // List.copyOf stores an unmodifiable copy, so every edit below copies into a new ArrayList
        // instead of changing the list in place.
        slots = List.copyOf(slots);
        if (slots.size() != SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("A Wheel page must contain exactly eight slots");
        }
        // Requiring slot i to report index i lets slot(index) and clear(slot.index()) in the
        // pruner address the same element.
        for (int index = 0; index < slots.size(); index++) {
            if (slots.get(index).index() != index) {
                throw new IllegalArgumentException("Wheel slots must be ordered from index 0 through 7");
            }
        }
        if (selectedSlot < 0 || selectedSlot >= SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Selected Wheel slot must be between 0 and 7");
        }
    }

    public WheelPage(List<WheelSlot> slots) {
        this(UUID.randomUUID(), "", slots, 0);
    }

    public static WheelPage fromConfiguration(List<BindingConfigResult> configuredSlots) {
        if (configuredSlots.size() != SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Exactly eight configured slots are required");
        }
        List<WheelSlot> slots = new ArrayList<>(SLOTS_PER_PAGE);
        for (int index = 0; index < SLOTS_PER_PAGE; index++) {
            slots.add(new WheelSlot(index, configuredSlots.get(index)));
        }
        return new WheelPage(UUID.randomUUID(), "", slots, 0);
    }

    public static WheelPage empty() {
        List<BindingConfigResult> empty = new ArrayList<>(SLOTS_PER_PAGE);
        for (int index = 0; index < SLOTS_PER_PAGE; index++) {
            empty.add(BindingConfigResult.failure(CastResult.BINDING_NOT_CONFIGURED));
        }
        return fromConfiguration(empty);
    }

    public WheelSlot slot(int index) {
        if (index < 0 || index >= SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        return slots.get(index);
    }

    public WheelPage rename(String newName) {
        return new WheelPage(id, newName, slots, selectedSlot);
    }

    /**
     * An out-of-range index is rejected by the constructor, not here.
     */
    public WheelPage select(int index) {
        return new WheelPage(id, name, slots, index);
    }

    public WheelPage assign(int index, DesiredWheelBinding binding) {
        return replace(index, Optional.of(Objects.requireNonNull(binding, "binding")));
    }

    public WheelPage clear(int index) {
        return replace(index, Optional.empty());
    }

    public WheelPage moveSlot(int from, int to) {
        if (from < 0 || from >= SLOTS_PER_PAGE || to < 0 || to >= SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        // A move onto itself returns the same page; otherwise the two bindings swap, so
        // moveSlot(1, 5) puts slot 5's binding at index 1 and slot 1's at index 5, each rewrapped
        // with its new index. selectedSlot is unchanged, so the selection stays at the position
        // rather than following the moved binding.
        if (from == to) return this;
        Optional<DesiredWheelBinding> source = slots.get(from).desiredBinding();
        Optional<DesiredWheelBinding> destination = slots.get(to).desiredBinding();
        List<WheelSlot> updated = new ArrayList<>(slots);
        updated.set(from, new WheelSlot(from, destination));
        updated.set(to, new WheelSlot(to, source));
        return new WheelPage(id, name, updated, selectedSlot);
    }

    public boolean hasBindings() {
        return slots.stream().anyMatch(slot -> !slot.isEmpty());
    }

    private WheelPage replace(int index, Optional<DesiredWheelBinding> binding) {
        if (index < 0 || index >= SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        List<WheelSlot> updated = new ArrayList<>(slots);
        updated.set(index, new WheelSlot(index, binding));
        return new WheelPage(id, name, updated, selectedSlot);
    }

    /**
     * A null name becomes empty; the value is trimmed, cut to 32 characters, then trimmed again
     * because the cut can end on spaces, so a long name whose 32nd character is a space yields at
     * most 31 characters.
     */
    private static String normalizeName(String value) {
        String normalized = value == null ? "" : value.trim();
        return normalized.length() <= MAX_NAME_LENGTH
                ? normalized
                : normalized.substring(0, MAX_NAME_LENGTH).trim();
    }
}
