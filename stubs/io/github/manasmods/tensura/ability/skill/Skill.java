// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** A skill of one of the skill types; its name is drawn in the type's colour. */
public class Skill extends TensuraSkill {
    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    @Override
    public Component getColoredName() {
        return getName().copy().withColor(type.getChatFormatting().getColor());
    }

    /** The skill types, each with a display name and a colour. */
    public enum SkillType {
        ULTIMATE("Ultimate Skill", ChatFormatting.RED),
        UNIQUE("Unique Skill", ChatFormatting.GOLD),
        EXTRA("Extra Skill", ChatFormatting.YELLOW),
        COMMON("Common Skill", ChatFormatting.GREEN),
        INTRINSIC("Intrinsic Skill", ChatFormatting.AQUA),
        RESISTANCE("Resistance", ChatFormatting.GRAY);

        private final String name;
        private final ChatFormatting chatFormatting;

        SkillType(String name, ChatFormatting chatFormatting) {
            this.name = name;
            this.chatFormatting = chatFormatting;
        }

        public Component getName() {
            return Component.literal(name);
        }

        public ChatFormatting getChatFormatting() {
            return chatFormatting;
        }
    }
}
