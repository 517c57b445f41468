package dev.ixtelio.tensurawheelie.gametest;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.resources.ResourceLocation;

/**
 * Skills outside the Tensura namespace that game tests use to check Wheelie's explicit policies:
 * one the policies allow and one they block.
 */
public final class WheelieExternalFixtureSkill extends TensuraSkill {
    public static final ResourceLocation EXPLICIT_ALLOW =
            ResourceLocation.fromNamespaceAndPath("wheelietest", "explicit_allow");
    public static final ResourceLocation EXPLICIT_DENY =
            ResourceLocation.fromNamespaceAndPath("wheelietest", "explicit_deny");

    /**
     * Instances come only from registerForGameTests.
     */
    private WheelieExternalFixtureSkill() {
    }

    /** Registers one fixture skill under each id; called once while the mod is built. */
    public static void registerForGameTests() {
        // Each id gets its own instance of the same class, so only the id tells the two apart for
        // the policies.
        SkillAPI.getSkillRegistry().register(EXPLICIT_ALLOW, new WheelieExternalFixtureSkill());
        SkillAPI.getSkillRegistry().register(EXPLICIT_DENY, new WheelieExternalFixtureSkill());
    }

    /** A fixture has a single mode, 0. */
    @Override
    public int getModes(ManasSkillInstance instance) {
        // This is a count, not an index: 1 leaves mode 0 as the only mode.
        return 1;
    }
}
