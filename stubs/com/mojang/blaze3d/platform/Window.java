// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.blaze3d.platform;

/**
 * The game window: its size in screen pixels and the GUI scale. The GUI-scaled size is the screen size divided by
 * the scale, rounded up.
 */
public final class Window {
    private int screenWidth;
    private int screenHeight;
    private double guiScale;

    /** A 1920x1080 window at GUI scale 4 (a 480x270 GUI). */
    public Window() {
        this(1920, 1080, 4.0);
    }

    public Window(int screenWidth, int screenHeight, double guiScale) {
        setScreenSize(screenWidth, screenHeight);
        setGuiScale(guiScale);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(screenWidth / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(screenHeight / guiScale);
    }

    /** Sets the size in screen pixels; 0 stands for a minimised window. */
    public void setScreenSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative window size " + width + "x" + height);
        }
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setGuiScale(double scale) {
        if (!(scale > 0.0)) {
            throw new IllegalArgumentException("GUI scale must be positive: " + scale);
        }
        this.guiScale = scale;
    }
}
