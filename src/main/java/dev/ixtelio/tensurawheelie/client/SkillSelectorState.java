/*
 * Holds the skill selector's search text and its category and progression filters. Toggles write
 * the filters to static sets, and each new instance starts from a copy of them. Filter choices
 * therefore carry over between instances, while search text starts empty every time.
 */
package dev.ixtelio.tensurawheelie.client;

import java.util.EnumSet;
import java.util.Set;

final class SkillSelectorState {
  private static EnumSet<SkillCategory> persistedCategories =
      EnumSet.noneOf(SkillCategory.class);
  private static EnumSet<SkillProgressionFilter> persistedProgressions =
      EnumSet.noneOf(SkillProgressionFilter.class);

  /**
   * RESISTANCE is dropped here and refused by toggle, so it is never a selected category.
   */
  private final EnumSet<SkillCategory> categories = assignableCategories(persistedCategories);
  private final EnumSet<SkillProgressionFilter> progressions = EnumSet.copyOf(persistedProgressions);
  private String search = "";

  String search() {
    return this.search;
  }

  void setSearch(String value) {
    this.search = value == null ? "" : value;
  }

  /**
   * Returns unmodifiable copies, so callers can change the filters only through toggle.
   */
  Set<SkillCategory> categories() {
    return Set.copyOf(this.categories);
  }

  Set<SkillProgressionFilter> progressions() {
    return Set.copyOf(this.progressions);
  }

  boolean selected(SkillCategory category) {
    return this.categories.contains(category);
  }

  boolean selected(SkillProgressionFilter progression) {
    return this.progressions.contains(progression);
  }

  void toggle(SkillCategory category) {
    if (category == SkillCategory.RESISTANCE) return;
    toggle(this.categories, category);
    // Stores a snapshot, so the static set and this instance's set don't share one object.
    persistedCategories = EnumSet.copyOf(this.categories);
  }

  void toggle(SkillProgressionFilter progression) {
    toggle(this.progressions, progression);
    persistedProgressions = EnumSet.copyOf(this.progressions);
  }

  /**
   * Clears only the static sets; instances already created keep their own copies.
   */
  static void resetForTests() {
    persistedCategories.clear();
    persistedProgressions.clear();
  }

  private static EnumSet<SkillCategory> assignableCategories(EnumSet<SkillCategory> source) {
    EnumSet<SkillCategory> copy = EnumSet.copyOf(source);
    copy.remove(SkillCategory.RESISTANCE);
    return copy;
  }

  private static <E extends Enum<E>> void toggle(EnumSet<E> values, E value) {
    if (!values.remove(value)) values.add(value);
  }
}
