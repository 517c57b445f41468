/*
 * Support levels: explicit blocks report SPECIAL, and default rejections report UNSUPPORTED.
 */
package dev.ixtelio.tensurawheelie.policy;

public enum WheelieSupportStatus {
    SUPPORTED,
    UNSUPPORTED,
    SPECIAL
}
