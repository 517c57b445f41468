// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.client.settings;

/** A modifier key a mapping may need held with its key; the mod binds without one. */
public enum KeyModifier {
    /**
     * Only NONE here; NeoForge also has CONTROL, SHIFT and ALT.
     */
    NONE
}
