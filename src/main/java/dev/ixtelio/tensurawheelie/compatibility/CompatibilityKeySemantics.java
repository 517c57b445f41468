/*
 * Says whether a contract's key may be virtual or must be real.
 */
package dev.ixtelio.tensurawheelie.compatibility;

public enum CompatibilityKeySemantics { VIRTUAL_KEY_SAFE, REAL_KEY_REQUIRED }
