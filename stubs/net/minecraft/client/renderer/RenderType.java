// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.renderer;

/** How a buffer's vertices are drawn. */
public final class RenderType {
    private static final RenderType GUI = new RenderType("gui");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** Plain coloured GUI quads. */
    public static RenderType gui() {
        return GUI;
    }

    @Override
    public String toString() {
        return name;
    }
}
