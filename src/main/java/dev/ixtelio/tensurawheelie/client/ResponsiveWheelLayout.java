/*
 * Sizes a radial wheel to fit the viewport above a reserved footer strip, clamping the outer
 * radius to 34–132. The center disc radius follows from the outer radius, and the icon, label and
 * keycap rings sit at fixed fractions of the span between them. In a 400×300 viewport the height
 * limit wins: (300 − 46) / 2 − 10 = 117.
 */
package dev.ixtelio.tensurawheelie.client;

record ResponsiveWheelLayout(
        float centerX,
        float centerY,
        float centerRadius,
        float iconRadius,
        float labelRadius,
        float keycapRadius,
        float outerRadius,
        int footerY
) {
    static ResponsiveWheelLayout compute(int viewportWidth, int viewportHeight) {
        float margin = viewportWidth < 360 ? 5.0f : 10.0f;
        float footerReserve = viewportHeight < 220 ? 34.0f : 46.0f;
        float maxByWidth = viewportWidth / 2.0f - margin;
        float maxByHeight = (viewportHeight - footerReserve) / 2.0f - margin;
        float outer = Math.max(34.0f, Math.min(132.0f, Math.min(maxByWidth, maxByHeight)));
        float centerX = viewportWidth / 2.0f;
        float usableHeight = viewportHeight - footerReserve;
        // Centers the wheel in the usable height; when the wheel does not fit, the lower bound is
        // applied last and wins, so the top edge keeps its margin.
        float centerY = Math.max(outer + margin, Math.min(usableHeight - outer - margin, usableHeight / 2.0f));
        float center = Math.min(29.0f, Math.max(16.0f, outer * 0.21f));
        float radialSpan = outer - center;
        float icon = center + radialSpan * 0.42f;
        float label = center + radialSpan * 0.67f;
        float keycap = center + radialSpan * 0.91f;
        // The footer goes 5 px below the wheel but never closer than 30 px to the bottom edge.
        int footerY = Math.min(viewportHeight - 30, Math.round(centerY + outer + 5.0f));
        return new ResponsiveWheelLayout(centerX, centerY, center, icon, label, keycap, outer, footerY);
    }
}
