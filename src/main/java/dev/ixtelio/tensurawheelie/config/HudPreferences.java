/*
 * An immutable pair of HUD visibility flags; with returns a new record that changes one flag and
 * copies the other.
 */
package dev.ixtelio.tensurawheelie.config;

/** Independent visibility preferences for Tensura's ability HUD and Wheelie's HUD. */
public record HudPreferences(boolean showTensuraAbilityHud, boolean showWheelieHud) {
    public static HudPreferences defaults() {
        // Tensura's ability HUD starts hidden and Wheelie's HUD starts shown.
        return new HudPreferences(false, true);
    }

    public boolean isShown(HudTarget target) {
        // Every target other than TENSURA reads the Wheelie flag.
        return target == HudTarget.TENSURA ? showTensuraAbilityHud : showWheelieHud;
    }

    public HudPreferences with(HudTarget target, boolean shown) {
        return target == HudTarget.TENSURA
                ? new HudPreferences(shown, showWheelieHud)
                : new HudPreferences(showTensuraAbilityHud, shown);
    }
}
