/*
 * Ranks a skill's progress from absent through discovered and learned to mastered.
 */
package dev.ixtelio.tensurawheelie.client;

public enum SkillProgressionState {
  UNDISCOVERED, DISCOVERED, LEARNED, MASTERED;

  public static SkillProgressionState classify(boolean present, double mastery, boolean mastered) {
    if (!present) return UNDISCOVERED;
    // Any negative mastery, even -0.5, counts as DISCOVERED before the mastered flag is consulted.
    if (mastery < 0) return DISCOVERED;
    return mastered ? MASTERED : LEARNED;
  }

  public boolean learned() {
    return this == LEARNED || this == MASTERED;
  }
}
