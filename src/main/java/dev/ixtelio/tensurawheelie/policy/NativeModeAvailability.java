/*
 * Decides whether a policy's mode can be used for one skill instance and caster. The mode is first
 * range-checked against the instance's mode count, and then the policy's availability rule is
 * applied.
 */
package dev.ixtelio.tensurawheelie.policy;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

public final class NativeModeAvailability {
    private NativeModeAvailability() {
    }

    public static boolean isAvailable(
            WheelieSkillPolicy policy,
            TensuraSkill skill,
            ManasSkillInstance instance,
            LivingEntity caster
    ) {
        // This range check runs before the rule, so a BASE_MODE policy is rejected on an instance
        // that reports zero modes.
        if (policy.mode() < 0 || policy.mode() >= instance.getModes()) {
            return false;
        }

        return switch (policy.modeAvailability()) {
            case BASE_MODE -> policy.mode() == 0;
            // The reachable set is rebuilt on every call, by walking nextMode from mode 0.
            case NATIVE_NEXT_MODE_REACHABLE -> reachableModes(skill, instance, caster).contains(policy.mode());
        };
    }

    public static Set<Integer> reachableModes(TensuraSkill skill, ManasSkillInstance instance, LivingEntity caster) {
        return ModeReachability.forwardCycle(
                instance.getModes(),
                mode -> skill.nextMode(caster, instance, mode, false)
        );
    }
}
