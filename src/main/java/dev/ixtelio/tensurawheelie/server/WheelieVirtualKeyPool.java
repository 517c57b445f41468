/*
 * Hands out virtual key numbers for a player's sessions, counting down from -2 through -9 and
 * returning the first number not already used by the given sessions. It returns empty when all
 * eight are taken.
 */
package dev.ixtelio.tensurawheelie.server;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;

public final class WheelieVirtualKeyPool {
    public static final int MAX_SESSIONS_PER_PLAYER = 8;
    public static final int BASE_VIRTUAL_KEY = -2;

    private WheelieVirtualKeyPool() {
    }

    public static OptionalInt allocate(Collection<WheelieActivationSession> existing) {
        Set<Integer> used = existing.stream()
                .map(WheelieActivationSession::virtualKeyNumber)
                .collect(Collectors.toSet());
        for (int offset = 0; offset < MAX_SESSIONS_PER_PLAYER; offset++) {
            // Offset 0 gives -2 and offset 7 gives -9; for example, with -2 and -3 in use the
            // result is -4.
            int candidate = BASE_VIRTUAL_KEY - offset;
            if (!used.contains(candidate)) {
                return OptionalInt.of(candidate);
            }
        }
        return OptionalInt.empty();
    }
}
