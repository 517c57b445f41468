// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.neoforge.network.handling;

/** Handles a received payload of one type. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
