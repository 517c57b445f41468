/*
 * Sorts a skill into one of the wheel's display categories and derives its translated label, an
 * extra search term and an accent colour. classify tests Tensura's Skill type first, then Magic,
 * then Battlewill, so the first match decides the category. Colours come from the game's chat
 * formatting, with gray as the usual fallback.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

enum SkillCategory {
  ULTIMATE("screen.tensura_wheelie.category.ultimate"),
  UNIQUE("screen.tensura_wheelie.category.unique"),
  EXTRA("screen.tensura_wheelie.category.extra"),
  COMMON("screen.tensura_wheelie.category.common"),
  INTRINSIC("screen.tensura_wheelie.category.intrinsic"),
  RESISTANCE("screen.tensura_wheelie.category.resistance"),
  MAGIC("screen.tensura_wheelie.category.magic"),
  ARTS("screen.tensura_wheelie.category.arts"),
  OTHER("screen.tensura_wheelie.category.other");

  private final String translationKey;

  SkillCategory(String translationKey) {
    this.translationKey = translationKey;
  }

  Component label() {
    return Component.translatable(this.translationKey);
  }

  /**
   * An object that is a Skill is classified by its Skill type even if it is also Magic or
   * Battlewill; anything matching none of the three becomes OTHER.
   */
  static SkillCategory classify(ManasSkill skill) {
    if (skill instanceof Skill tensuraSkill) {
      return switch (tensuraSkill.getType()) {
        case ULTIMATE -> ULTIMATE;
        case UNIQUE -> UNIQUE;
        case EXTRA -> EXTRA;
        case COMMON -> COMMON;
        case INTRINSIC -> INTRINSIC;
        case RESISTANCE -> RESISTANCE;
      };
    }
    if (skill instanceof Magic) {
      return MAGIC;
    }
    if (skill instanceof Battlewill) {
      return ARTS;
    }
    return OTHER;
  }

  /**
   * Gives the localised name of the skill's or magic's own type as an extra search term; any other
   * skill yields an empty string.
   */
  static String nativeSearchAlias(ManasSkill skill) {
    if (skill instanceof Skill tensuraSkill) {
      return tensuraSkill.getType().getName().getString();
    }
    if (skill instanceof Magic magic) {
      return magic.getType().getName().getString();
    }
    return "";
  }

  /**
   * RESISTANCE is checked first, so resistances stay gray even though they are Skill instances
   * with a type colour of their own. Other skills and magic take their type's formatting colour.
   * Anything else uses the colour already set on its displayed name, or gray when the name has
   * none.
   */
  int accentColor(ManasSkill skill, Component nativeName) {
    if (this == RESISTANCE) {
      return color(ChatFormatting.GRAY);
    }
    if (skill instanceof Skill tensuraSkill) {
      return color(tensuraSkill.getType().getChatFormatting());
    }
    if (skill instanceof Magic magic) {
      return color(magic.getType().getChatFormatting());
    }
    Integer nativeColor = nativeName.getStyle().getColor() == null
        ? null : nativeName.getStyle().getColor().getValue();
    return nativeColor == null ? color(ChatFormatting.GRAY) : nativeColor;
  }

  /**
   * Colour for the category as a whole, independent of any one skill; here MAGIC is always white
   * and ARTS red.
   */
  int defaultAccentColor() {
    return switch (this) {
      case ULTIMATE, ARTS -> color(ChatFormatting.RED);
      case UNIQUE -> color(ChatFormatting.GOLD);
      case EXTRA -> color(ChatFormatting.YELLOW);
      case COMMON -> color(ChatFormatting.GREEN);
      case INTRINSIC -> color(ChatFormatting.AQUA);
      case RESISTANCE, OTHER -> color(ChatFormatting.GRAY);
      case MAGIC -> color(ChatFormatting.WHITE);
    };
  }

  private static int color(ChatFormatting formatting) {
    // ChatFormatting entries that are not colours return null, which is mapped to white
    // (0xFFFFFF).
    Integer value = formatting.getColor();
    return value == null ? 0xFFFFFF : value;
  }
}
