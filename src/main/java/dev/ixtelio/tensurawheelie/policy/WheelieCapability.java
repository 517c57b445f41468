package dev.ixtelio.tensurawheelie.policy;

/**
 * Requirements a policy can list for a cast to go ahead.
 */
public enum WheelieCapability {
    LEARNED,
    NON_NEGATIVE_MASTERY,
    VALID_MODE,
    TENSURA_SKILL,
    SLOTTEABLE,
    SERVER_RESOLVED_TARGET,
    ORIGINAL_TOGGLE_PIPELINE
}
