/*
 * Pairs a client-side cast result with the captured activation, present for SUCCESS and
 * PENDING_SERVER and empty for every failure.
 */
package dev.ixtelio.tensurawheelie.cast;

import java.util.Objects;
import java.util.Optional;

/** Client cast result plus any context needed for later transport/release. */
public record CastAttempt(CastResult result, Optional<CapturedActivation> context) {
    public CastAttempt {
        Objects.requireNonNull(result, "result");
        Objects.requireNonNull(context, "context");
    }

    public static CastAttempt success(CapturedActivation context) {
        return new CastAttempt(CastResult.SUCCESS, Optional.of(context));
    }

    /**
     * PENDING_SERVER still keeps its context, which is needed later to match a server session or a
     * release.
     */
    public static CastAttempt pending(CapturedActivation context) {
        return new CastAttempt(CastResult.PENDING_SERVER, Optional.of(context));
    }

    /**
     * Both SUCCESS and PENDING_SERVER are refused here, so a failure can never carry a result that
     * counts as accepted.
     */
    public static CastAttempt failure(CastResult result) {
        if (result == CastResult.SUCCESS || result == CastResult.PENDING_SERVER) {
            throw new IllegalArgumentException("A failure cannot use a successful result");
        }
        return new CastAttempt(result, Optional.empty());
    }
}
