/*
 * SUCCESS and PENDING_SERVER are the values CastAttempt treats as non-failures. Every other
 * constant is a rejection reason shared by parsing, routing and server checks.
 */
package dev.ixtelio.tensurawheelie.cast;

/** Common rejection reasons for local fast paths and server-authoritative casting. */
public enum CastResult {
    SUCCESS,
    PENDING_SERVER,
    BINDING_NOT_CONFIGURED,
    INVALID_SKILL_ID,
    INVALID_ACTIVATION_TYPE,
    INVALID_SKILL,
    NOT_LEARNED,
    INVALID_MODE,
    NOT_EQUIPPED,
    NOT_TOGGLEABLE,
    UNSUPPORTED_SKILL,
    UNSUPPORTED_MODE,
    UNSUPPORTED_KEY_SEMANTICS,
    NOT_SLOTTEABLE,
    MODE_NOT_AVAILABLE,
    BUSY,
    SESSION_LIMIT,
    RATE_LIMITED,
    ON_COOLDOWN,
    SESSION_NOT_FOUND,
    SESSION_EXPIRED,
    SESSION_NOT_OWNED,
    SERVER_REJECTED
}
