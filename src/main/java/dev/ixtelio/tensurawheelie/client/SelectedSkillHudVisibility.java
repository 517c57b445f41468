/*
 * The selected-skill HUD is drawn only while the radial wheel is closed, both HUD settings are on
 * and a binding is selected.
 */
package dev.ixtelio.tensurawheelie.client;

final class SelectedSkillHudVisibility {
    private SelectedSkillHudVisibility() {}

    static boolean shouldRender(boolean radialOpen, boolean wheelieHudEnabled, boolean selectedHudEnabled,
                                boolean hasSelectedBinding) {
        return !radialOpen && wheelieHudEnabled && selectedHudEnabled && hasSelectedBinding;
    }
}
