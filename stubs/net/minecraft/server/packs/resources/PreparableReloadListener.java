// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server.packs.resources;

/** Something that rebuilds its state from the resources when they are (re)loaded. */
public interface PreparableReloadListener {
    /** Runs this listener over the resources, on the calling thread. */
    void reload(ResourceManager resourceManager);
}
