// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    /** Which side a config file belongs to. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
