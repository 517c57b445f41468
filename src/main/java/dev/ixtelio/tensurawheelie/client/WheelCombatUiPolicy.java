/*
 * Boolean rules tying the radial wheel to the HUD flag: it opens, shows and takes input only while
 * the flag is on, and an open wheel must close once the flag turns off. Bindings stay enabled
 * whatever the flag.
 */
package dev.ixtelio.tensurawheelie.client;

final class WheelCombatUiPolicy {
	private WheelCombatUiPolicy() {
	}

	static boolean allowsRadialOpen(boolean showWheelieHud) {
		return showWheelieHud;
	}

	static boolean radialVisible(boolean showWheelieHud, boolean wheelStateOpen) {
		return showWheelieHud && wheelStateOpen;
	}

	static boolean consumesInput(boolean showWheelieHud, boolean wheelStateOpen) {
		return showWheelieHud && wheelStateOpen;
	}

	static boolean mustCloseRadial(boolean showWheelieHud, boolean wheelStateOpen) {
		return !showWheelieHud && wheelStateOpen;
	}

	static boolean bindingsEnabled(boolean showWheelieHud) {
		return true;
	}
}
