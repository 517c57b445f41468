package dev.ixtelio.tensurawheelie;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.launch.StandInLauncher;

/**
 * Boots the mod once per test JVM through the stand-in launcher, in a fresh game folder, with a
 * world started and a player logged in.
 */
public final class TestGame {
    /**
     * A fixed id, so tests can look up this player's server sessions by it.
     */
    public static final UUID PLAYER_ID = UUID.fromString("00000000-0000-0000-0000-00000000abcd");

    private TestGame() {
    }

    public interface Preparation {
        void prepare(Path gameDir) throws IOException;
    }

    public static StandInLauncher start() {
        return start(gameDir -> { });
    }

    /** Lets the test write config or data pack files into the game folder before the boot. */
    public static StandInLauncher start(Preparation preparation) {
        try {
            // A new folder for each call, so no config or world data is left over from an earlier
            // boot.
            Path gameDir = Files.createTempDirectory("wheelie-game");
            // Runs before the boot so the files are already in place when the mod starts.
            preparation.prepare(gameDir);
            StandInLauncher launcher = StandInLauncher.boot(gameDir);
            launcher.startServer("test_world");
            launcher.login("Tester", PLAYER_ID);
            // One tick lets the deferred login sync arrive before the test goes on.
            launcher.tick();
            return launcher;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String lastMessage(LocalPlayer player) {
        var messages = player.receivedMessages();
        // An empty string when nothing was received, so callers can compare without a null check.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).text();
    }
}
