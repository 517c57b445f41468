package dev.ixtelio.tensurawheelie.binding;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** Normalized immutable view of the client's selected Wheelie spell configuration. */
public record WheelieSpellBinding(ResourceLocation skillId, int mode, ActivationType activationType) {
    /**
     * Mode is not range-checked; only the references must be non-null.
     */
    public WheelieSpellBinding {
        Objects.requireNonNull(skillId, "skillId");
        Objects.requireNonNull(activationType, "activationType");
    }
}
