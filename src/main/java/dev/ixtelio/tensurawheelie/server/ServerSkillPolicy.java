/*
 * Pure decision functions that turn plain facts about a skill and a player into cast results or
 * use eligibility.
 */
package dev.ixtelio.tensurawheelie.server;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.WheelieCapability;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

public final class ServerSkillPolicy {
    private ServerSkillPolicy() {}

    /**
     * The checks run in a fixed order, so a skill that fails both required capabilities reports
     * UNSUPPORTED_SKILL.
     */
    public static CastResult evaluate(boolean tensuraSkill, boolean slotteable, WheelieSkillPolicy policy) {
        if (policy.requires(WheelieCapability.TENSURA_SKILL) && !tensuraSkill) {
            return CastResult.UNSUPPORTED_SKILL;
        }
        if (policy.requires(WheelieCapability.SLOTTEABLE) && !slotteable) {
            return CastResult.NOT_SLOTTEABLE;
        }
        return CastResult.SUCCESS;
    }

    public static CastResult evaluateCooldown(boolean onCooldown, boolean canIgnoreCooldown) {
        return onCooldown && !canIgnoreCooldown ? CastResult.ON_COOLDOWN : CastResult.SUCCESS;
    }

    public static UseEligibility evaluateUseEligibility(
            boolean instancePresent, boolean tensuraSkill, double mastery, boolean nativeCanLearn) {
        if (!instancePresent) {
            return UseEligibility.DENIED;
        }
        // Any mastery of zero or more counts as learned. Only a negative value falls through to
        // the learning case, which needs both tensuraSkill and nativeCanLearn.
        if (mastery >= 0.0D) {
            return UseEligibility.LEARNED_ALLOWED;
        }
        return tensuraSkill && nativeCanLearn
                ? UseEligibility.LEARNING_ALLOWED : UseEligibility.DENIED;
    }

    public static boolean learningAttemptProgressed(double masteryBefore, double masteryAfter,
            boolean cooldownBefore, boolean cooldownAfter) {
        // An attempt counts as progress if mastery rose or if the cooldown went from inactive to
        // active. A cooldown that was already running beforehand does not count.
        return masteryAfter > masteryBefore || (!cooldownBefore && cooldownAfter);
    }
}
