/*
 * Keeps the server and client compatibility snapshots apart, each in its own atomic reference that
 * starts as the shared empty snapshot. Every lookup reads its handle once. Reloads and syncs swap
 * in a complete new snapshot with a single set, so a lookup sees either the old snapshot or the
 * new one.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.resources.ResourceLocation;

/**
 * Atomic immutable registry handle. Resolution calls read one stable handle.
 */
public final class WheelieCompatibilityRegistry {
    private static final AtomicReference<WheelieCompatibilitySnapshot> SERVER
            = new AtomicReference<>(WheelieCompatibilitySnapshot.empty());
    private static final AtomicReference<WheelieCompatibilitySnapshot> CLIENT
            = new AtomicReference<>(WheelieCompatibilitySnapshot.empty());

    private WheelieCompatibilityRegistry() {}

    public static WheelieContractResult contractForServer(ResourceLocation skillId, int mode) {
        return SERVER.get().contractFor(skillId, mode);
    }

    public static WheelieContractResult contractForClient(ResourceLocation skillId, int mode) {
        return CLIENT.get().contractFor(skillId, mode);
    }

    public static WheelieCompatibilitySnapshot serverSnapshot() { return SERVER.get(); }
    public static WheelieCompatibilitySnapshot clientSnapshot() { return CLIENT.get(); }
    /**
     * Replaces the handle wholesale; the caller must pass a fully built snapshot, since nothing
     * merges it with the old one.
     */
    public static void replaceServer(WheelieCompatibilitySnapshot snapshot) { SERVER.set(snapshot); }
    public static void replaceClient(WheelieCompatibilitySnapshot snapshot) { CLIENT.set(snapshot); }
}
