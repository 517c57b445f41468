/*
 * Only mouse button 1, the right button, opens the add-to-Wheelie screen on a skill click.
 */
package dev.ixtelio.tensurawheelie.client;

public final class TensuraSkillClickPolicy {
    private static final int RIGHT_MOUSE_BUTTON = 1;

    private TensuraSkillClickPolicy() {
    }

    public static boolean opensAddToWheelie(int mouseButton) {
        return mouseButton == RIGHT_MOUSE_BUTTON;
    }
}
