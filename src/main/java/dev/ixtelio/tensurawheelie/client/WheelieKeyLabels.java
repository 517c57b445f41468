/*
 * Builds the key hints shown beside wheel slots from the current key bindings. A hint is empty
 * when the key is unbound, so callers can leave the label off.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

final class WheelieKeyLabels {
    private WheelieKeyLabels() {
    }

    /**
     * An index outside the page range throws from WheelieKeyMappings.quickCastSlot rather than
     * returning empty.
     */
    static Optional<Component> quickSlot(int slotIndex) {
        return quickSlotKey(slotIndex).map(WheelieKeyLabels::bracket);
    }

    static Optional<Component> quickSlotKey(int slotIndex) {
        return label(WheelieKeyMappings.quickCastSlot(slotIndex));
    }

    static Optional<Component> selectedCast() {
        return label(WheelieKeyMappings.quickCastSelected()).map(WheelieKeyLabels::bracket);
    }

    /**
     * Returns the bound key's display name as it is now, so a rebind shows up on the next call.
     */
    static Optional<Component> label(KeyMapping mapping) {
        return mapping == null || mapping.isUnbound()
            ? Optional.empty()
            : Optional.of(mapping.getTranslatedKeyMessage());
    }

    /**
     * For a key named G this gives "[G]".
     */
    static Component bracket(Component key) {
        return Component.literal("[").append(key).append("]");
    }
}
