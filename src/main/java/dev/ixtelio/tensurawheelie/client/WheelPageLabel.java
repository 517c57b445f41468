/*
 * Builds page labels numbered from one. An unnamed page shows only its number. A named page shows
 * its number and name in the full label, and only its name in the short one.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import net.minecraft.network.chat.Component;

final class WheelPageLabel {
	private WheelPageLabel() {
	}

	static Component full(WheelProfile profile) {
		int number = profile.currentPage() + 1;
		String name = profile.page().name();
		return name.isEmpty()
			? Component.translatable("screen.tensura_wheelie.page", number)
			: Component.translatable("screen.tensura_wheelie.page_named", number, name);
	}

	static Component shortName(WheelProfile profile) {
		return profile.page().name().isEmpty()
			? Component.translatable("screen.tensura_wheelie.page", profile.currentPage() + 1)
			: Component.literal(profile.page().name());
	}
}
