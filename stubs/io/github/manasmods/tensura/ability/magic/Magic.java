// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** A spell of one of the magic types; its name is drawn in the type's colour. */
public class Magic extends TensuraSkill {
    private final MagicType type;

    public Magic(MagicType type) {
        this.type = type;
    }

    public MagicType getType() {
        return type;
    }

    @Override
    public Component getColoredName() {
        return getName().copy().withColor(type.getChatFormatting().getColor());
    }

    /** The magic types, each with a display name and a colour. */
    public enum MagicType {
        ELEMENTAL("Elemental Magic", ChatFormatting.AQUA),
        SPIRITUAL("Spiritual Magic", ChatFormatting.WHITE),
        SUMMONING("Summoning Magic", ChatFormatting.YELLOW);

        private final String name;
        private final ChatFormatting chatFormatting;

        MagicType(String name, ChatFormatting chatFormatting) {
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
