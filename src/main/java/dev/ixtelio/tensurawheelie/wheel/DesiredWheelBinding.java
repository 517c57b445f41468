package dev.ixtelio.tensurawheelie.wheel;

import dev.ixtelio.tensurawheelie.binding.WheelieSpellBinding;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Durable casting intent stored on a Wheel slot.
 *
 * <p>The normal form deliberately depends only on identifiers and a mode.  It is intentionally
 * not derived from a live skill instance or from a {@link dev.ixtelio.tensurawheelie.policy.WheelieSkillPolicy}
 * assembled from one; those definitions point at Java objects and therefore belong to exactly one
 * game/client session.  When {@code dynamicIdentity} is present, {@code skillId}/{@code mode}
 * describe a subability rendering convention and the identity names the intended mutable occupant.</p>
 */
public record DesiredWheelBinding(
        ResourceLocation skillId,
        int mode,
        Optional<DynamicWheelIdentity> dynamicIdentity) {

    /**
     * Rejects a null skill id, a null optional and a negative mode. A binding that is stored is
     * therefore always well formed, whatever path created it.
     */
    public DesiredWheelBinding {
        Objects.requireNonNull(skillId, "skillId");
        dynamicIdentity = Objects.requireNonNull(dynamicIdentity, "dynamicIdentity");
        if (mode < 0) {
            throw new IllegalArgumentException("A desired Wheel binding cannot use a negative mode");
        }
    }

    /** A persisted direct, dynamic-mode, or static-subability binding. */
    public DesiredWheelBinding(ResourceLocation skillId, int mode) {
        this(skillId, mode, Optional.empty());
    }

    /** Stores an occupant-independent dynamic-parent rendering plus its intended sub-occupant. */
    public static DesiredWheelBinding dynamic(ResourceLocation parentSkillId, int resolvedOuterMode,
            ResourceLocation subSkillId, int subSkillMode) {
        // The outer mode is stored exactly as given. The sub-occupant is matched again by id and
        // mode when the binding is resolved, so the stored mode may be stale.
        return new DesiredWheelBinding(parentSkillId, resolvedOuterMode,
                Optional.of(new DynamicWheelIdentity(subSkillId, subSkillMode)));
    }

    /** Reduces a validated draft to its persistable identity, deliberately dropping all live objects. */
    public static DesiredWheelBinding resolved(WheelieSpellBinding binding) {
        // Only the id and the mode survive. Because dynamicIdentity is always empty here, the
        // result is a direct binding.
        return new DesiredWheelBinding(binding.skillId(), binding.mode());
    }

    /** Preserves only the configured identifier when the current policy snapshot is unavailable or stale. */
    public static DesiredWheelBinding unresolved(ResourceLocation skillId) {
        // Mode 0 is a placeholder that keeps the identifier persistable. It does not mean the
        // skill's first mode was validated.
        return new DesiredWheelBinding(skillId, 0);
    }
}
