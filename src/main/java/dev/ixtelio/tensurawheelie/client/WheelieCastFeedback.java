/*
 * Turns an accepted cast into an on-screen name through one shared CastFeedbackState. tick and
 * clear pass straight through to that state.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class WheelieCastFeedback {
    private static final CastFeedbackState STATE = new CastFeedbackState();

    private WheelieCastFeedback() {
    }

    static void accepted(ResourceLocation skillId) {
        // Ids absent from the skill registry are ignored, so no feedback is shown and no lookup is
        // made.
        if (!SkillAPI.getSkillRegistry().contains(skillId)) {
            return;
        }
        ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId);
        // Tensura skills show their colored name, and other skills their plain name.
        Component name = skill instanceof TensuraSkill tensura
                ? tensura.getColoredName()
                : skill.getName();
        STATE.show(name);
    }

    static CastFeedbackState state() {
        return STATE;
    }

    static void tick() {
        STATE.tick();
    }

    static void clear() {
        STATE.clear();
    }
}
