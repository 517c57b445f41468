// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.tensura.ability.skill.Skill;

/** A resistance: learned once enough learning points are gathered. */
public class ResistSkill extends Skill {
    private int learningPointRequirement = 100;

    public ResistSkill() {
        super(SkillType.RESISTANCE);
    }

    /** The learning points needed to learn it (its mastery starts this far below zero). */
    public int getLearningPointRequirement() {
        return learningPointRequirement;
    }

    public void setLearningPointRequirement(int learningPointRequirement) {
        this.learningPointRequirement = learningPointRequirement;
    }
}
