package dev.ixtelio.tensurawheelie.config;

import dev.ixtelio.tensurawheelie.TensuraWheelie;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Selects the active per-world {@link WheelProfileStore}. Sharing the live
 * profile here instead of merely sharing a file path lets all callers observe
 * the committed state.
 */
public final class WheelProfiles {
    @Deprecated
    public static final String FILE_NAME = WheelProfilePaths.LEGACY_FILE_NAME;

    private static WheelProfileStore store;
    private static String boundIdentity;

    /** In-memory profile used while no world is bound; never persisted. */
    private static WheelProfile unboundEphemeral;

    private WheelProfiles() {
    }

    /** Resolve the current world identity and switch profile storage. */
    public static synchronized void bindToCurrentWorld(Minecraft minecraft) {
        bindToWorld(WheelWorldIdentity.resolve(minecraft));
    }

    /** Bind to a known world identity. */
    public static synchronized void bindToWorld(String worldIdentity) {
        // Rebinding to the same identity keeps the live store, so cached state and pending edits
        // survive.
        if (worldIdentity.equals(boundIdentity) && store != null) {
            return;
        }
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path path = WheelProfilePaths.profileFile(configDir, worldIdentity);
        try {
            // The legacy global file is tried first; if it fills the world file, the broken-stem
            // recovery sees it exists and does nothing.
            WheelProfilePaths.migrateLegacyGlobalProfile(configDir, path);
            WheelProfilePaths.migrateBrokenSingleplayerProfile(configDir, path);
        } catch (IOException exception) {
            // A failed migration is logged and binding continues, so the store may then create a
            // fresh profile.
            TensuraWheelie.LOGGER.error("Could not migrate legacy Wheelie profile into {}", path, exception);
        }
        // The empty page is only a seed for when no file exists after migration.
        store = new WheelProfileStore(path, WheelPage::empty);
        boundIdentity = worldIdentity;
        // Edits made while unbound are dropped on bind, not merged into the world profile.
        unboundEphemeral = null;
        TensuraWheelie.LOGGER.debug("Bound Wheelie profile to world identity {}", worldIdentity);
    }

    /** Drop the active profile binding. */
    public static synchronized void clearWorldBinding() {
        store = null;
        boundIdentity = null;
        unboundEphemeral = null;
    }

    public static synchronized boolean isBound() {
        return store != null;
    }

    public static synchronized String boundIdentity() {
        return boundIdentity;
    }

    public static synchronized WheelProfile get() {
        if (store != null) {
            return store.profile();
        }
        if (unboundEphemeral == null) {
            unboundEphemeral = WheelProfile.defaults();
        }
        return unboundEphemeral;
    }

    public static synchronized WheelProfile update(UnaryOperator<WheelProfile> operation) {
        if (store != null) {
            return store.update(operation);
        }
        // Unbound edits live only in memory and are discarded on the next bind or clear.
        unboundEphemeral = operation.apply(get());
        return unboundEphemeral;
    }
}
