/*
 * Decides what a quick-cast key press does, and copies canceled mouse button events into a key
 * mapping's pressed state.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

final class WheelQuickInputRouting {
    enum Action {
        NONE,
        CAST,
        MODE_CHANGE
    }

    private WheelQuickInputRouting() {}

    /**
     * Only a fresh press acts, and the modifier outranks castAllowed. For example, (true, false,
     * false) gives NONE and (true, true, false) gives MODE_CHANGE.
     */
    static Action decide(boolean risingEdge, boolean modifierDown, boolean castAllowed) {
        if (!risingEdge) {
            return Action.NONE;
        }
        if (modifierDown) {
            return Action.MODE_CHANGE;
        }
        return castAllowed ? Action.CAST : Action.NONE;
    }

    /** Applies a canceled mouse button event to the mapping's pressed state if the mapping uses that button. */
    static boolean mirrorCanceledMouseButton(KeyMapping mapping, int button, int action) {
        // Returns true only for a press or release on the mapping's own button; any other action
        // leaves the pressed state unchanged.
        if (!mapping.matchesMouse(button)) {
            return false;
        }
        if (action == GLFW.GLFW_PRESS) {
            mapping.setDown(true);
            return true;
        }
        if (action == GLFW.GLFW_RELEASE) {
            mapping.setDown(false);
            return true;
        }
        return false;
    }
}
