// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's side of the play connection. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
