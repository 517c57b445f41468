/*
 * Result of evaluateUseEligibility: denied, allowed while still learning, or allowed as already
 * learned.
 */
package dev.ixtelio.tensurawheelie.server;

public enum UseEligibility {
    DENIED,
    LEARNING_ALLOWED,
    LEARNED_ALLOWED
}
