/*
 * Logs a rejected-descriptor warning at most once per minute for each distinct pair of source and
 * diagnostic text. The timestamps live in one static map that the synchronized warn method both
 * reads and updates.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import dev.ixtelio.tensurawheelie.TensuraWheelie;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

final class WheelieContractWarnings {
    private static final long INTERVAL_MILLIS = Duration.ofMinutes(1).toMillis();
    private static final Map<String, Long> LAST_WARNING = new LinkedHashMap<>();

    private WheelieContractWarnings() {
    }

    /**
     * The key joins source and diagnostic, so the same diagnostic from two sources is throttled
     * separately.
     */
    static synchronized void warn(ResourceLocation source, String diagnostic) {
        String key = source + "|" + diagnostic;
        long now = System.currentTimeMillis();
        // Long.MIN_VALUE marks a key never logged, which always passes the interval check.
        long previous = LAST_WARNING.getOrDefault(key, Long.MIN_VALUE);
        if (previous != Long.MIN_VALUE && now - previous < INTERVAL_MILLIS) {
            return;
        }
        LAST_WARNING.put(key, now);
        TensuraWheelie.LOGGER.warn(
                "Rejected Wheelie compatibility descriptor {}: {}. The affected mode remains default-deny.",
                source, diagnostic);
    }
}
