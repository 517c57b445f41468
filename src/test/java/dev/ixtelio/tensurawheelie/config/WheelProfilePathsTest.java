/*
 * Checks how world profile files are named and when older files feed into them. An existing
 * profile blocks both the legacy global migration and the broken singleplayer migration. Of two
 * dot-named candidates, only the three-dot one is taken.
 */
package dev.ixtelio.tensurawheelie.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WheelProfilePathsTest {
    @Test
    void anExistingWorldProfileWinsAndOnlyTheFirstBrokenStemMoves(@TempDir Path config) throws IOException {
        Path worlds = Files.createDirectories(config.resolve("tensura-wheelie/worlds"));
        Path own = WheelProfilePaths.profileFile(config, "singleplayer/a");
        // The slash in the world id becomes an underscore, and the file sits under
        // tensura-wheelie/worlds.
        assertEquals(worlds.resolve("singleplayer_a.json"), own);
        Files.writeString(own, "own");
        Files.writeString(WheelProfilePaths.legacyFile(config), "legacy");
        // Two stems a broken singleplayer id may have produced; the test expects the three-dot one
        // to be used.
        Files.writeString(worlds.resolve("singleplayer_...json"), "two dots");
        Files.writeString(worlds.resolve("singleplayer_..json"), "one dot");
        // Both migrations return false and leave the legacy file where it is when the target
        // profile already exists.
        assertFalse(WheelProfilePaths.migrateLegacyGlobalProfile(config, own));
        assertFalse(WheelProfilePaths.migrateBrokenSingleplayerProfile(config, own));
        assertTrue(Files.exists(WheelProfilePaths.legacyFile(config)));

        Path fresh = WheelProfilePaths.profileFile(config, "singleplayer/b");
        // With no file of its own, the new profile receives the three-dot file's text, and the
        // two-dot file is left in place.
        assertTrue(WheelProfilePaths.migrateBrokenSingleplayerProfile(config, fresh));
        assertEquals("two dots", Files.readString(fresh));
        assertTrue(Files.exists(worlds.resolve("singleplayer_..json")));
    }
}
