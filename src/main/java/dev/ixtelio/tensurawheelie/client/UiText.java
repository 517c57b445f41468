/*
 * Fits label text into a pixel width by scaling it down first and truncating it only as a last
 * resort. fitToWidth scales the text down until the scale would drop below minimumScale, and only
 * then truncates at that minimum scale. Truncation binary-searches for the longest prefix that
 * still fits with "..." appended. The Component overloads return the original Component when
 * nothing changed. Otherwise they build a literal that carries only the root style.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

final class UiText {
    private static final String ELLIPSIS = "...";

    private UiText() {
    }

    static Component truncateToWidth(Component text, Font font, int maxPixelWidth) {
        String source = text.getString();
        String truncated = truncateToWidth(source, font::width, maxPixelWidth);
        // A changed result is a new literal with the root style only, so styles on sibling
        // components are not carried over.
        return truncated.equals(source) ? text : Component.literal(truncated).withStyle(text.getStyle());
    }

    static FittedText fitToWidth(Component text, Font font, int maxPixelWidth, float minimumScale) {
        var fitted = fitToWidth(text.getString(), font::width, maxPixelWidth, minimumScale);
        Component value = fitted.text().equals(text.getString())
                ? text
                : Component.literal(fitted.text()).withStyle(text.getStyle());
        return new FittedText(value, fitted.scale());
    }

    static FittedString fitToWidth(
            String text,
            ToIntFunction<String> width,
            int maxPixelWidth,
            float minimumScale
    ) {
        // A width of at least 1 keeps the division below away from zero.
        int actualWidth = Math.max(1, width.applyAsInt(text));
        if (actualWidth <= maxPixelWidth) {
            return new FittedString(text, 1.0F);
        }
        // Example: text 200 px wide with a maximum of 100 gives scale 0.5. With a minimum of 0.75
        // it is instead truncated to floor(100/0.75) = 133 logical pixels and drawn at 0.75.
        float scale = (float) maxPixelWidth / actualWidth;
        if (scale >= minimumScale) {
            return new FittedString(text, scale);
        }
        int logicalWidth = Math.max(1, (int) Math.floor(maxPixelWidth / minimumScale));
        String truncated = truncateToWidth(text, width, logicalWidth);
        return new FittedString(truncated, minimumScale);
    }

    static String truncateToWidth(String source, ToIntFunction<String> width, int maxPixelWidth) {
        // Null or empty text, or no room at all, yields an empty string.
        if (source == null || source.isEmpty() || maxPixelWidth <= 0) {
            return "";
        }
        if (width.applyAsInt(source) <= maxPixelWidth) {
            return source;
        }
        // If even the ellipsis alone does not fit, nothing is shown.
        if (width.applyAsInt(ELLIPSIS) > maxPixelWidth) {
            return "";
        }

        int low = 0;
        int high = source.length();
        while (low < high) {
            // Rounding mid up makes low = mid always make progress; low ends as the longest prefix
            // length that fits with the ellipsis, and it may be 0.
            int mid = (low + high + 1) >>> 1;
            String candidate = source.substring(0, mid) + ELLIPSIS;
            if (width.applyAsInt(candidate) <= maxPixelWidth) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // Stripping trailing spaces can only narrow the result, so it still fits.
        return source.substring(0, low).stripTrailing() + ELLIPSIS;
    }

    record FittedText(Component text, float scale) {
    }

    record FittedString(String text, float scale) {
    }
}
