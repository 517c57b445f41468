/*
 * Turns raw config strings and numbers into a validated binding, or into the reason for the first
 * check that failed.
 */
package dev.ixtelio.tensurawheelie.binding;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import net.minecraft.resources.ResourceLocation;

/** Parses raw client configuration into an immutable binding without live client dependencies. */
public final class WheelieBindingParser {
    private WheelieBindingParser() {}

    /**
     * The checks run in order (skill blank, skill id unparseable, mode negative, activation
     * unknown) and the first failure wins; for example, skill "  " with mode -1 yields
     * BINDING_NOT_CONFIGURED, not INVALID_MODE.
     */
    public static BindingConfigResult parse(String skill, int mode, String activation) {
        if (skill == null || skill.isBlank()) {
            return BindingConfigResult.failure(CastResult.BINDING_NOT_CONFIGURED);
        }
        ResourceLocation skillId = ResourceLocation.tryParse(skill.trim());
        if (skillId == null) return BindingConfigResult.failure(CastResult.INVALID_SKILL_ID);
        // Only negative modes are rejected here; there is no upper bound on the mode at this
        // point.
        if (mode < 0) return BindingConfigResult.failure(CastResult.INVALID_MODE);
        return ActivationType.parse(activation)
                .map(type -> BindingConfigResult.success(new WheelieSpellBinding(skillId, mode, type)))
                .orElseGet(() -> BindingConfigResult.failure(CastResult.INVALID_ACTIVATION_TYPE));
    }
}
