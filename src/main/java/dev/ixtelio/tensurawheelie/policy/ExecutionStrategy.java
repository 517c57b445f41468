/*
 * Execution strategies; PRESS_RELEASE policies need a positive hold limit, TOGGLE none.
 */
package dev.ixtelio.tensurawheelie.policy;

public enum ExecutionStrategy {
    PRESS_RELEASE,
    TOGGLE
}
