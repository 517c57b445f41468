/*
 * Collects the modes reached by repeatedly applying a next-mode function, starting from mode 0.
 */
package dev.ixtelio.tensurawheelie.policy;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.IntUnaryOperator;

public final class ModeReachability {
    private ModeReachability() {
    }

    public static Set<Integer> forwardCycle(int modeCount, IntUnaryOperator nextMode) {
        if (modeCount <= 0) {
            return Set.of();
        }

        LinkedHashSet<Integer> reachable = new LinkedHashSet<>();
        int current = 0;
        // The walk stops at the first repeated mode, because add returns false; it also stops at
        // an out-of-range mode or after modeCount + 1 steps. With 3 modes and 0→2→0 it returns {0,
        // 2}.
        for (int step = 0; step <= modeCount && current >= 0 && current < modeCount && reachable.add(current); step++) {
            // Follow the forward mode cycle, bounded to one pass plus its starting mode.
            current = nextMode.applyAsInt(current);
        }
        return Set.copyOf(reachable);
    }
}
