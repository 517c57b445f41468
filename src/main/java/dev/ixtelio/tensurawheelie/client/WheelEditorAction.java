/*
 * Maps editor mouse buttons to slot actions, where a right click changes the mode only on an
 * occupied slot.
 */
package dev.ixtelio.tensurawheelie.client;

enum WheelEditorAction {
	SELECT_SPELL,
	CHANGE_MODE,
	CLEAR,
	NONE;

	static WheelEditorAction forMouseButton(int button, boolean occupied) {
		return switch (button) {
			case 0 -> SELECT_SPELL;
			case 1 -> occupied ? CHANGE_MODE : NONE;
			case 2 -> CLEAR;
			default -> NONE;
		};
	}
}
