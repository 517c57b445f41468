/*
 * Checks a binding against facts about its skill in a fixed order and returns the first failure,
 * so an unregistered skill reports INVALID_SKILL even if it is also unlearned.
 */
package dev.ixtelio.tensurawheelie.cast;

import dev.ixtelio.tensurawheelie.binding.ActivationType;
import dev.ixtelio.tensurawheelie.binding.WheelieSpellBinding;

public final class CastEligibility {
    private CastEligibility() {
    }

    public static CastResult evaluate(WheelieSpellBinding binding, SkillFacts facts) {
        if (!facts.registered()) {
            return CastResult.INVALID_SKILL;
        }
        if (!facts.learned()) {
            return CastResult.NOT_LEARNED;
        }
        // Modes are zero-based: with a modeCount of 3, modes 0 to 2 pass and 3 fails.
        if (binding.mode() < 0 || binding.mode() >= facts.modeCount()) {
            return CastResult.INVALID_MODE;
        }
        if (binding.activationType() == ActivationType.TOGGLE && !facts.toggleable()) {
            return CastResult.NOT_TOGGLEABLE;
        }
        return CastResult.SUCCESS;
    }
}
