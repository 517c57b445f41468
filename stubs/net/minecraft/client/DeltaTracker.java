// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    /** A frame drawn right on a tick. */
    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
