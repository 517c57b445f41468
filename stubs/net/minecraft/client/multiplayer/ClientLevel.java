// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of the world. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
