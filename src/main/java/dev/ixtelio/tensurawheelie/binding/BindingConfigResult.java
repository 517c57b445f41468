/*
 * Pairs a cast result with an optional binding, so a successful parse always carries a binding and
 * a failed one never does.
 */
package dev.ixtelio.tensurawheelie.binding;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import java.util.Objects;
import java.util.Optional;

/** Result of parsing configuration values into a normalized binding. */
public record BindingConfigResult(CastResult result, Optional<WheelieSpellBinding> binding) {
    /**
     * Both components must be non-null, so an absent binding must be passed as Optional.empty().
     */
    public BindingConfigResult {
        Objects.requireNonNull(result, "result");
        Objects.requireNonNull(binding, "binding");
    }

    public static BindingConfigResult success(WheelieSpellBinding binding) {
        return new BindingConfigResult(CastResult.SUCCESS, Optional.of(binding));
    }

    public static BindingConfigResult failure(CastResult result) {
        // Passing SUCCESS here throws, which keeps a SUCCESS result with no binding from ever
        // being built.
        if (result == CastResult.SUCCESS) throw new IllegalArgumentException("A failure cannot use SUCCESS");
        return new BindingConfigResult(result, Optional.empty());
    }
}
