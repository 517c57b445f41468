// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod, as the loader hands it to the mod's constructor. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /** Loads {@code <config dir>/<fileName>} into the spec at once, writing the defaults if the file is missing. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        // Ignores type here; the game keeps SERVER configs per world.
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
