/*
 * Per-mode outcome of contract parsing, built only through the four factories. Standard and
 * special results carry the declared contract, special with one reason string. An invalid result
 * carries diagnostics but no contract, and an absent result has neither.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import java.util.List;
import java.util.Optional;

public record WheelieContractResult(Status status, Optional<WheelieDeclaredContract> contract,
        List<String> diagnostics) {
    /**
     * The copy is unmodifiable and detached, so later changes to the caller's list (such as the
     * parser's errors list) don't show through; a null list or element makes List.copyOf throw.
     */
    public WheelieContractResult {
        diagnostics = List.copyOf(diagnostics);
    }

    public static WheelieContractResult standard(WheelieDeclaredContract contract) {
        return new WheelieContractResult(Status.DECLARED_STANDARD, Optional.of(contract), List.of());
    }

    public static WheelieContractResult special(WheelieDeclaredContract contract, String reason) {
        return new WheelieContractResult(Status.DECLARED_SPECIAL, Optional.of(contract), List.of(reason));
    }

    public static WheelieContractResult invalid(List<String> diagnostics) {
        return new WheelieContractResult(Status.INVALID, Optional.empty(), diagnostics);
    }

    public static WheelieContractResult absent() {
        return new WheelieContractResult(Status.ABSENT, Optional.empty(), List.of());
    }

    public enum Status {
        DECLARED_STANDARD,
        DECLARED_SPECIAL,
        INVALID,
        ABSENT
    }
}
