/*
 * Declares the wheel's key bindings and registers them with the game during mod setup. Other
 * client classes reach them through the static getters, which return the same instances that were
 * registered. The quick-cast slots form a fixed array with one binding per wheel slot.
 */
package dev.ixtelio.tensurawheelie.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "tensura_wheelie", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
final class WheelieKeyMappings {
    /**
     * Opens the wheel; left Alt by default.
     */
    private static final KeyMapping OPEN_WHEEL = new KeyMapping(
        "key.tensura_wheelie.open_wheel",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_ALT,
        "key.categories.tensura_wheelie"
    );
    /**
     * Casts the currently selected slot; G by default.
     */
    private static final KeyMapping QUICK_CAST_SELECTED = new KeyMapping(
        "key.tensura_wheelie.quick_cast_selected",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_G,
        "key.categories.tensura_wheelie"
    );
    /**
     * Built in the static initializer, so the array length always matches
     * WheelPage.SLOTS_PER_PAGE.
     */
    private static final KeyMapping[] QUICK_CAST_SLOTS = createSlotMappings();
    /**
     * Starts unbound; the player must assign a key in the controls screen.
     */
    private static final KeyMapping OPEN_EDITOR = new KeyMapping(
        "key.tensura_wheelie.open_editor",
        InputConstants.Type.KEYSYM,
        InputConstants.UNKNOWN.getValue(),
        "key.categories.tensura_wheelie"
    );

    private WheelieKeyMappings() {
    }

    static KeyMapping openWheel() {
        return OPEN_WHEEL;
    }

    static KeyMapping quickCastSelected() {
        return QUICK_CAST_SELECTED;
    }

    static KeyMapping quickCastSlot(int slotIndex) {
        // Valid indices run from 0 up to SLOTS_PER_PAGE minus 1. Anything else throws rather than
        // returning null.
        if (slotIndex < 0 || slotIndex >= WheelPage.SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }
        return QUICK_CAST_SLOTS[slotIndex];
    }

    static KeyMapping openEditor() {
        return OPEN_EDITOR;
    }

    /**
     * Runs once on the mod bus. Only mappings registered here appear in the controls screen and
     * receive input.
     */
    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_WHEEL);
        event.register(QUICK_CAST_SELECTED);
        for (var mapping : QUICK_CAST_SLOTS) {
            event.register(mapping);
        }
        event.register(OPEN_EDITOR);
    }

    private static KeyMapping[] createSlotMappings() {
        var mappings = new KeyMapping[WheelPage.SLOTS_PER_PAGE];
        for (int index = 0; index < mappings.length; index++) {
            // Translation keys are numbered from 1, so index 0 becomes quick_cast_slot_1. Every
            // slot starts unbound.
            mappings[index] = new KeyMapping(
                "key.tensura_wheelie.quick_cast_slot_" + (index + 1),
                InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(),
                "key.categories.tensura_wheelie"
            );
        }
        return mappings;
    }
}
