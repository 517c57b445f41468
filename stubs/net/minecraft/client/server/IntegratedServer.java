// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The server a singleplayer client runs in-process over one world folder. */
public class IntegratedServer extends MinecraftServer {
    /** A server whose level name is the world folder's name. */
    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }

    public IntegratedServer(Path worldDir, String levelName) {
        super(worldDir, levelName);
    }
}
