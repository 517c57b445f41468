/*
 * Turns the client's current world or server into an identity string, and turns that string into a
 * bounded file stem. resolve prefers the integrated server's world folder, then the server-list
 * address, then the live connection's remote address, and finally a fixed unknown value. fileStem
 * maps any identity to lowercase letters, digits, dots, dashes and underscores, and sha256Hex
 * supplies the short hashes used both for unnamed world folders and for overlong stems.
 */
package dev.ixtelio.tensurawheelie.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stable, filesystem-safe identities for Wheelie world storage.
 */
public final class WheelWorldIdentity {
    private static final int MAX_FILE_STEM_LENGTH = 120;

    private WheelWorldIdentity() {
    }

    public static String resolve(Minecraft minecraft) {
        Objects.requireNonNull(minecraft, "minecraft");
        if (minecraft.hasSingleplayerServer()) {
            IntegratedServer server = minecraft.getSingleplayerServer();
            if (server != null) {
                return "singleplayer/" + singleplayerLevelId(server);
            }
        }

        ServerData serverData = minecraft.getCurrentServer();
        if (serverData != null && serverData.ip != null && !serverData.ip.isBlank()) {
            // Addresses are trimmed and lowercased, so the same address typed in a different case
            // shares one identity.
            return "multiplayer/" + serverData.ip.trim().toLowerCase(Locale.ROOT);
        }

        if (minecraft.getConnection() != null && minecraft.getConnection().getConnection() != null
                && minecraft.getConnection().getConnection().getRemoteAddress() != null) {
            // String.valueOf renders the socket address as text; fileStem sanitizes it later.
            String remote = String.valueOf(minecraft.getConnection().getConnection().getRemoteAddress());
            return "multiplayer/" + remote.toLowerCase(Locale.ROOT);
        }

        return "multiplayer/unknown";
    }

    /**
     * Uses the folder name of the open integrated server's world root. When that
     * name is blank or a dot segment, falls back to the level name plus a short
     * hash of the world root.
     */
    static String singleplayerLevelId(IntegratedServer server) {
        // Normalizing drops a trailing dot segment, so a root ending in saves/MyWorld/. still
        // yields the folder name MyWorld.
        Path worldRoot = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        Path folder = worldRoot.getFileName();
        String levelId = folder == null ? "" : folder.toString();
        if (levelId.isBlank() || ".".equals(levelId) || "..".equals(levelId)) {
            // Example: a blank folder name and the level name Survival give Survival_ followed by
            // the first 12 hex digits of the root path's SHA-256.
            String levelName = server.getWorldData().getLevelName();
            if (levelName == null || levelName.isBlank()) {
                levelName = "world";
            }
            // The hash keeps the identity per-world even if several worlds
            // share the same display name.
            levelId = levelName + "_" + sha256Hex(worldRoot.toString()).substring(0, 12);
        }
        return levelId;
    }

    public static String fileStem(String identity) {
        Objects.requireNonNull(identity, "identity");
        // Example: " Singleplayer/My World " is trimmed and lowercased, the space becomes _, the
        // slash becomes _, and runs of underscores collapse, giving singleplayer_my_world.
        String sanitized = identity.trim().toLowerCase(Locale.ROOT)
                .replace('\\', '/')
                .replaceAll("[^a-z0-9._/-]+", "_")
                .replace('/', '_')
                .replaceAll("_+", "_");
        // An identity that sanitizes to a broken stem, such as singleplayer/.. giving
        // singleplayer_.., maps to unknown, so no profile is written under a stem that
        // migrateBrokenSingleplayerProfile moves away.
        if (sanitized.isBlank() || WheelProfilePaths.BROKEN_SINGLEPLAYER_STEMS.contains(sanitized)) {
            sanitized = "unknown";
        }
        if (sanitized.length() <= MAX_FILE_STEM_LENGTH) {
            return sanitized;
        }
        // The hash comes from the raw identity, so long identities that share the same first 103
        // sanitized characters still differ by their hash suffix.
        String hash = sha256Hex(identity).substring(0, 16);
        // keep is 120 - 16 - 1 = 103, so the prefix, the underscore and the hash add up to exactly
        // 120 characters.
        int keep = MAX_FILE_STEM_LENGTH - hash.length() - 1;
        return sanitized.substring(0, keep) + "_" + hash;
    }

    private static String sha256Hex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashed = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hashed);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 unavailable", exception);
        }
    }
}
