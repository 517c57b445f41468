// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.world.level;

/** A world; the client and the server each hold their own. */
public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
