// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** Skill events in the architectury style. */
public interface SkillEvents {
    /**
     * Fired on the server before a learned skill is removed from an entity; the first listener
     * that interrupts decides, and an interrupt with false keeps the skill.
     */
    Event<RemoveSkillEvent> REMOVE_SKILL = new Event<>(listeners -> (instance, owner, message) -> {
        for (RemoveSkillEvent listener : listeners) {
            EventResult result = listener.removeSkill(instance, owner, message);
            if (result.interruptsFurtherEvaluation()) {
                return result;
            }
        }
        return EventResult.pass();
    });

    @FunctionalInterface
    interface RemoveSkillEvent {
        /**
         * @param instance the instance being removed
         * @param owner the entity losing it
         * @param message the message given with the removal, or null
         */
        EventResult removeSkill(ManasSkillInstance instance, LivingEntity owner, Component message);
    }
}
