/*
 * These tests check that wheelie compatibility descriptors in a data pack are loaded and validated
 * at startup, and that they decide whether a server press can cast. The helper descriptor writes
 * one JSON file into the world's test data pack, and skill registers a Tensura skill; the sync
 * test reuses both. The test captures System.err during startup to check the load summary and the
 * rejection messages, then presses each skill on the server. Finally it rewrites one file and
 * reloads, to show that the new declarations replace the old ones.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.server.WheelieActivationSession;
import dev.ixtelio.tensurawheelie.server.WheelieServerRuntime;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.Test;

class WheelieCompatibilityReloadListenerTest {
    /**
     * Default fields that make a mode standard; descriptor puts them under "defaults", so each
     * mode object only needs "mode" and any overrides.
     */
    static final String STANDARD = "\"lifecycle\":\"press_hold_release\",\"key_semantics\":\"virtual_key_safe\","
            + "\"mode_identity\":\"native_integer_modes\",\"additional_inputs\":\"none\"";

    /**
     * The file goes under data/<namespace>/wheelie/compatibility/<name>.json. Writing the same
     * name again overwrites the file, and the reload step relies on that. mode is raw JSON: one
     * mode object, or several joined by commas.
     */
    static void descriptor(Path gameDir, String namespace, String name, String skill, String mode) throws IOException {
        Path file = gameDir.resolve("datapacks/testpack/data/" + namespace + "/wheelie/compatibility/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"contract_version\":1,\"skill\":\"" + skill + "\",\"defaults\":{" + STANDARD
                + "},\"modes\":[" + mode + "]}");
    }

    /**
     * Registers a common skill with the given number of modes and a max held time of 1000, then
     * returns its registry id.
     */
    static ResourceLocation skill(String path, int modes) {
        Skill skill = new Skill(Skill.SkillType.COMMON);
        skill.setModes(modes);
        skill.setMaxHeldTime(1000);
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:" + path), skill).getRegistryName();
    }

    @Test
    void descriptorsFromTheDataPackDecideWhatAPressMayCast() throws IOException {
        // The skills are registered before the game starts, so the descriptors can find them when
        // they are checked.
        ResourceLocation declared = skill("compat_declared", 1);
        ResourceLocation special = skill("compat_special", 1);
        ResourceLocation faulty = skill("compat_faulty", 1);
        ResourceLocation twice = skill("compat_twice", 1);
        ResourceLocation gameTest = skill("compat_game_test", 1);
        // System.err is swapped out so the startup log can be read; the finally block restores it
        // even if startup throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        StandInLauncher launcher;
        try {
            launcher = TestGame.start(gameDir -> {
                descriptor(gameDir, "tensura", "declared", "tensura:compat_declared", "{\"mode\":0}");
                descriptor(gameDir, "tensura", "special", "tensura:compat_special",
                        "{\"mode\":0,\"key_semantics\":\"real_key_required\"}");
                descriptor(gameDir, "tensura", "faulty", "tensura:compat_faulty", "{\"mode\":0,\"colour\":\"red\"}");
                descriptor(gameDir, "tensura", "twice_a", "tensura:compat_twice", "{\"mode\":0}");
                descriptor(gameDir, "tensura", "twice_b", "tensura:compat_twice", "{\"mode\":0}");
                descriptor(gameDir, "wheelietest", "hidden", "tensura:compat_game_test",
                        "{\"mode\":0,\"key_semantics\":\"real_key_required\"}");
            });
        } finally {
            System.setErr(err);
        }
        String output = log.toString();
        // Six files are written, but the one in the wheelietest namespace does not load, which
        // leaves 5 resources. Only compat_declared counts as standard: twice_a and twice_b both
        // claim compat_twice mode 0, and faulty is rejected.
        assertTrue(output.contains("Loaded Wheelie compatibility contracts: standardModes=1, specialModes=1, resources=5"),
                output);
        assertTrue(output.contains("Rejected Wheelie compatibility descriptor tensura:faulty: modes[0] contains unknown field colour"));

        ServerPlayer player = launcher.serverPlayer();
        // Each skill is learned, so that a refused press comes from its contract and not from a
        // missing skill.
        for (ResourceLocation id : new ResourceLocation[] {declared, special, faulty, twice, gameTest}) {
            SkillAPI.getSkillsFrom(player).learnSkill(SkillAPI.getSkillRegistry().get(id));
        }
        assertEquals(WheelieResolutionSource.DECLARED_GENERIC, WheelieCompatibilityResolver.resolveServer(declared, 0).source());
        WheelieServerRuntime.PressOutcome accepted = WheelieServerRuntime.press(player, 1L, declared, 0);
        assertTrue(accepted.hasHoldSession());
        WheelieActivationSession session = WheelieServerRuntime.sessions().findById(accepted.serverSessionId()).orElseThrow();
        // The hold expires exactly deriveTtl(1000) ticks after it starts, where 1000 is the max
        // held time set in skill().
        assertEquals(session.startedAtTick() + GenericTensuraExecutionPlan.deriveTtl(1000), session.expiresAtTick());
        assertEquals(CastResult.UNSUPPORTED_KEY_SEMANTICS, WheelieServerRuntime.press(player, 3L, special, 0).reason());
        // The rejected file still blocks its mode with UNSUPPORTED_MODE rather than falling back
        // to the generic bridge.
        assertEquals(CastResult.UNSUPPORTED_MODE, WheelieServerRuntime.press(player, 4L, faulty, 0).reason());
        // Two files declaring the same mode make it INVALID, as the next assertion confirms.
        assertEquals(CastResult.UNSUPPORTED_MODE, WheelieServerRuntime.press(player, 5L, twice, 0).reason());
        assertEquals(WheelieContractResult.Status.INVALID,
                WheelieCompatibilityRegistry.contractForServer(twice, 0).status());
        // The wheelietest file did not load, so its skill falls to the generic bridge.
        assertFalse(WheelieCompatibilityRegistry.serverSnapshot().hasSkill(gameTest));
        assertTrue(WheelieServerRuntime.press(player, 6L, gameTest, 0).accepted());

        // A reload swaps in a new snapshot: the special descriptor became standard.
        descriptor(launcher.gameDir(), "tensura", "special", "tensura:compat_special", "{\"mode\":0}");
        launcher.reloadDataPacks();
        assertEquals(WheelieResolutionSource.DECLARED_GENERIC, WheelieCompatibilityResolver.resolveServer(special, 0).source());
    }
}
