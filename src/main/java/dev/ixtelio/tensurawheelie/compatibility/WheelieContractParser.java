/*
 * Turns one JSON compatibility descriptor into per-mode contract results for a single skill,
 * recording each problem as a diagnostic string instead of stopping at the first. parse checks the
 * root, the optional defaults and each mode entry, then layers each mode's fields over the
 * defaults. It then checks the modes against the skill's runtime shape from SkillLookup and
 * rejects one contradictory field pairing. If any diagnostic was recorded, each distinct
 * non-negative mode gets an INVALID result carrying the full list; otherwise each mode becomes a
 * standard or special declared contract. The helpers append to the shared errors list and return
 * null on failure, so later checks still run.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class WheelieContractParser {
    /**
     * Top-level keys allowed; any other key is reported by rejectUnknownFields.
     */
    private static final Set<String> ROOT_FIELDS = Set.of(
            "contract_version", "skill",
            "defaults", "modes");
    /**
     * The four contract fields a defaults object may set.
     */
    private static final Set<String> CONTRACT_FIELDS = Set.of(
            "lifecycle", "key_semantics",
            "mode_identity", "additional_inputs");
    /**
     * A mode entry may set the same contract fields plus its own mode number.
     */
    private static final Set<String> MODE_FIELDS = Set.of(
            "mode", "lifecycle", "key_semantics",
            "mode_identity", "additional_inputs");

    private WheelieContractParser() {
    }

    /**
     * The outcome counts as accepted only when no diagnostic was recorded; a non-object root
     * returns at once with one diagnostic, no skill id and no declarations.
     */
    public static ParseOutcome parse(ResourceLocation source, JsonElement json, SkillLookup skills) {
        List<String> errors = new ArrayList<>();
        if (json == null || !json.isJsonObject()) {
            return ParseOutcome.rejected(source, "root must be a JSON object");
        }
        JsonObject root = json.getAsJsonObject();
        rejectUnknownFields(root, ROOT_FIELDS, "root", errors);
        Integer contractVersion = integer(root, "contract_version", errors);
        String rawSkill = string(root, "skill", errors);
        // tryParse yields null for a malformed id, which is reported just below.
        ResourceLocation skillId = rawSkill == null ? null : ResourceLocation.tryParse(rawSkill);
        if (rawSkill != null && skillId == null) {
            errors.add("skill is not a valid resource location: " + rawSkill);
        }
        // Defaults start all-null, so without a defaults object each mode must supply every field
        // itself.
        FieldSet defaults = FieldSet.empty();
        if (root.has("defaults")) {
            if (!root.get("defaults").isJsonObject()) {
                errors.add("defaults must be an object");
            } else {
                JsonObject defaultsJson = root.getAsJsonObject("defaults");
                rejectUnknownFields(defaultsJson, CONTRACT_FIELDS, "defaults", errors);
                defaults = fields(defaultsJson, "defaults", errors);
            }
        }
        // A missing or non-array modes value is treated like an empty array and reported with the
        // same message.
        JsonArray modes = root.has("modes") && root.get("modes").isJsonArray()
                ? root.getAsJsonArray("modes")
                : null;
        if (modes == null || modes.isEmpty()) {
            errors.add("modes must be a non-empty array");
        }
        // With no shape, the range and dynamic-holder checks below are skipped.
        Optional<SkillShape> shape = skillId == null ? Optional.empty() : skills.find(skillId);
        if (skillId != null && shape.isEmpty()) {
            errors.add("skill does not exist in the server registry: " + skillId);
        }
        if (contractVersion != null && contractVersion != WheelieDeclaredContract.VERSION_1) {
            errors.add("unknown contract_version " + contractVersion + "; future versions are never interpreted as v1");
        }

        List<ModeDraft> drafts = new ArrayList<>();
        // A duplicate is reported but still added to drafts; the INVALID path later keys each mode
        // number only once.
        Set<Integer> seenModes = new HashSet<>();
        if (modes != null) {
            for (int i = 0; i < modes.size(); i++) {
                JsonElement element = modes.get(i);
                if (!element.isJsonObject()) {
                    errors.add("modes[" + i + "] must be an object");
                    continue;
                }
                JsonObject modeJson = element.getAsJsonObject();
                rejectUnknownFields(modeJson, MODE_FIELDS, "modes[" + i + "]", errors);
                Integer mode = integer(modeJson, "mode", errors);
                // The entry is dropped entirely; integer already recorded why.
                if (mode == null) {
                    continue;
                }
                // A negative mode stays in drafts but is filtered out when INVALID declarations
                // are keyed.
                if (mode < 0) {
                    errors.add("mode must be non-negative: " + mode);
                }
                if (!seenModes.add(mode)) {
                    errors.add("duplicated mode " + mode);
                }
                // Mode values win field by field; e.g. defaults with lifecycle press_hold_release
                // plus a mode giving only key_semantics keeps that lifecycle.
                FieldSet fields = defaults.merge(fields(modeJson, "modes[" + i + "]", errors));
                // Checked after the merge so defaults can satisfy required fields.
                validateRequired(fields, mode, errors);
                drafts.add(new ModeDraft(mode, fields));
            }
        }
        if (shape.isPresent()) {
            SkillShape runtime = shape.get();
            for (ModeDraft draft : drafts) {
                // E.g. modeCount 3 allows modes 0..2, so mode 3 is reported; with modeCount 0 the
                // Math.max keeps the upper bound at -1.
                if (draft.mode >= runtime.modeCount()) {
                    errors.add("mode " + draft.mode + " is outside runtime range 0.."
                            + Math.max(runtime.modeCount() - 1, -1));
                }
                if (runtime.dynamicModes()
                        && draft.fields.modeIdentity() == CompatibilityModeIdentity.NATIVE_INTEGER_MODES) {
                    errors.add("mode " + draft.mode
                            + " declares native_integer_modes but the runtime holder is dynamic");
                }
            }
        }
        for (ModeDraft draft : drafts) {
            // Applied whether or not the skill shape was found.
            if (draft.fields.keySemantics() == CompatibilityKeySemantics.VIRTUAL_KEY_SAFE
                    && draft.fields.additionalInputs() == CompatibilityAdditionalInput.REAL_KEY) {
                errors.add("mode " + draft.mode + " contradicts virtual_key_safe with required REAL_KEY input");
            }
        }

        // On any failure, each distinct non-negative mode is keyed to one INVALID result sharing
        // every diagnostic; without a parsed skill id nothing can be keyed, so the list stays
        // empty.
        if (!errors.isEmpty() || skillId == null || contractVersion == null) {
            List<Declaration> invalid = new ArrayList<>();
            if (skillId != null) {
                drafts.stream().map(ModeDraft::mode).filter(mode -> mode >= 0).distinct()
                        .forEach(mode -> invalid.add(new Declaration(
                                new SkillModeKey(skillId, mode), WheelieContractResult.invalid(errors))));
            }
            return new ParseOutcome(source, Optional.ofNullable(skillId), List.copyOf(invalid), List.copyOf(errors));
        }
        List<Declaration> declarations = new ArrayList<>();
        for (ModeDraft draft : drafts) {
            FieldSet fields = draft.fields;
            WheelieDeclaredContract contract = new WheelieDeclaredContract(contractVersion, skillId, draft.mode,
                    fields.lifecycle(), fields.keySemantics(), fields.modeIdentity(),
                    fields.additionalInputs(), source);
            // A contract matching the v1 baseline is standard; any other combination is kept as
            // special with a reason.
            WheelieContractResult result = contract.isStandardV1()
                    ? WheelieContractResult.standard(contract)
                    : WheelieContractResult.special(contract, specialReason(contract));
            declarations.add(new Declaration(new SkillModeKey(skillId, draft.mode), result));
        }
        return new ParseOutcome(source, Optional.of(skillId), List.copyOf(declarations), List.of());
    }

    /**
     * Names the first deviating field in a fixed order (key semantics, mode identity, additional
     * inputs); a contract differing only in lifecycle gets the generic message.
     */
    private static String specialReason(WheelieDeclaredContract contract) {
        if (contract.keySemantics() != CompatibilityKeySemantics.VIRTUAL_KEY_SAFE) {
            return "key semantics " + token(contract.keySemantics()) + " are represented but unsupported in v1";
        }
        if (contract.modeIdentity() != CompatibilityModeIdentity.NATIVE_INTEGER_MODES) {
            return "mode identity " + token(contract.modeIdentity()) + " is represented but unsupported in v1";
        }
        if (contract.additionalInputs() != CompatibilityAdditionalInput.NONE) {
            return "additional input " + token(contract.additionalInputs()) + " is represented but unsupported in v1";
        }
        return "contract combination is represented but unsupported in v1";
    }

    /**
     * Each field is optional at this level; a missing one stays null for merge and
     * validateRequired to handle.
     */
    private static FieldSet fields(JsonObject json, String path, List<String> errors) {
        return new FieldSet(
                enumValue(json, "lifecycle", CompatibilityLifecycle.class, path, errors),
                enumValue(json, "key_semantics", CompatibilityKeySemantics.class, path, errors),
                enumValue(json, "mode_identity", CompatibilityModeIdentity.class, path, errors),
                enumValue(json, "additional_inputs", CompatibilityAdditionalInput.class, path,
                        errors));
    }

    /**
     * Matches only the exact lowercase constant name: "virtual_key_safe" finds VIRTUAL_KEY_SAFE,
     * while "VIRTUAL_KEY_SAFE" is reported as unknown. A missing field returns null without a
     * diagnostic.
     */
    private static <E extends Enum<E>> E enumValue(JsonObject json, String field, Class<E> type, String path,
            List<String> errors) {
        if (!json.has(field)) {
            return null;
        }
        JsonElement element = json.get(field);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            errors.add(path + "." + field + " must be a string enum");
            return null;
        }
        String token = element.getAsString();
        for (E value : type.getEnumConstants()) {
            if (token(value).equals(token)) {
                return value;
            }
        }
        errors.add(path + "." + field + " has unknown value '" + token + "'");
        return null;
    }

    private static void validateRequired(FieldSet fields, int mode, List<String> errors) {
        // Insertion order keeps the missing-field diagnostics in a fixed order.
        Map<String, Object> required = new LinkedHashMap<>();
        required.put("lifecycle", fields.lifecycle());
        required.put("key_semantics", fields.keySemantics());
        required.put("mode_identity", fields.modeIdentity());
        required.put("additional_inputs", fields.additionalInputs());
        required.forEach((field, value) -> {
            if (value == null) {
                errors.add("mode " + mode + " is missing required field " + field);
            }
        });
    }

    private static void rejectUnknownFields(JsonObject object, Set<String> allowed, String path,
            List<String> errors) {
        // Sorting keeps the diagnostics deterministic whatever the key order in the JSON.
        object.keySet().stream().filter(field -> !allowed.contains(field)).sorted()
                .forEach(field -> errors.add(path + " contains unknown field " + field));
    }

    /**
     * Accepts whole-valued JSON numbers only: 2 and 2.0 give 2, while a string "2" is rejected as
     * not a number.
     */
    private static Integer integer(JsonObject object, String field, List<String> errors) {
        if (!object.has(field)) {
            errors.add("missing required integer field " + field);
            return null;
        }
        try {
            JsonElement element = object.get(field);
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                throw new NumberFormatException();
            }
            int value = element.getAsInt();
            // Catches truncation: 2.5 reads as int 2 but as double 2.5, so it is rejected.
            if (element.getAsDouble() != value) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException exception) {
            errors.add(field + " must be an integer");
            return null;
        }
    }

    private static String string(JsonObject object, String field, List<String> errors) {
        if (!object.has(field)) {
            errors.add("missing required string field " + field);
            return null;
        }
        JsonElement element = object.get(field);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            errors.add(field + " must be a string");
            return null;
        }
        return element.getAsString();
    }

    /**
     * Locale.ROOT keeps the lowercase token independent of the default locale.
     */
    private static String token(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    public interface SkillLookup {
        Optional<SkillShape> find(ResourceLocation skillId);
    }

    /**
     * modeCount bounds the valid mode numbers to 0..modeCount-1; dynamicModes rules out
     * native_integer_modes.
     */
    public record SkillShape(int modeCount, boolean dynamicModes) {
    }

    public record Declaration(SkillModeKey key, WheelieContractResult result) {
    }

    /**
     * A failed parse can still carry INVALID declarations, so callers should read declarations
     * even when accepted() is false.
     */
    public record ParseOutcome(ResourceLocation source, Optional<ResourceLocation> skillId,
            List<Declaration> declarations, List<String> diagnostics) {
        private static ParseOutcome rejected(ResourceLocation source, String diagnostic) {
            return new ParseOutcome(source, Optional.empty(), List.of(), List.of(diagnostic));
        }

        public boolean accepted() {
            return diagnostics.isEmpty();
        }
    }

    private record ModeDraft(int mode, FieldSet fields) {
    }

    private record FieldSet(CompatibilityLifecycle lifecycle, CompatibilityKeySemantics keySemantics,
            CompatibilityModeIdentity modeIdentity, CompatibilityAdditionalInput additionalInputs) {
        private static FieldSet empty() {
            return new FieldSet(null, null, null, null);
        }

        /**
         * Each non-null field of override replaces the receiver's value; null fields fall back to
         * it.
         */
        private FieldSet merge(FieldSet override) {
            return new FieldSet(
                    override.lifecycle != null ? override.lifecycle : lifecycle,
                    override.keySemantics != null ? override.keySemantics : keySemantics,
                    override.modeIdentity != null ? override.modeIdentity : modeIdentity,
                    override.additionalInputs != null ? override.additionalInputs : additionalInputs);
        }
    }
}
