/*
 * Lists the key lifecycles a contract may declare; press-hold-release is the only one.
 */
package dev.ixtelio.tensurawheelie.compatibility;

public enum CompatibilityLifecycle { PRESS_HOLD_RELEASE }
