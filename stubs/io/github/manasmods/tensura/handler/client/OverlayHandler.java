// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.handler.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The skill mod's HUD overlays, by id (0 status effects, 1 the bars): each one's position (x, y; none until set),
 * scale, whether it uses the default layout and whether it is anchored left. The setters stand for the player's
 * HUD settings. {@link #renderAbilities()} draws the ability-slot HUD; here it only counts the draws.
 */
public final class OverlayHandler {
    private static final Map<Integer, float[]> POSITIONS = new HashMap<>();
    private static final Map<Integer, Float> SCALES = new HashMap<>();
    private static final Map<Integer, Boolean> DEFAULT_RENDERING = new HashMap<>();
    private static final Map<Integer, Boolean> LEFT_SIDE = new HashMap<>();
    private static int abilityRenderCount;

    private OverlayHandler() {
    }

    /** The overlay's position {x, y}, or null when it has none. */
    public static float[] getPositionsById(int id) {
        float[] position = POSITIONS.get(id);
        return position == null ? null : position.clone();
    }

    /** Sets the overlay's position; null clears it. */
    public static void setPositionsById(int id, float[] position) {
        if (position == null) {
            POSITIONS.remove(id);
        } else {
            POSITIONS.put(id, position.clone());
        }
    }

    /** The overlay's scale, 1 unless set. */
    public static float getScaleById(int id) {
        return SCALES.getOrDefault(id, 1.0F);
    }

    public static void setScaleById(int id, float scale) {
        SCALES.put(id, scale);
    }

    /** Whether the overlay uses the default layout; true unless set. */
    public static boolean isDefaultRendering(int id) {
        return DEFAULT_RENDERING.getOrDefault(id, true);
    }

    public static void setDefaultRendering(int id, boolean defaultRendering) {
        DEFAULT_RENDERING.put(id, defaultRendering);
    }

    /** Whether the overlay is anchored to the left edge; true unless set. */
    public static boolean isLeftSide(int id) {
        return LEFT_SIDE.getOrDefault(id, true);
    }

    public static void setLeftSide(int id, boolean leftSide) {
        LEFT_SIDE.put(id, leftSide);
    }

    /** Clears every setting back to none/defaults. */
    public static void reset() {
        POSITIONS.clear();
        SCALES.clear();
        DEFAULT_RENDERING.clear();
        LEFT_SIDE.clear();
        abilityRenderCount = 0;
    }

    /** Draws the ability-slot HUD (counted; see {@link #abilityRenderCount()}). */
    public static void renderAbilities() {
        abilityRenderCount++;
    }

    /** How many times the ability-slot HUD was drawn. */
    public static int abilityRenderCount() {
        return abilityRenderCount;
    }
}
