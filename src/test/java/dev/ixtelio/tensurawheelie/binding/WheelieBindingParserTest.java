/*
 * Checks how a config binding is parsed from skill id text, a mode number and an activation name,
 * and which fault is reported when several of them are wrong.
 */
package dev.ixtelio.tensurawheelie.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieBindingParserTest {
    @Test
    void parsesAConfiguredSlot() {
        // The id is trimmed before parsing, and a valid slot gives SUCCESS together with the
        // binding.
        BindingConfigResult result = WheelieBindingParser.parse(" tensura:water_blade ", 2, "TOGGLE");

        assertEquals(CastResult.SUCCESS, result.result());
        assertEquals(new WheelieSpellBinding(ResourceLocation.parse("tensura:water_blade"), 2, ActivationType.TOGGLE),
                result.binding().orElseThrow());
        assertEquals(ActivationType.PRESS_RELEASE,
                WheelieBindingParser.parse("tensura:water_blade", 0, "PRESS_RELEASE").binding().orElseThrow().activationType());
    }

    @Test
    void reportsTheFirstFaultInOrder() {
        // Each call also breaks every later field, so the results show the check order: blank id,
        // bad id, negative mode, then an unknown or null activation name.
        assertEquals(CastResult.BINDING_NOT_CONFIGURED, WheelieBindingParser.parse("  ", -1, "nope").result());
        assertEquals(CastResult.INVALID_SKILL_ID, WheelieBindingParser.parse("Bad Id!", -1, "nope").result());
        assertEquals(CastResult.INVALID_MODE, WheelieBindingParser.parse("tensura:a", -1, "nope").result());
        assertEquals(CastResult.INVALID_ACTIVATION_TYPE, WheelieBindingParser.parse("tensura:a", 0, "HOLD").result());
        assertEquals(CastResult.INVALID_ACTIVATION_TYPE, WheelieBindingParser.parse("tensura:a", 0, null).result());
    }

    @Test
    void activationTypeParsesOnlyItsOwnNames() {
        assertEquals(Optional.of(ActivationType.TOGGLE), ActivationType.parse("TOGGLE"));
        assertTrue(ActivationType.parse(null).isEmpty());
        // Names match case-sensitively, so lower case gives an empty result.
        assertTrue(ActivationType.parse("press").isEmpty());
    }
}
