/*
 * These unit tests feed JSON strings to WheelieContractParser.parse, with no game running. The
 * parse helper passes SOURCE as the descriptor id, together with a lookup that knows two skills:
 * BLADE, shaped with 4 fixed modes, and HOLDER, shaped with 2 modes and marked dynamic. Every
 * other id is unknown. One test checks that all faults are collected; the other checks that modes
 * override defaults field by field and that special modes get a reason.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieContractParserTest {
    private static final ResourceLocation SOURCE = ResourceLocation.parse("pack:blade");
    private static final ResourceLocation BLADE = ResourceLocation.parse("tensura:blade");
    private static final ResourceLocation HOLDER = ResourceLocation.parse("tensura:holder");

    /**
     * The diagnostics below show that a shape of 4 gives the runtime range 0..3, and that true
     * makes the holder dynamic.
     */
    private static WheelieContractParser.ParseOutcome parse(String json) {
        return WheelieContractParser.parse(SOURCE, JsonParser.parseString(json), id -> id.equals(BLADE)
                ? Optional.of(new WheelieContractParser.SkillShape(4, false))
                : id.equals(HOLDER) ? Optional.of(new WheelieContractParser.SkillShape(2, true)) : Optional.empty());
    }

    /**
     * The parser reports every fault in one pass instead of stopping at the first.
     */
    @Test
    void everyFaultIsCollectedAndMarksTheFilesModesInvalid() {
        var outcome = parse("{\"contract_version\":2,\"skill\":\"tensura:nothing\",\"extra\":1,"
                + "\"defaults\":{\"lifecycle\":\"hold\",\"key_semantics\":\"virtual_key_safe\"},"
                + "\"modes\":[{\"mode\":0,\"size\":3},{\"mode\":0},{\"mode\":-1},{\"mode\":1.5},7]}");
        assertFalse(outcome.accepted());
        List<String> diagnostics = outcome.diagnostics();
        for (String expected : List.of("root contains unknown field extra", "defaults.lifecycle has unknown value 'hold'",
                "skill does not exist in the server registry: tensura:nothing",
                "unknown contract_version 2; future versions are never interpreted as v1",
                "modes[0] contains unknown field size", "duplicated mode 0", "mode must be non-negative: -1",
                "mode must be an integer", "modes[4] must be an object", "mode 0 is missing required field mode_identity")) {
            assertTrue(diagnostics.contains(expected), expected + " in " + diagnostics);
        }
        // One INVALID declaration per distinct non-negative mode, carrying every diagnostic.
        assertEquals(1, outcome.declarations().size());
        var declaration = outcome.declarations().get(0);
        assertEquals(new SkillModeKey(ResourceLocation.parse("tensura:nothing"), 0), declaration.key());
        assertEquals(WheelieContractResult.Status.INVALID, declaration.result().status());
        // That single declaration carries the outcome's whole diagnostic list.
        assertEquals(diagnostics, declaration.result().diagnostics());

        String standard = "\"defaults\":{\"lifecycle\":\"press_hold_release\",\"key_semantics\":\"virtual_key_safe\","
                + "\"mode_identity\":\"native_integer_modes\",\"additional_inputs\":\"none\"}";
        // BLADE has 4 modes, so mode 4 is one past 0..3.
        assertEquals(List.of("mode 4 is outside runtime range 0..3"),
                parse("{\"contract_version\":1,\"skill\":\"tensura:blade\"," + standard + ",\"modes\":[{\"mode\":4}]}")
                        .diagnostics());
        // HOLDER is dynamic, which contradicts the native_integer_modes default.
        assertEquals(List.of("mode 1 declares native_integer_modes but the runtime holder is dynamic"),
                parse("{\"contract_version\":1,\"skill\":\"tensura:holder\"," + standard + ",\"modes\":[{\"mode\":1}]}")
                        .diagnostics());
        // A mode override of additional_inputs to real_key clashes with the virtual_key_safe
        // default.
        assertEquals(List.of("mode 0 contradicts virtual_key_safe with required REAL_KEY input"),
                parse("{\"contract_version\":1,\"skill\":\"tensura:blade\"," + standard
                        + ",\"modes\":[{\"mode\":0,\"additional_inputs\":\"real_key\"}]}").diagnostics());
        // The list holds exactly these three faults.
        assertEquals(List.of("missing required integer field contract_version", "skill must be a string",
                "modes must be a non-empty array"), parse("{\"skill\":5,\"modes\":[]}").diagnostics());
        // This lookup knows no skill; a root that is not an object yields a single diagnostic and
        // no declarations.
        var notObject = WheelieContractParser.parse(SOURCE, JsonParser.parseString("[]"), id -> Optional.empty());
        assertEquals(List.of("root must be a JSON object"), notObject.diagnostics());
        assertTrue(notObject.declarations().isEmpty());
    }

    /**
     * The defaults omit additional_inputs, so every mode must supply it. Mode 1 has three
     * unsupported fields, yet its reason names key_semantics, which appears after
     * additional_inputs in its JSON.
     */
    @Test
    void modesOverrideDefaultsFieldByFieldAndSpecialReasonsNameTheFirstOddField() {
        var outcome = parse("{\"contract_version\":1,\"skill\":\"tensura:blade\",\"defaults\":{\"lifecycle\":"
                + "\"press_hold_release\",\"key_semantics\":\"virtual_key_safe\",\"mode_identity\":\"native_integer_modes\"},"
                + "\"modes\":[{\"mode\":0,\"additional_inputs\":\"none\"},"
                + "{\"mode\":1,\"additional_inputs\":\"scroll\",\"key_semantics\":\"real_key_required\",\"mode_identity\":\"dynamic\"},"
                + "{\"mode\":2,\"additional_inputs\":\"none\",\"mode_identity\":\"dynamic\"},"
                + "{\"mode\":3,\"additional_inputs\":\"number_action\"}]}");
        // The descriptor is still accepted even though three of its modes are special.
        assertTrue(outcome.accepted(), outcome.diagnostics().toString());
        assertEquals(Optional.of(BLADE), outcome.skillId());
        List<WheelieContractResult> results = outcome.declarations().stream()
                .map(WheelieContractParser.Declaration::result).toList();
        assertEquals(WheelieContractResult.Status.DECLARED_STANDARD, results.get(0).status());
        assertEquals(SOURCE, results.get(0).contract().orElseThrow().source());
        assertEquals(WheelieContractResult.Status.DECLARED_SPECIAL, results.get(1).status());
        assertEquals(List.of("key semantics real_key_required are represented but unsupported in v1"),
                results.get(1).diagnostics());
        assertEquals(List.of("mode identity dynamic is represented but unsupported in v1"), results.get(2).diagnostics());
        assertEquals(List.of("additional input number_action is represented but unsupported in v1"),
                results.get(3).diagnostics());
        // Mode 3 overrides only additional_inputs, so its mode identity still comes from the
        // defaults.
        assertEquals(CompatibilityModeIdentity.NATIVE_INTEGER_MODES, results.get(3).contract().orElseThrow().modeIdentity());
    }
}
