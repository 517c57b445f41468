package dev.ixtelio.tensurawheelie.cast;

/** Live or snapshotted facts required to validate an action without touching mutable skill state. */
public record SkillFacts(boolean registered, boolean learned, int modeCount, int equippedSlot,
        boolean toggleable) {
    /**
     * Sentinel value for equippedSlot.
     */
    public static final int NOT_EQUIPPED = -1;
}
