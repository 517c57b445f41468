package dev.ixtelio.tensurawheelie.client;

import java.util.List;

/**
 * Picks the first context mode that is accessible, otherwise mode 0 if accessible, otherwise the
 * first accessible mode.
 */
final class NativeModeSelection {
    private NativeModeSelection() {
    }

    static int select(List<Integer> accessibleModes, List<Integer> contextModes) {
        // Empty accessible list falls back to mode 0 even though it is not accessible.
        if (accessibleModes.isEmpty()) {
            return 0;
        }
        // Context modes are tried in order, so the first listed wins.
        for (int contextMode : contextModes) {
            if (accessibleModes.contains(contextMode)) {
                return contextMode;
            }
        }
        return accessibleModes.contains(0) ? 0 : accessibleModes.getFirst();
    }
}
