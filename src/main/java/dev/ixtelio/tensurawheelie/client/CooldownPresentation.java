/*
 * Cooldown seconds, clamped to zero by of; active means positive, and the label is the bare
 * number.
 */
package dev.ixtelio.tensurawheelie.client;

record CooldownPresentation(int seconds) {
    static CooldownPresentation of(int seconds) {
        return new CooldownPresentation(Math.max(0, seconds));
    }

    boolean active() {
        return seconds > 0;
    }

    String label() {
        return Integer.toString(seconds);
    }
}
