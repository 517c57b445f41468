// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game's folders: the game directory and its {@code config} folder. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Sets the game directory; the launcher calls this before the mod is built. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
