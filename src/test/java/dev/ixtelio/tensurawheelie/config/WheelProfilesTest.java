/*
 * Runs the client through a test launcher to check per-world profile files. The legacy global file
 * and a broken singleplayer file are migrated into world files. An unparseable world file is
 * replaced with defaults and backed up. Logging out unbinds the profile, so edits made while
 * unbound reach no file. The write helper seeds each file with a one-page encoded profile named
 * after its argument, so every check on a page name shows which source was loaded.
 */
package dev.ixtelio.tensurawheelie.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySync;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.Test;

class WheelProfilesTest {
    @Test
    void eachWorldKeepsItsOwnProfileFileAndOldFilesMoveIn() throws IOException {
        // The files seeded here are in place by the time the first world profile is read, as the
        // Legacy name from the first get shows.
        StandInLauncher launcher = TestGame.start(gameDir -> {
            Path worlds = Files.createDirectories(gameDir.resolve("config/tensura-wheelie/worlds"));
            write(gameDir.resolve("config/tensura-wheelie-wheel.json"), "Legacy");
            write(worlds.resolve("singleplayer_...json"), "Broken");
            Files.writeString(worlds.resolve("multiplayer_bad.json"), "{not json");
        });
        Path config = launcher.gameDir().resolve("config");
        Path worlds = config.resolve("tensura-wheelie/worlds");
        assertEquals("Legacy", WheelProfiles.get().page().name());
        // After migration the legacy file is left under a .migrated suffix instead of at its old
        // name.
        assertFalse(Files.exists(config.resolve("tensura-wheelie-wheel.json")));
        assertTrue(Files.exists(config.resolve("tensura-wheelie-wheel.json.migrated")));
        // The update is written straight to the bound world's file, singleplayer_test_world.json,
        // in format 4.
        WheelProfiles.update(profile -> profile.addPage().updateCurrent(page -> page.rename("Second")));
        String saved = Files.readString(worlds.resolve("singleplayer_test_world.json"));
        assertTrue(saved.contains("\"formatVersion\": 4") && saved.contains("Second"), saved);

        // Another singleplayer world with no file of its own takes in the three-dot broken file.
        WheelProfiles.bindToWorld("singleplayer/other");
        assertEquals("Broken", WheelProfiles.get().page().name());
        // An unparseable file gives the default pages, is rewritten in format 4, and its old text
        // is kept in a .bak file.
        WheelProfiles.bindToWorld("multiplayer/bad");
        assertEquals(WheelProfile.defaults().pages().size(), WheelProfiles.get().pages().size());
        assertTrue(Files.readString(worlds.resolve("multiplayer_bad.json")).contains("\"formatVersion\": 4"));
        Path backup = Files.list(worlds).filter(file -> file.toString().endsWith(".bak")).findFirst().orElseThrow();
        assertEquals("{not json", Files.readString(backup));

        // Logging out unbinds the profiles and empties the client's generic candidates.
        launcher.logout();
        assertFalse(WheelProfiles.isBound());
        assertTrue(WheelieCompatibilitySync.clientGenericCandidates().isEmpty());
        // This edit reaches no file: after logging back in, the test world's page is still named
        // Second.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.rename("Unbound")));
        launcher.login("Tester", TestGame.PLAYER_ID);
        assertEquals("Second", WheelProfiles.get().page().name());
        // Exactly four files remain, so no file was written for the unbound edit and the three-dot
        // broken file has been moved away rather than copied.
        assertEquals(List.of("multiplayer_bad.json", backup.getFileName().toString(), "singleplayer_other.json", "singleplayer_test_world.json"),
                Files.list(worlds).map(path -> path.getFileName().toString()).sorted().toList());
    }

    private static void write(Path file, String pageName) throws IOException {
        Files.writeString(file, WheelProfileStore.encode(new WheelProfile(List.of(WheelPage.empty().rename(pageName)), 0)).toString());
    }
}
