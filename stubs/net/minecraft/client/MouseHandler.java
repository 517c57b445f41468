// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client;

/**
 * The mouse: cursor position in window (screen) pixels and whether the game holds the cursor. Grabbing and
 * releasing put the cursor at the window's centre; grabbing needs a focused window.
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** Moves the cursor, in window pixels. */
    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        if (!minecraft.isWindowActive() || mouseGrabbed) {
            return;
        }
        mouseGrabbed = true;
        centre();
    }

    public void releaseMouse() {
        if (!mouseGrabbed) {
            return;
        }
        mouseGrabbed = false;
        centre();
    }

    private void centre() {
        setPosition(minecraft.getWindow().getScreenWidth() / 2.0, minecraft.getWindow().getScreenHeight() / 2.0);
    }
}
