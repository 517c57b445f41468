/*
 * Computes where one of eight radial wheel slots puts its icon, name label and keycap on screen.
 * Slot 0 points up and each next index turns 45 degrees clockwise, because screen y grows
 * downward. Most slots place all three parts along the slot's ray at their own radii. Slots 2 and
 * 6, east and west, instead lay the name on a horizontal line between a pulled-in icon and the
 * keycap.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.WheelPage;

record WheelSlotLayout(
        float iconX,
        float iconY,
        float nameX,
        float nameY,
        int nameWidth,
        float keycapX,
        float keycapY
) {
    static WheelSlotLayout compute(
            int index,
            float centerX,
            float centerY,
            float iconRadius,
            float labelRadius,
            float keycapRadius,
            float outerRadius
    ) {
        // Uses an icon card 26 wide and a keycap 15 wide.
        return compute(index, centerX, centerY, iconRadius, labelRadius, keycapRadius, outerRadius, 26, 15);
    }

    static WheelSlotLayout compute(
            int index,
            float centerX,
            float centerY,
            float iconRadius,
            float labelRadius,
            float keycapRadius,
            float outerRadius,
            int iconCardSize,
            int keycapWidth
    ) {
        // Indices outside 0 to 7 are rejected before any geometry is computed.
        if (index < 0 || index >= WheelPage.SLOTS_PER_PAGE) {
            throw new IllegalArgumentException("Wheel slot index must be between 0 and 7");
        }

        // Index 0 gives -π/2, straight up. Index 2 gives 0, to the right. Index 4 gives π/2,
        // straight down. Index 6 gives π, to the left.
        double radians = -Math.PI / 2 + index * Math.PI / 4;
        if (isEastWest(index)) {
            return horizontal(index, centerX, centerY, iconRadius, keycapRadius, outerRadius,
                    iconCardSize, keycapWidth, radians);
        }

        // The label is raised 4 pixels. Its width is the chord of a 45-degree sector at the label
        // radius, less 5, and at least 30. For a label radius of 80: 2·80·sin(π/8) ≈ 61.2, minus 5
        // rounds to 56.
        return new WheelSlotLayout(
                radialX(centerX, iconRadius, radians),
                radialY(centerY, iconRadius, radians),
                radialX(centerX, labelRadius, radians),
                radialY(centerY, labelRadius, radians) - 4f,
                Math.max(30, Math.round(2f * labelRadius * (float) Math.sin(Math.PI / 8) - 5f)),
                radialX(centerX, keycapRadius, radians),
                radialY(centerY, keycapRadius, radians)
        );
    }

    static boolean isEastWest(int index) {
        return index == 2 || index == 6;
    }

    private static WheelSlotLayout horizontal(
            int index,
            float centerX,
            float centerY,
            float iconRadius,
            float keycapRadius,
            float outerRadius,
            int iconCardSize,
            int keycapWidth,
            double radians
    ) {
        // The icon is pulled inward by 24% of the ring span, kept between 5 and 14. With icon
        // radius 70 and outer radius 110, the span is 40, the inset is 9.6 and the icon sits at
        // 60.4.
        float radialSpan = Math.max(1f, outerRadius - iconRadius);
        float iconInset = Math.min(14f, Math.max(5f, radialSpan * 0.24f));
        float horizontalIconRadius = Math.max(1f, iconRadius - iconInset);
        float labelClearance = 2f;
        // The label starts past the icon's half-width plus 2. In the example that is 60.4 + 13 + 2
        // = 75.4.
        float innerEdge = horizontalIconRadius + iconCardSize / 2f + labelClearance;
        float outerClearance = 3f;
        // A keycap width of 0 or less means the label may run to 3 short of the outer radius.
        // Otherwise it stops 2 short of the keycap's inner edge. A keycap at radius 100, width 15,
        // gives 90.5.
        float outerEdge = keycapWidth > 0
                ? keycapRadius - keycapWidth / 2f - labelClearance
                : outerRadius - outerClearance;
        // The width is at least 1 even when the edges cross. The label is centered in its span:
        // floor(90.5 − 75.4) = 15 wide, centered at 82.9.
        int nameWidth = Math.max(1, (int) Math.floor(outerEdge - innerEdge));
        float nameRadius = innerEdge + nameWidth / 2f;
        // Slot 2 extends to the right of center and slot 6 to the left.
        float direction = index == 2 ? 1f : -1f;

        // Only the keycap stays on the slot's ray, as in the radial case.
        return new WheelSlotLayout(
                centerX + direction * horizontalIconRadius,
                centerY,
                centerX + direction * nameRadius,
                centerY - 4f,
                nameWidth,
                radialX(centerX, keycapRadius, radians),
                radialY(centerY, keycapRadius, radians)
        );
    }

    private static float radialX(float center, float radius, double radians) {
        return center + (float) Math.cos(radians) * radius;
    }

    private static float radialY(float center, float radius, double radians) {
        return center + (float) Math.sin(radians) * radius;
    }
}
