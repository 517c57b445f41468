/*
 * Limits how many requests each player may make within a fixed window of server ticks, with one
 * counter per player UUID. A new window starts at the first request after the previous one has
 * lapsed, so the limit resets in steps rather than sliding.
 */
package dev.ixtelio.tensurawheelie.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PressRateLimiter {
    public static final int DEFAULT_MAX_REQUESTS = 6;
    public static final int DEFAULT_WINDOW_TICKS = 20;

    private final int maxRequests;
    private final int windowTicks;
    private final Map<UUID, Window> windows = new HashMap<>();

    public PressRateLimiter() {
        this(DEFAULT_MAX_REQUESTS, DEFAULT_WINDOW_TICKS);
    }

    public PressRateLimiter(int maxRequests, int windowTicks) {
        if (maxRequests <= 0 || windowTicks <= 0) {
            throw new IllegalArgumentException("Rate limit values must be positive");
        }
        this.maxRequests = maxRequests;
        this.windowTicks = windowTicks;
    }

    public boolean allow(UUID playerId, long nowTick) {
        Window window = windows.get(playerId);
        // With the defaults of 6 and 20, requests at ticks 100 through 105 pass and a seventh at
        // tick 110 is refused. One at tick 120 passes because 120 minus 100 is at least 20, and it
        // opens a new window counted as 1.
        if (window == null || nowTick - window.startedAtTick >= windowTicks) {
            windows.put(playerId, new Window(nowTick, 1));
            return true;
        }
        if (window.count >= maxRequests) {
            return false;
        }
        window.count++;
        return true;
    }

    public void clear(UUID playerId) {
        windows.remove(playerId);
    }

    public void clear() {
        windows.clear();
    }

    private static final class Window {
        private final long startedAtTick;
        private int count;

        private Window(long startedAtTick, int count) {
            this.startedAtTick = startedAtTick;
            this.count = count;
        }
    }
}
