// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.world.level.storage;

/** A path inside a world folder. */
public final class LevelResource {
    /** The world folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
