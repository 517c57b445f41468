/*
 * Hooks into client resource reloads so the wheel's skill catalog is rebuilt after resource packs
 * change. It registers on the mod event bus, on the client side only.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "tensura_wheelie", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
final class WheelieClientResources {
    private WheelieClientResources() {
    }

    @SubscribeEvent
    static void registerReloadListener(RegisterClientReloadListenersEvent event) {
        // The listener does no loading itself. It only invalidates the catalog, so the next read
        // rebuilds it against the new resources.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager ->
            WheelSkillCatalog.invalidate());
    }
}
