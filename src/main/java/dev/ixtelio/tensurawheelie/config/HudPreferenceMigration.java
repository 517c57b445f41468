package dev.ixtelio.tensurawheelie.config;

/**
 * Maps the previous boolean HUD setting into the new independent preferences.
 */
public final class HudPreferenceMigration {
    private HudPreferenceMigration() {
    }

    public static HudPreferences fromLegacyHide(boolean hideOriginalTensuraAbilityHud) {
        // The Wheelie HUD did not exist as a setting before, so migrated users always get it
        // shown.
        return new HudPreferences(!hideOriginalTensuraAbilityHud, true);
    }

    /**
     * Stored versions below 1 are derived from the legacy hide-original boolean;
     * from version 1 on, the current preferences are kept as they are.
     */
    public static HudPreferences migrate(int storedVersion, HudPreferences current, boolean hideOriginalTensuraAbilityHud) {
        // Version 0 or any negative version counts as legacy and ignores current entirely.
        return storedVersion >= 1 ? current : fromLegacyHide(hideOriginalTensuraAbilityHud);
    }
}
