/*
 * Checks the JSON form of a wheel profile: encode writes format version 4 with an empty slot as
 * JSON null, and decode restores the same profile. Decode refuses other versions and pages without
 * eight slots, and it fills in a missing page name or slot mode. Each case mutates freshly encoded
 * JSON through the slots helper, which reaches the slot array of the first page.
 */
package dev.ixtelio.tensurawheelie.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelProfileStoreTest {
    private static final ResourceLocation SAGE = ResourceLocation.parse("tensura:great_sage");
    /**
     * Fixture: a renamed first page with a plain binding in slot 0 and slot 3 selected, and a
     * second page with a dynamic binding in slot 7, so both binding kinds and a selection must
     * survive.
     */
    private static final WheelProfile PROFILE = new WheelProfile(List.of(
            WheelPage.empty().rename("Fire").assign(0, new DesiredWheelBinding(SAGE, 2)).select(3),
            WheelPage.empty().assign(7, DesiredWheelBinding.dynamic(SAGE, 4, ResourceLocation.parse("tensura:water_blade"), 1))), 1);

    @Test
    void encodeAndDecodeKeepPagesSlotsAndDynamicIdentity() {
        JsonObject json = WheelProfileStore.encode(PROFILE);
        assertEquals(4, json.get("formatVersion").getAsInt());
        // Slot 1 of the first page is unassigned and is written as JSON null rather than left out,
        // so later slots keep their positions.
        assertTrue(slots(json).get(1).isJsonNull());
        assertEquals(PROFILE, WheelProfileStore.decode(json));
    }

    @Test
    void decodeRejectsOtherFormatsAndPagesWithoutEightSlots() {
        JsonObject oldFormat = WheelProfileStore.encode(PROFILE);
        // Changing only the version to 3 is enough for decode to reject the JSON.
        oldFormat.addProperty("formatVersion", 3);
        assertThrows(IllegalArgumentException.class, () -> WheelProfileStore.decode(oldFormat));
        JsonObject sevenSlots = WheelProfileStore.encode(PROFILE);
        // Removing the last slot leaves seven, which decode rejects.
        slots(sevenSlots).remove(7);
        assertThrows(IllegalArgumentException.class, () -> WheelProfileStore.decode(sevenSlots));
        JsonObject bare = WheelProfileStore.encode(PROFILE);
        // Without a name the page decodes with an empty name, and without a mode the slot's mode
        // decodes as 0, so both fields are optional.
        bare.getAsJsonArray("pages").get(0).getAsJsonObject().remove("name");
        slots(bare).get(0).getAsJsonObject().remove("mode");
        WheelPage page = WheelProfileStore.decode(bare).pages().get(0);
        assertEquals("", page.name());
        assertEquals(0, page.slot(0).desiredBinding().orElseThrow().mode());
    }

    private static com.google.gson.JsonArray slots(JsonObject json) {
        return json.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("slots");
    }
}
