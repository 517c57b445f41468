/*
 * Holds the HUD preferences in memory, loading them from the Store on the first read and writing
 * the whole record back after each change. Every method locks the same instance, and toggle calls
 * set while holding that lock, which Java's reentrant monitors allow.
 */
package dev.ixtelio.tensurawheelie.config;

import java.util.Objects;

/**
 * Small state controller for HUD preferences. It has no Minecraft dependency;
 * loading and saving go through the supplied {@link Store}.
 */
public final class HudPreferenceController {
    private final Store store;
    private HudPreferences preferences;

    public HudPreferenceController(Store store) {
        this.store = Objects.requireNonNull(store, "store");
    }

    public synchronized HudPreferences current() {
        if (preferences == null) {
            // Loads at most once per controller; a null result from the store throws here and
            // leaves the cache empty, so the next read asks the store again.
            preferences = Objects.requireNonNull(store.load(), "loaded preferences");
        }
        return preferences;
    }

    public synchronized HudPreferences set(HudTarget target, boolean shown) {
        preferences = current().with(target, shown);
        store.save(preferences);
        return preferences;
    }

    public synchronized HudPreferences toggle(HudTarget target) {
        return set(target, !current().isShown(target));
    }

    public interface Store {
        HudPreferences load();

        void save(HudPreferences preferences);
    }
}
