/*
 * Lifecycle stages of an activation session, with CLOSED as the final one.
 */
package dev.ixtelio.tensurawheelie.server;

public enum SessionState {
    STARTING,
    HELD,
    RELEASING,
    CLOSED
}
