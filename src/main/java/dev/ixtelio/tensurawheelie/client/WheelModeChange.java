/*
 * Writes a new binding into one slot of the current page and returns the profile that update
 * produces.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

final class WheelModeChange {
	private WheelModeChange() {
	}

	static WheelProfile apply(WheelProfile profile, int slot, DesiredWheelBinding next) {
		return profile.updateCurrent(page -> page.assign(slot, next));
	}
}
