package dev.ixtelio.tensurawheelie.cast;

/** Final routing decision after policy validation. */
public enum WheelieCastRoute {
    MANASCORE_EQUIPPED,
    WHEELIE_PRESS_RELEASE,
    MANASCORE_TOGGLE
}
