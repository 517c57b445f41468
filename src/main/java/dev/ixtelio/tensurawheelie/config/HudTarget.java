package dev.ixtelio.tensurawheelie.config;

/**
 * Client HUD surfaces that can be hidden independently.
 */
public enum HudTarget {
    TENSURA,
    /**
     * HudPreferences treats every non-TENSURA value as this one.
     */
    WHEELIE
}
