// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.world.level.storage;

/** A world's saved settings. */
public interface WorldData {
    String getLevelName();
}
