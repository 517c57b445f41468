// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.multiplayer;

/** An entry of the multiplayer server list: its name and address. */
public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
