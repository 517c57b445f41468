/*
 * Lists how a contract identifies modes: native integer indices or dynamic.
 */
package dev.ixtelio.tensurawheelie.compatibility;

public enum CompatibilityModeIdentity { NATIVE_INTEGER_MODES, DYNAMIC }
