/*
 * Progression filters, each with a translated label, that decide which SkillProgressionState
 * values they let through.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.network.chat.Component;

enum SkillProgressionFilter {
  LEARNED("screen.tensura_wheelie.progression.learned"),
  LEARNING("screen.tensura_wheelie.progression.learning"),
  MASTERED("screen.tensura_wheelie.progression.mastered");

  private final String translationKey;

  SkillProgressionFilter(String translationKey) {
    this.translationKey = translationKey;
  }

  Component label() {
    return Component.translatable(this.translationKey);
  }

  /**
   * LEARNING matches DISCOVERED (negative mastery), LEARNED excludes MASTERED, and no filter
   * accepts UNDISCOVERED.
   */
  boolean accepts(SkillProgressionState state) {
    return switch (this) {
      case LEARNED -> state == SkillProgressionState.LEARNED;
      case LEARNING -> state == SkillProgressionState.DISCOVERED;
      case MASTERED -> state == SkillProgressionState.MASTERED;
    };
  }
}
