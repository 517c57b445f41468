/*
 * These unit tests run without a game. One checks how the snapshot builder treats repeated
 * declarations and how it counts results. The other checks the order in which resolve ranks its
 * inputs. contract() builds a version-1 contract for BLADE with the given mode and key semantics;
 * every other field is fixed at its standard value, and the source is also BLADE.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.policy.WheelieSupportStatus;
import dev.ixtelio.tensurawheelie.policy.WheelieTestStatus;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelieCompatibilityResolverTest {
    private static final ResourceLocation BLADE = ResourceLocation.parse("tensura:blade");

    private static WheelieDeclaredContract contract(int mode, CompatibilityKeySemantics keySemantics) {
        return new WheelieDeclaredContract(1, BLADE, mode, CompatibilityLifecycle.PRESS_HOLD_RELEASE, keySemantics,
                CompatibilityModeIdentity.NATIVE_INTEGER_MODES, CompatibilityAdditionalInput.NONE, BLADE);
    }

    /**
     * Three standard entries for the same key produce a single INVALID result with one diagnostic.
     * Because that result is INVALID, the standard count is 0 and only mode 1 is counted, as
     * special.
     */
    @Test
    void builderTurnsASecondDeclarationOfAModeInvalid() {
        WheelieCompatibilitySnapshot.Builder builder = new WheelieCompatibilitySnapshot.Builder();
        builder.add(new SkillModeKey(BLADE, 0), WheelieContractResult.standard(contract(0, CompatibilityKeySemantics.VIRTUAL_KEY_SAFE)));
        builder.add(new SkillModeKey(BLADE, 0), WheelieContractResult.standard(contract(0, CompatibilityKeySemantics.VIRTUAL_KEY_SAFE)));
        builder.add(new SkillModeKey(BLADE, 0), WheelieContractResult.standard(contract(0, CompatibilityKeySemantics.VIRTUAL_KEY_SAFE)));
        builder.add(new SkillModeKey(BLADE, 1), WheelieContractResult.special(
                contract(1, CompatibilityKeySemantics.REAL_KEY_REQUIRED), "reason"));
        WheelieCompatibilitySnapshot snapshot = builder.build();
        WheelieContractResult twice = snapshot.contractFor(BLADE, 0);
        assertEquals(WheelieContractResult.Status.INVALID, twice.status());
        assertEquals(List.of("Multiple descriptors declare tensura:blade mode 0"), twice.diagnostics());
        assertEquals(WheelieContractResult.Status.DECLARED_SPECIAL, snapshot.contractFor(BLADE, 1).status());
        // A mode that no entry mentions reads as ABSENT.
        assertEquals(WheelieContractResult.Status.ABSENT, snapshot.contractFor(BLADE, 2).status());
        assertEquals(0, snapshot.standardCount());
        assertEquals(1, snapshot.specialCount());
    }

    @Test
    void resolutionFollowsItsPrecedence() {
        WheelieContractResult standard = WheelieContractResult.standard(contract(0, CompatibilityKeySemantics.VIRTUAL_KEY_SAFE));
        WheelieContractResult special = WheelieContractResult.special(contract(0, CompatibilityKeySemantics.REAL_KEY_REQUIRED), "r");
        WheelieContractResult invalid = WheelieContractResult.invalid(List.of("bad"));
        WheelieContractResult absent = WheelieContractResult.absent();
        WheeliePolicyDecision explicit = WheeliePolicyDecision.rejected(CastResult.NOT_SLOTTEABLE);

        // When the third argument is true, resolve returns the explicit decision object itself,
        // ahead of any contract.
        assertSame(explicit, WheelieCompatibilityResolver.resolve(BLADE, 0, true, explicit, standard, true, true));
        // With that argument false, a standard contract wins even though both trailing flags are
        // true, and the result is DECLARED_GENERIC.
        WheeliePolicyDecision declared = WheelieCompatibilityResolver.resolve(BLADE, 0, false, explicit, standard, true, true);
        assertEquals(WheelieResolutionSource.DECLARED_GENERIC, declared.source());
        assertEquals(WheelieTestStatus.DECLARED, declared.policy().orElseThrow().testStatus());
        assertDecision(CastResult.UNSUPPORTED_KEY_SEMANTICS, WheelieResolutionSource.DECLARED_SPECIAL,
                WheelieSupportStatus.SPECIAL, WheelieCompatibilityResolver.resolve(BLADE, 0, false, explicit, special, true, true));
        assertDecision(CastResult.UNSUPPORTED_MODE, WheelieResolutionSource.INVALID_DESCRIPTOR,
                WheelieSupportStatus.UNSUPPORTED, WheelieCompatibilityResolver.resolve(BLADE, 0, false, explicit, invalid, true, true));
        // Across these absent cases, the sixth argument on its own leads to UNSUPPORTED_MODE, the
        // seventh on its own leads to the generic bridge, and neither leads to UNSUPPORTED_SKILL.
        WheeliePolicyDecision generic = WheelieCompatibilityResolver.resolve(BLADE, 0, false, explicit, absent, false, true);
        assertEquals(WheelieResolutionSource.GENERIC_TENSURA_BRIDGE, generic.source());
        assertEquals(WheelieTestStatus.GENERIC, generic.policy().orElseThrow().testStatus());
        // Neither declared nor generic: a skill known through declarations lacks only the mode.
        assertDecision(CastResult.UNSUPPORTED_MODE, WheelieResolutionSource.NOT_APPLICABLE, WheelieSupportStatus.UNSUPPORTED,
                WheelieCompatibilityResolver.resolve(BLADE, 1, false, explicit, absent, true, false));
        assertDecision(CastResult.UNSUPPORTED_SKILL, WheelieResolutionSource.NOT_APPLICABLE, WheelieSupportStatus.UNSUPPORTED,
                WheelieCompatibilityResolver.resolve(BLADE, 1, false, explicit, absent, false, false));
    }

    /**
     * Compares the three fields as one list, so a failure shows all of them side by side.
     */
    private static void assertDecision(CastResult result, WheelieResolutionSource source, WheelieSupportStatus status,
            WheeliePolicyDecision decision) {
        assertEquals(List.of(result, source, status), List.of(decision.result(), decision.source(), decision.supportStatus()));
    }
}
