// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** The resources of the loaded packs. */
public interface ResourceManager {
    /**
     * Every file under {@code <namespace>/<directory>/} of every pack whose id
     * ({@code namespace:directory/relative/file.ext}) passes the filter; when several packs hold the
     * same id, the last pack wins.
     */
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);
}
