// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.util.profiling;

/** Where a reload reports its timings; the stand-in records nothing. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
