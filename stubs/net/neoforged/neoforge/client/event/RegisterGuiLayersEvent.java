// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus so mods add HUD layers (to {@code Minecraft.getGuiLayers()}, in order). */
public class RegisterGuiLayersEvent extends Event {
    private final LayeredDraw layers;

    public RegisterGuiLayersEvent(LayeredDraw layers) {
        this.layers = layers;
    }

    /** Adds a layer drawn over every layer added before it. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(id, layer);
    }
}
