package dev.ixtelio.tensurawheelie.config;

/**
 * Small client-side facade so UI entry points can read and toggle each HUD
 * preference through a single shared controller.
 */
public final class ClientHudPreferences {
    /**
     * The controller loads lazily on first read, so the config file is not touched until a HUD
     * preference is actually needed.
     */
    private static final HudPreferenceController CONTROLLER = new HudPreferenceController(new HudPreferenceController.Store() {
        @Override
        public HudPreferences load() {
            return WheelieClientConfig.loadHudPreferences();
        }

        @Override
        public void save(HudPreferences preferences) {
            WheelieClientConfig.saveHudPreferences(preferences);
        }
    });

    private ClientHudPreferences() {
    }

    public static HudPreferences current() {
        return CONTROLLER.current();
    }

    /**
     * Every set or toggle saves right away through the store; there is no batching.
     */
    public static HudPreferences set(HudTarget target, boolean shown) {
        return CONTROLLER.set(target, shown);
    }

    public static HudPreferences toggle(HudTarget target) {
        return CONTROLLER.toggle(target);
    }

    /**
     * Reads only the Tensura HUD preference.
     */
    public static boolean shouldRenderTensuraAbilityHud() {
        // Each call goes through the controller lock and returns the cached preferences after the
        // first load.
        return current().showTensuraAbilityHud();
    }

    /**
     * Reads only the Wheelie HUD preference.
     */
    public static boolean showWheelieHud() {
        return current().showWheelieHud();
    }
}
