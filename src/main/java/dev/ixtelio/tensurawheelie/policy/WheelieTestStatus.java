package dev.ixtelio.tensurawheelie.policy;

/**
 * How a policy was tested; this does not change its support status.
 */
public enum WheelieTestStatus {
    AUTO_AND_MANUAL,
    AUTO_ONLY,
    DECLARED,
    GENERIC;

    public WheelieSupportStatus supportStatus() {
        // Every test status maps to SUPPORTED.
        return WheelieSupportStatus.SUPPORTED;
    }
}
