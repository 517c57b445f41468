// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/** Posted on the game bus before the server (re)loads its data packs; mods add their listeners. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners added, in order, for the host to run over the data packs. */
    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
