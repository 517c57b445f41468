// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package dev.architectury.event;

/**
 * What a listener of an {@link Event} answers: pass lets the next listener run; an interrupt
 * stops the evaluation and carries a verdict (true, false).
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, Boolean.TRUE);
    private static final EventResult FALSE = new EventResult(true, Boolean.FALSE);

    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) {
        this.interrupt = interrupt;
        this.value = value;
    }

    /** Goes on to the next listener; the action goes ahead unchanged. */
    public static EventResult pass() {
        return PASS;
    }

    /** Stops the evaluation and allows the action. */
    public static EventResult interruptTrue() {
        return TRUE;
    }

    /** Stops the evaluation and cancels the action. */
    public static EventResult interruptFalse() {
        return FALSE;
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupt;
    }

    /** True when the result cancels the action. */
    public boolean isFalse() {
        return Boolean.FALSE.equals(value);
    }

    @Override
    public String toString() {
        return interrupt ? "EventResult[interrupt " + value + "]" : "EventResult[pass]";
    }
}
