/*
 * Where a policy decision came from; set by WheeliePolicyDecision factories.
 */
package dev.ixtelio.tensurawheelie.policy;

public enum WheelieResolutionSource {
    EXPLICIT_OVERRIDE,
    DECLARED_GENERIC,
    DECLARED_SPECIAL,
    INVALID_DESCRIPTOR,
    GENERIC_TENSURA_BRIDGE,
    PROVEN_INCOMPATIBLE,
    NOT_APPLICABLE
}
