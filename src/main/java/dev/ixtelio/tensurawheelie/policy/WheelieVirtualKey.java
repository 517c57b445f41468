/*
 * Pairs key semantics with an optional boxed key number. The constructor requires a number exactly
 * when the semantics is FIXED_VIRTUAL_KEY, and the factories build only valid pairs.
 */
package dev.ixtelio.tensurawheelie.policy;

import java.util.OptionalInt;

/**
 * Typed key semantics. Only FIXED_VIRTUAL_KEY carries a key number; other semantics resolve to no key.
 */
public record WheelieVirtualKey(WheelieKeySemantics semantics, Integer fixedKeyNumber) {
    public WheelieVirtualKey {
        if (semantics == WheelieKeySemantics.FIXED_VIRTUAL_KEY && fixedKeyNumber == null) {
            throw new IllegalArgumentException("A fixed virtual key requires a key number");
        }
        if (semantics != WheelieKeySemantics.FIXED_VIRTUAL_KEY && fixedKeyNumber != null) {
            throw new IllegalArgumentException("Only FIXED_VIRTUAL_KEY may contain a key number");
        }
    }

    /**
     * The int is autoboxed, so the constructor's null check always passes.
     */
    public static WheelieVirtualKey fixed(int keyNumber) {
        return new WheelieVirtualKey(WheelieKeySemantics.FIXED_VIRTUAL_KEY, keyNumber);
    }

    public static WheelieVirtualKey notApplicable() {
        return new WheelieVirtualKey(WheelieKeySemantics.NOT_APPLICABLE, null);
    }

    /**
     * Only MODE_DERIVED, CUSTOM or UNSUPPORTED get through here; the other two semantics have
     * their own factories.
     */
    public static WheelieVirtualKey unsupported(WheelieKeySemantics semantics) {
        if (semantics == WheelieKeySemantics.FIXED_VIRTUAL_KEY || semantics == WheelieKeySemantics.NOT_APPLICABLE) {
            throw new IllegalArgumentException("Use the dedicated factory for " + semantics);
        }
        return new WheelieVirtualKey(semantics, null);
    }

    /**
     * The mode argument does not affect the result. For example, fixed(-2).resolve(3) returns
     * OptionalInt.of(-2), and every non-fixed key returns empty.
     */
    public OptionalInt resolve(int mode) {
        return semantics == WheelieKeySemantics.FIXED_VIRTUAL_KEY
                ? OptionalInt.of(fixedKeyNumber)
                : OptionalInt.empty();
    }
}
