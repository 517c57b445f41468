/*
 * Rule NativeModeAvailability applies: mode zero only, or reachable through nextMode.
 */
package dev.ixtelio.tensurawheelie.policy;

public enum ModeAvailabilityRule {
    BASE_MODE,
    NATIVE_NEXT_MODE_REACHABLE
}
