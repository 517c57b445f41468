/*
 * Checks how a skill instance's mastery becomes a progress value of current, maximum and percent.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import org.junit.jupiter.api.Test;

class SkillMasteryProgressTest {
    @Test
    void learningCountsUpToZeroAndMasteryFillsTheBar() {
        Skill skill = new Skill(Skill.SkillType.COMMON);
        skill.setMaxMastery(50);
        ManasSkillInstance instance = new ManasSkillInstance(skill);
        instance.setMastery(37);
        assertEquals("37 / 50", SkillMasteryProgress.from(instance, null).display(true));
        instance.setMastery(60);
        // Mastery above the maximum is capped at 50 of 50, 100 percent.
        assertEquals(new SkillMasteryProgress(50, 50, 100), SkillMasteryProgress.from(instance, null));
        instance.setMastery(-30);
        // Negative mastery counts up toward zero: -30 against a requirement of 100 shows 70 of
        // 100. The resist skill uses its own requirement of 200, so -30 gives 170 of 200, 85
        // percent.
        assertEquals(new SkillMasteryProgress(70, 100, 70), SkillMasteryProgress.from(instance, null));
        ResistSkill resistance = new ResistSkill();
        resistance.setLearningPointRequirement(200);
        ManasSkillInstance resisting = new ManasSkillInstance(resistance);
        resisting.setMastery(-30);
        assertEquals(new SkillMasteryProgress(170, 200, 85), SkillMasteryProgress.from(resisting, null));
        // A zero maximum makes progress unavailable, and a negative current is clamped to 0.
        assertEquals(SkillMasteryProgress.unavailable(), SkillMasteryProgress.of(5, 0, false));
        assertEquals(new SkillMasteryProgress(0, 10, 0), SkillMasteryProgress.of(-3, 10, false));
    }
}
