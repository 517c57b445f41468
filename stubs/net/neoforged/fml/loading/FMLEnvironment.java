// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The side that runs; the launcher sets it before the mod is built. */
    public static Dist dist = Dist.CLIENT;
    /** False: the mod runs from source, as in a development run. */
    public static final boolean production = false;

    private FMLEnvironment() {
    }
}
