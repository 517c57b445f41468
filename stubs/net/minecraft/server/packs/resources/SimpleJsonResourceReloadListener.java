// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads every {@code data/<namespace>/<directory>/**.json} into a map keyed
 * {@code namespace:relative/path} (without {@code .json}) and hands it to {@link #apply}. A file
 * that cannot be read or is not JSON is logged and left out.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Reads the JSON files, then calls {@link #apply} with them. */
    @Override
    public void reload(ResourceManager resourceManager) {
        // Both steps run on the calling thread here; the game prepares off the main thread and
        // applies on it.
        apply(prepare(resourceManager), resourceManager, ProfilerFiller.EMPTY);
    }

    private Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> read = new HashMap<>();
        Map<ResourceLocation, Resource> files =
                resourceManager.listResources(directory, id -> id.getPath().endsWith(SUFFIX));
        files.forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - SUFFIX.length()));
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new JsonParseException("empty file");
                read.put(id, json);
            } catch (IOException | JsonParseException exception) {
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, file, exception);
            }
        });
        return read;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager,
            ProfilerFiller profiler);
}
