/*
 * Advances a wheel binding to the next option for the same skill, using binding equality to find
 * the current one, wrapping at the end, and starting from the first option when the current
 * binding is not listed.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.List;

final class WheelBindingCycle {
    private WheelBindingCycle() {
    }

    static DesiredWheelBinding nextMode(DesiredWheelBinding current, List<DesiredWheelBinding> nativeOptions) {
        List<DesiredWheelBinding> modes = nativeOptions.stream()
                .filter(option -> option.skillId().equals(current.skillId()))
                .toList();
        if (modes.isEmpty()) return current;
        // With fewer than two matching options there is nothing to cycle to, so the current
        // binding is kept.
        if (modes.size() < 2) return current;
        int index = modes.indexOf(current);
        // Example with three options: index 2 wraps to 0, and an unlisted current (index -1) goes
        // to option 0.
        return modes.get(index < 0 ? 0 : ((index + 1) % modes.size()));
    }
}
