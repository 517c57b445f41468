/*
 * Lists the kinds of extra input a declared contract can name.
 */
package dev.ixtelio.tensurawheelie.compatibility;

public enum CompatibilityAdditionalInput { NONE, SCROLL, NUMBER_ACTION, REAL_KEY, CUSTOM, DYNAMIC }
