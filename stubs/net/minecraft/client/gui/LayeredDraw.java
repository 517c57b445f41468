// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

/** The HUD: named layers drawn in order, the last on top. */
public class LayeredDraw {
    private final List<ResourceLocation> ids = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();

    /** Adds a layer on top of the others; an id can be used once. */
    public LayeredDraw add(ResourceLocation id, Layer layer) {
        if (ids.contains(id)) {
            throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
        ids.add(id);
        layers.add(layer);
        return this;
    }

    /** The layer ids, bottom first. */
    public List<ResourceLocation> ids() {
        return List.copyOf(ids);
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Layer layer : List.copyOf(layers)) {
            layer.render(graphics, deltaTracker);
        }
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
