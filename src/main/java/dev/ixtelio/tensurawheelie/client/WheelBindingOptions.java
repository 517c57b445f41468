/*
 * Turns each mode the resolver reports as accessible for a catalog entry's skill into a wheel
 * binding of that skill id and mode number, keeping the resolver's order.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;

final class WheelBindingOptions {
	private WheelBindingOptions() {
	}

	static List<DesiredWheelBinding> nativeOptions(LocalPlayer player, SkillCatalogEntry entry) {
		return TensuraModeResolver.accessibleModes(player, entry.instance()).stream()
			.map(mode -> new DesiredWheelBinding(entry.skillId(), mode.intValue()))
			.toList();
	}
}
