package dev.ixtelio.tensurawheelie.policy;

/**
 * Only FIXED_VIRTUAL_KEY carries a key number.
 */
public enum WheelieKeySemantics {
    FIXED_VIRTUAL_KEY,
    MODE_DERIVED,
    CUSTOM,
    UNSUPPORTED,
    NOT_APPLICABLE
}
