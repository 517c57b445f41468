package dev.ixtelio.tensurawheelie.config;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Objects;

/**
 * Pure, filesystem-only migration helpers that need no Minecraft identity or
 * running client.
 */
public final class WheelProfilePaths {
    public static final String LEGACY_FILE_NAME = "tensura-wheelie-wheel.json";
    public static final String WORLDS_DIRECTORY = "tensura-wheelie/worlds";
    public static final String LEGACY_MIGRATED_SUFFIX = ".migrated";

    /** Stems of profiles written under an unresolved singleplayer folder name. */
    static final List<String> BROKEN_SINGLEPLAYER_STEMS = List.of(
            "singleplayer_..",
            "singleplayer_."
    );

    private WheelProfilePaths() {
    }

    public static Path legacyFile(Path configDir) {
        return Objects.requireNonNull(configDir, "configDir").resolve(LEGACY_FILE_NAME);
    }

    public static Path legacyMigratedMarker(Path configDir) {
        // The marker sits next to the legacy file, e.g. tensura-wheelie-wheel.json.migrated.
        return legacyFile(configDir).resolveSibling(LEGACY_FILE_NAME + LEGACY_MIGRATED_SUFFIX);
    }

    public static Path worldsDirectory(Path configDir) {
        return Objects.requireNonNull(configDir, "configDir").resolve(WORLDS_DIRECTORY);
    }

    public static Path profileFile(Path configDir, String worldIdentity) {
        String stem = WheelWorldIdentity.fileStem(worldIdentity);
        return worldsDirectory(configDir).resolve(stem + ".json");
    }

    /**
     * Moves the pre-identity global profile into this world when it is free.
     * Existing world profiles always win; the old file is only a seed.
     */
    public static boolean migrateLegacyGlobalProfile(Path configDir, Path worldFile) throws IOException {
        Objects.requireNonNull(configDir, "configDir");
        Objects.requireNonNull(worldFile, "worldFile");
        // This returns before looking at the legacy file, so a world that already has a profile
        // never consumes it.
        if (Files.exists(worldFile)) {
            return false;
        }
        Path legacy = legacyFile(configDir);
        if (Files.notExists(legacy)) {
            return false;
        }
        // The legacy file is moved, not copied, so only the first world bound without a profile
        // receives it.
        moveInto(legacy, worldFile);
        Path marker = legacyMigratedMarker(configDir);
        // The marker only records that migration happened; nothing here reads it back.
        if (Files.notExists(marker)) {
            Files.writeString(marker, "migrated-to-per-world\n");
        }
        return true;
    }

    /**
     * Recovers profiles stored under the unresolved singleplayer stems; an
     * existing world profile still takes precedence.
     */
    public static boolean migrateBrokenSingleplayerProfile(Path configDir, Path worldFile) throws IOException {
        Objects.requireNonNull(configDir, "configDir");
        Objects.requireNonNull(worldFile, "worldFile");
        if (Files.exists(worldFile)) {
            return false;
        }
        Path worldsDir = worldsDirectory(configDir);
        for (String stem : BROKEN_SINGLEPLAYER_STEMS) {
            Path broken = worldsDir.resolve(stem + ".json");
            // This skips the case where the broken file already is the target, which would be
            // moving a file onto itself.
            if (Files.notExists(broken) || broken.equals(worldFile)) {
                continue;
            }
            moveInto(broken, worldFile);
            // Only the first existing broken stem is recovered; later ones stay on disk.
            return true;
        }
        return false;
    }

    private static void moveInto(Path source, Path destination) throws IOException {
        // The worlds directory may not exist yet on a first bind.
        Files.createDirectories(destination.getParent());
        try {
            Files.move(source, destination, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            // worldFile was checked absent by the callers, so replacing should only matter if it
            // appeared in between.
            Files.move(source, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException moveFailed) {
            // If the move fails, copy the target first and remove the source
            // only after that succeeds.
            Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
            // The source is deleted only after the copy succeeded, so a failure leaves at least
            // one copy.
            Files.deleteIfExists(source);
        }
    }
}
