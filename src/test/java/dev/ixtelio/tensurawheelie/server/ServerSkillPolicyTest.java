/*
 * Checks the server's decision helpers with plain arguments: the order in which cast gates refuse,
 * the cooldown check, use eligibility, and whether a learning attempt progressed. It also checks
 * how the generic execution plan derives a time to live, with a floor, a growing margin and a cap.
 */
package dev.ixtelio.tensurawheelie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.GenericTensuraExecutionPlan;
import dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ServerSkillPolicyTest {
    @Test
    void gatesRefuseInTheirOrder() {
        WheelieSkillPolicy policy = GenericTensuraExecutionPlan.defaultPolicy(ResourceLocation.fromNamespaceAndPath("tensura", "blade"), 0);
        // The first flag fails first and gives UNSUPPORTED_SKILL even when the second also fails,
        // and only with the first true does the second give NOT_SLOTTEABLE.
        assertEquals(CastResult.UNSUPPORTED_SKILL, ServerSkillPolicy.evaluate(false, false, policy));
        assertEquals(CastResult.NOT_SLOTTEABLE, ServerSkillPolicy.evaluate(true, false, policy));
        assertEquals(CastResult.SUCCESS, ServerSkillPolicy.evaluate(true, true, policy));
        // With the first argument true, the second alone decides between ON_COOLDOWN and SUCCESS.
        assertEquals(CastResult.ON_COOLDOWN, ServerSkillPolicy.evaluateCooldown(true, false));
        assertEquals(CastResult.SUCCESS, ServerSkillPolicy.evaluateCooldown(true, true));

        // A false first argument gives DENIED whatever the rest.
        assertEquals(UseEligibility.DENIED, ServerSkillPolicy.evaluateUseEligibility(false, true, 5, true));
        // With the second flag false, a value of 0 is LEARNED_ALLOWED, while -1 with the same
        // flags is denied below.
        assertEquals(UseEligibility.LEARNED_ALLOWED, ServerSkillPolicy.evaluateUseEligibility(true, false, 0, false));
        // With the second flag true and a value of -1, the last flag chooses between
        // LEARNING_ALLOWED and DENIED.
        assertEquals(UseEligibility.LEARNING_ALLOWED, ServerSkillPolicy.evaluateUseEligibility(true, true, -1, true));
        assertEquals(UseEligibility.DENIED, ServerSkillPolicy.evaluateUseEligibility(true, true, -1, false));
        assertEquals(UseEligibility.DENIED, ServerSkillPolicy.evaluateUseEligibility(true, false, -1, true));
        // Equal before and after values still count as progress when the third flag is false and
        // the fourth true, but not once the third flag is true.
        assertTrue(ServerSkillPolicy.learningAttemptProgressed(-5, -5, false, true));
        assertFalse(ServerSkillPolicy.learningAttemptProgressed(-5, -5, true, true));
    }

    @Test
    void genericTimeToLiveAddsAMarginWithinItsBounds() {
        // The result never falls below 40: -10 and 10 both give 40.
        assertEquals(40, GenericTensuraExecutionPlan.deriveTtl(-10));
        assertEquals(40, GenericTensuraExecutionPlan.deriveTtl(10));
        // Above the floor a margin is added: 100 gives 120 (+20), 1000 gives 1100 (+100) and 5000
        // gives 5200 (+200).
        assertEquals(120, GenericTensuraExecutionPlan.deriveTtl(100));
        assertEquals(1100, GenericTensuraExecutionPlan.deriveTtl(1000));
        assertEquals(5200, GenericTensuraExecutionPlan.deriveTtl(5000));
        // Integer.MAX_VALUE gives the cap of 7200, with no overflow.
        assertEquals(7200, GenericTensuraExecutionPlan.deriveTtl(Integer.MAX_VALUE));
    }
}
