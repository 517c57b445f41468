// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/** The connection a payload came in on. */
public interface IPayloadContext {
    /** On the server the player who sent it; on the client the local player. */
    Player player();

    /** Sends a payload back the way this one came. */
    void reply(CustomPacketPayload payload);
}
