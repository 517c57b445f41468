/*
 * Turns a skill instance's mastery into a current/maximum pair plus a percentage for display;
 * unavailable() is the all-zero result used when nothing can be shown.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.entity.LivingEntity;

record SkillMasteryProgress(int current, int maximum, int percentage) {
  static SkillMasteryProgress from(ManasSkillInstance instance, LivingEntity entity) {
    if (instance == null || instance.getSkill() == null) {
      return unavailable();
    }

    // Negative mastery marks a skill still being learned. It is shifted by the learning
    // requirement, so -30 with a requirement of 100 becomes 70 of 100 (70%). Resist skills use
    // their own requirement, and every other skill uses 100.
    int raw = (int) instance.getMastery();
    if (raw < 0) {
      int maximum = instance.getSkill() instanceof ResistSkill resistance
          ? resistance.getLearningPointRequirement() : 100;
      return of(raw + maximum, maximum, false);
    }

    int maximum = instance.getMaxMastery();
    return of(raw, maximum, instance.isMastered(entity));
  }

  /**
   * Clamps current into 0..maximum and uses integer division, so 50 of 200 gives 25%; a mastered
   * skill reports full progress.
   */
  static SkillMasteryProgress of(int current, int maximum, boolean mastered) {
    if (maximum <= 0) {
      return unavailable();
    }
    int boundedCurrent = Math.clamp(current, 0, maximum);
    int percentage = mastered ? 100
        : Math.clamp(boundedCurrent * 100 / maximum, 0, 100);
    return new SkillMasteryProgress(mastered ? maximum : boundedCurrent, maximum, percentage);
  }

  static SkillMasteryProgress unavailable() {
    return new SkillMasteryProgress(0, 0, 0);
  }

  boolean available() {
    return this.maximum > 0;
  }

  String display(boolean numeric) {
    return numeric ? this.current + " / " + this.maximum : this.percentage + "%";
  }
}
