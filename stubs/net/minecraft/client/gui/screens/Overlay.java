// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.gui.screens;

/** A full-window overlay drawn over everything, such as the loading overlay; none is open in play. */
public class Overlay {
}
