// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network;

import java.net.SocketAddress;

/** A network connection; only its remote address is kept. */
public class Connection {
    private final SocketAddress remoteAddress;

    /** {@code remoteAddress} may be null (a connection not yet or no longer bound to a peer). */
    public Connection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public SocketAddress getRemoteAddress() {
        return remoteAddress;
    }
}
