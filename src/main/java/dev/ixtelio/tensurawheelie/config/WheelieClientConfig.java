/*
 * Builds a NeoForge client config spec once, in the static initializer, and exposes typed reads
 * and writes over its values. All settings live under one "wheel" table, including one
 * skill/mode/activation group per wheel slot, whose handles are kept in WHEEL_SLOTS by zero-based
 * index. readWheelPage parses each slot through WheelieBindingParser and assembles a WheelPage
 * from the results. HUD preferences go through loadHudPreferences, which runs a one-time migration
 * when the stored version is behind, and through saveHudPreferences. Every write method here sets
 * values and then calls SPEC.save() straight away.
 */
package dev.ixtelio.tensurawheelie.config;

import dev.ixtelio.tensurawheelie.binding.BindingConfigResult;
import dev.ixtelio.tensurawheelie.binding.WheelieBindingParser;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class WheelieClientConfig {
    public static final ModConfigSpec SPEC;
    public static final boolean DEFAULT_SHOW_TENSURA_ABILITY_HUD = false;
    public static final boolean DEFAULT_SHOW_WHEELIE_HUD = true;
    /**
     * Also the upper bound of hud_preferences_version, so a stored value above it falls outside
     * the spec's range.
     */
    public static final int HUD_PREFERENCES_VERSION = 1;

    /**
     * Filled only by defineWheelSlot during static initialization and only read afterwards; keyed
     * by zero-based slot index.
     */
    private static final Map<Integer, ConfiguredBinding> WHEEL_SLOTS = new LinkedHashMap<>();

    private static ModConfigSpec.IntValue wheelDeadZone;
    private static ModConfigSpec.BooleanValue showSelectedHud;
    private static ModConfigSpec.BooleanValue showTensuraAbilityHud;
    private static ModConfigSpec.BooleanValue showWheelieHud;
    private static ModConfigSpec.BooleanValue askConfirmation;
    private static ModConfigSpec.BooleanValue legacyHideOriginalTensuraAbilityHud;
    private static ModConfigSpec.IntValue hudPreferencesVersion;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment(
                "Tensura: Wheelie client settings and legacy Page 1 migration source.",
                "Keys are assigned separately in Options -> Controls -> Tensura: Wheelie.",
                "Dynamic pages live per world/server under config/tensura-wheelie/worlds/; server-side policy remains authoritative."
        );

        // Everything defined until the matching pop sits under this table, so keys resolve as
        // wheel.dead_zone, wheel.slot_1.skill and so on.
        builder.push("wheel");
        wheelDeadZone = builder
                .comment("Dead-zone radius in GUI-scaled pixels. Selection is retained while inside it.")
                .defineInRange("dead_zone", 28, 8, 64);
        showSelectedHud = builder
                .comment("Show the selected Wheel spell briefly near the crosshair after closing the Wheel.")
                .define("show_selected_hud", true);
        showTensuraAbilityHud = builder.comment(
                "Show Tensura's original three Ability Slot HUD panel.",
                "Storage, presets, key mappings, input and casting remain unchanged."
        ).define("show_tensura_ability_hud", DEFAULT_SHOW_TENSURA_ABILITY_HUD);
        showWheelieHud = builder.comment(
                "Show Wheelie's passive selected-spell HUD.",
                "The explicit Left Alt spell wheel, editor and inputs remain available when disabled."
        ).define("show_wheelie_hud", DEFAULT_SHOW_WHEELIE_HUD);
        askConfirmation = builder
                .comment(
                        "Ask before replacing an occupied wheel slot in Add to Wheelie.",
                        "Change in-game with /wheelie config ask_confirmation true|false."
                )
                .define("ask_confirmation", true);
        legacyHideOriginalTensuraAbilityHud = builder
                .comment("Deprecated migration source. Use show_tensura_ability_hud instead.")
                .define("hide_original_tensura_ability_hud", true);
        hudPreferencesVersion = builder
                .comment("Internal version for one-time, idempotent HUD preference migration.")
                .defineInRange("hud_preferences_version", 0, 0, HUD_PREFERENCES_VERSION);
        // Slot defaults are an empty skill, mode 0 and PRESS_RELEASE; table names are one-based,
        // so index 0 becomes slot_1.
        for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
            defineWheelSlot(builder, index, "", 0, "PRESS_RELEASE");
        }
        builder.pop();

        // Built only after every value, including the slot tables, has been defined on the
        // builder.
        SPEC = builder.build();
    }

    private WheelieClientConfig() {
    }

    /**
     * Reads slots in index order, so position i of the list given to fromConfiguration is slot i.
     */
    public static WheelPage readWheelPage() {
        List<BindingConfigResult> configured = new ArrayList<>(WheelPage.SLOTS_PER_PAGE);
        for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
            configured.add(readWheelSlot(index));
        }
        return WheelPage.fromConfiguration(configured);
    }

    /**
     * An index with no defined slot, such as a negative one or one at or above SLOTS_PER_PAGE, is
     * parsed as an empty skill, mode 0 and PRESS_RELEASE, the same values as an unedited slot's
     * defaults, instead of failing.
     */
    public static BindingConfigResult readWheelSlot(int index) {
        ConfiguredBinding configured = WHEEL_SLOTS.get(index);
        if (configured == null) {
            return WheelieBindingParser.parse("", 0, "PRESS_RELEASE");
        }
        return WheelieBindingParser.parse(configured.skill().get(), configured.mode().get(), configured.activation().get());
    }

    public static int wheelDeadZone() {
        return wheelDeadZone.get();
    }

    public static boolean showSelectedHud() {
        return showSelectedHud.get();
    }

    public static boolean askConfirmation() {
        return askConfirmation.get();
    }

    /**
     * Persists immediately and returns the value it set.
     */
    public static boolean setAskConfirmation(boolean value) {
        askConfirmation.set(value);
        SPEC.save();
        return value;
    }

    /**
     * Returns the new value: a stored true becomes false and false is returned.
     */
    public static boolean toggleAskConfirmation() {
        return setAskConfirmation(!askConfirmation());
    }

    /**
     * When the stored version is below HUD_PREFERENCES_VERSION, the two current HUD flags and the
     * legacy hide flag go to HudPreferenceMigration; the result is written back with the version
     * raised and saved, so later calls take the plain read path. With the version already at 1,
     * the stored flags are returned untouched.
     */
    static HudPreferences loadHudPreferences() {
        if (hudPreferencesVersion.get() < HUD_PREFERENCES_VERSION) {
            HudPreferences migrated = HudPreferenceMigration.migrate(
                    hudPreferencesVersion.get(),
                    new HudPreferences(showTensuraAbilityHud.get(), showWheelieHud.get()),
                    legacyHideOriginalTensuraAbilityHud.get()
            );
            showTensuraAbilityHud.set(migrated.showTensuraAbilityHud());
            showWheelieHud.set(migrated.showWheelieHud());
            hudPreferencesVersion.set(HUD_PREFERENCES_VERSION);
            SPEC.save();
            return migrated;
        }
        return new HudPreferences(showTensuraAbilityHud.get(), showWheelieHud.get());
    }

    /**
     * Also stamps the current version, so preferences saved here are not migrated again by
     * loadHudPreferences.
     */
    static void saveHudPreferences(HudPreferences preferences) {
        showTensuraAbilityHud.set(preferences.showTensuraAbilityHud());
        showWheelieHud.set(preferences.showWheelieHud());
        hudPreferencesVersion.set(HUD_PREFERENCES_VERSION);
        SPEC.save();
    }

    /**
     * Pushes a slot_N table, defines its three values, and records their handles in WHEEL_SLOTS
     * under the same index. The validators only check the type, so any String or Integer is
     * accepted and further checks on skill ID and mode are left to WheelieBindingParser.
     */
    private static void defineWheelSlot(ModConfigSpec.Builder builder, int index, String skill, int mode, String activation) {
        builder.push("slot_" + (index + 1));
        ModConfigSpec.ConfigValue<String> skillValue = builder
                .comment("Registry ID. Empty leaves this radial slot empty.")
                .define("skill", skill, value -> value instanceof String);
        ModConfigSpec.ConfigValue<Integer> modeValue = builder
                .comment("Exact Tensura skill mode. Invalid values are rejected, never clamped into a cast.")
                .define("mode", mode, value -> value instanceof Integer);
        ModConfigSpec.ConfigValue<String> activationValue = builder
                .comment("Legacy migration field. Wheel execution now comes from policy.")
                .define("activation", activation, value -> value instanceof String);
        builder.pop();

        WHEEL_SLOTS.put(index, new ConfiguredBinding(skillValue, modeValue, activationValue));
    }

    /**
     * Groups one slot's three config handles so readWheelSlot can read them together.
     */
    private record ConfiguredBinding(
            ModConfigSpec.ConfigValue<String> skill,
            ModConfigSpec.ConfigValue<Integer> mode,
            ModConfigSpec.ConfigValue<String> activation
    ) {
    }
}
