// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The data packs of a game: each folder of {@code <datapacks dir>} is a pack holding
 * {@code data/<namespace>/...}; packs load in name order, a later pack overriding an earlier one.
 * A file whose path is not a valid resource id is logged and skipped.
 */
public class DataPackResourceManager implements ResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataPackResourceManager.class);

    private final Path packsDir;

    public DataPackResourceManager(Path packsDir) {
        this.packsDir = packsDir;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : sortedChildren(packsDir)) {
            for (Path namespaceDir : sortedChildren(pack.resolve("data"))) {
                String namespace = namespaceDir.getFileName().toString();
                Path root = namespaceDir.resolve(directory);
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String path = directory + "/" + root.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + path);
                        if (id == null) {
                            LOGGER.warn("Invalid path in pack {}: {}:{}, ignoring", pack.getFileName(), namespace, path);
                        } else if (filter.test(id)) {
                            found.put(id, new Resource(pack.getFileName().toString(), file));
                        }
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return found;
    }

    private static List<Path> sortedChildren(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> children = Files.list(dir)) {
            return children.filter(Files::isDirectory).sorted().toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
