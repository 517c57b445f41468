/*
 * Immutable pair of a subability identifier and a non-negative mode; DynamicWheelBindingResolver
 * matches both against each of the parent's current sub slots.
 */
package dev.ixtelio.tensurawheelie.wheel;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Identifies the subability occupant intended by a dynamic-parent rendering. */
public record DynamicWheelIdentity(ResourceLocation subSkillId, int subSkillMode) {
    public DynamicWheelIdentity {
        Objects.requireNonNull(subSkillId, "subSkillId");
        if (subSkillMode < 0) {
            throw new IllegalArgumentException("A dynamic subability mode cannot be negative");
        }
    }
}
