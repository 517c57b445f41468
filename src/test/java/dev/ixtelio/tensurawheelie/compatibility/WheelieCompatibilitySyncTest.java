/*
 * This test follows compatibility data from the server to the client. The server loads a
 * descriptor for sync_blade, with mode 0 standard and mode 1 requiring a real key, and the login
 * sync gives the client the same resolution. The open wheel labels mode 1 as unsupported. A
 * data-pack reload that makes mode 1 standard re-syncs and relabels the wheel while it stays open,
 * and logout clears the client's copy.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import static dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityReloadListenerTest.descriptor;
import static dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityReloadListenerTest.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.TestGame;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.policy.WheelieResolutionSource;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.launch.StandInLauncher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WheelieCompatibilitySyncTest {
    private static final InputConstants.Key ALT = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT);

    @Test
    void theClientMirrorsTheServersDeclarationsAndRefreshesTheWheel() throws IOException {
        // blade has two modes, named Spray and Jet; plain has one mode and no descriptor.
        ResourceLocation blade = skill("sync_blade", 2);
        ResourceLocation plain = skill("sync_plain", 1);
        ((TensuraSkill) SkillAPI.getSkillRegistry().get(blade)).setModeNames(Component.literal("Spray"),
                Component.literal("Jet"));
        StandInLauncher launcher = TestGame.start(gameDir -> descriptor(gameDir, "tensura", "blade", "tensura:sync_blade",
                "{\"mode\":0},{\"mode\":1,\"key_semantics\":\"real_key_required\"}"));
        Minecraft minecraft = Minecraft.getInstance();

        // The login sync reached the client.
        assertEquals(WheelieResolutionSource.DECLARED_GENERIC, WheelieCompatibilityResolver.resolveClient(blade, 0).source());
        assertEquals(CastResult.UNSUPPORTED_KEY_SEMANTICS, WheelieCompatibilityResolver.resolveClient(blade, 1).result());
        // plain has no descriptor, so its mode 0 is a generic candidate; blade is declared, so
        // none of its modes are.
        assertTrue(WheelieCompatibilitySync.clientGenericCandidates().contains(new SkillModeKey(plain, 0)));
        assertFalse(WheelieCompatibilitySync.clientGenericCandidates().stream().anyMatch(key -> key.skillId().equals(blade)));

        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(SkillAPI.getSkillRegistry().get(blade));
        // Mode 1 of blade goes in slot 0 and is selected, and then Alt is held so the wheel opens
        // and draws the slot's label.
        WheelProfiles.update(profile -> profile.updateCurrent(page -> page.assign(0, new DesiredWheelBinding(blade, 1)).select(0)));
        KeyMapping.set(ALT, true);
        launcher.tick();
        List<String> drawn = minecraft.renderFrame().drawnText();
        // Mode 1 is real_key_required, so its label carries the Unsupported suffix.
        assertTrue(drawn.contains("Jet · Unsupported"), drawn.toString());

        // The server now declares mode 1 standard; the reload's sync refreshes the open wheel.
        descriptor(launcher.gameDir(), "tensura", "blade", "tensura:sync_blade", "{\"mode\":0},{\"mode\":1}");
        launcher.reloadDataPacks();
        assertEquals(WheelieResolutionSource.DECLARED_GENERIC, WheelieCompatibilityResolver.resolveClient(blade, 1).source());
        drawn = minecraft.renderFrame().drawnText();
        // After the reload, the label is still drawn but no longer has the suffix.
        assertTrue(drawn.contains("Jet") && !drawn.contains("Jet · Unsupported"), drawn.toString());

        // Alt is released to close the wheel before logging out.
        KeyMapping.set(ALT, false);
        launcher.tick();

        launcher.logout();
        assertFalse(WheelieCompatibilityRegistry.clientSnapshot().hasSkill(blade));
        assertTrue(WheelieCompatibilitySync.clientGenericCandidates().isEmpty());
    }
}
