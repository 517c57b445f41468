// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.network.protocol;

/** The direction a packet travels. */
public enum PacketFlow {
    /** Client to server. */
    SERVERBOUND,
    /** Server to client. */
    CLIENTBOUND
}
