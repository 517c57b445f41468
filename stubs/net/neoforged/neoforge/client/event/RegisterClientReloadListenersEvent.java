// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus so mods add listeners that {@code Minecraft.reloadResourcePacks()} calls. */
public class RegisterClientReloadListenersEvent extends Event {
    private final Minecraft minecraft;

    public RegisterClientReloadListenersEvent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        minecraft.addReloadListener(listener);
    }
}
