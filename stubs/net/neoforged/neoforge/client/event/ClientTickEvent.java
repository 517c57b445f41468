// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus around each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Posted after the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
