/*
 * Holds one mode's fully resolved contract together with the descriptor location it came from.
 * isStandardV1 decides whether the parser files it as standard or special.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import net.minecraft.resources.ResourceLocation;

public record WheelieDeclaredContract(
        int contractVersion,
        ResourceLocation skillId,
        int mode,
        CompatibilityLifecycle lifecycle,
        CompatibilityKeySemantics keySemantics,
        CompatibilityModeIdentity modeIdentity,
        CompatibilityAdditionalInput additionalInputs,
        ResourceLocation source) {
    public static final int VERSION_1 = 1;

    /**
     * True only when the version is 1 and all four fields equal the v1 baseline; any other value
     * makes the contract special.
     */
    public boolean isStandardV1() {
        return contractVersion == VERSION_1
                && lifecycle == CompatibilityLifecycle.PRESS_HOLD_RELEASE
                && keySemantics == CompatibilityKeySemantics.VIRTUAL_KEY_SAFE
                && modeIdentity == CompatibilityModeIdentity.NATIVE_INTEGER_MODES
                && additionalInputs == CompatibilityAdditionalInput.NONE;
    }
}
