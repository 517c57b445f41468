/*
 * Boots the client and server once with a world and a logged-in player, then checks what the mod
 * set up at startup. It checks the exact set of network payload ids, the mod's key mappings and
 * their default keys, and the HUD layer. It also checks the client config file, the per-world
 * profile binding and its file, and the compatibility data the server sends at login.
 */
package dev.ixtelio.tensurawheelie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilitySync;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.launch.StandInLauncher;
import net.neoforged.neoforge.network.registration.PayloadRegistry;

import org.junit.jupiter.api.Test;

class BootTest {
    @Test
    void launcherLoadsTheModAndLogsThePlayerIn() throws Exception {
        StandInLauncher launcher = TestGame.start();
        Minecraft minecraft = Minecraft.getInstance();

        // The ids are sorted so the comparison does not depend on registration order; adding or
        // removing any payload makes it fail.
        List<String> payloads = PayloadRegistry.all().stream()
                .map(registration -> registration.type().id().toString()).sorted().toList();
        assertEquals(List.of("tensura_wheelie:compatibility", "tensura_wheelie:press", "tensura_wheelie:press_result",
                "tensura_wheelie:release", "tensura_wheelie:skill_removed"), payloads);

        Map<String, KeyMapping> keys = Arrays.stream(minecraft.options.keyMappings)
                .filter(mapping -> mapping.getName().startsWith("key.tensura_wheelie."))
                .collect(Collectors.toMap(KeyMapping::getName, mapping -> mapping));
        // Eleven keys: open wheel, quick cast selected, open editor and eight fixed-slot keys,
        // each checked below.
        assertEquals(11, keys.size());
        assertEquals("Left Alt", keys.get("key.tensura_wheelie.open_wheel").getTranslatedKeyMessage().getString());
        assertEquals("G", keys.get("key.tensura_wheelie.quick_cast_selected").getTranslatedKeyMessage().getString());
        assertTrue(keys.get("key.tensura_wheelie.open_editor").isUnbound());
        for (int slot = 1; slot <= 8; slot++) {
            assertTrue(keys.get("key.tensura_wheelie.quick_cast_slot_" + slot).isUnbound());
        }

        assertTrue(minecraft.getGuiLayers().ids().toString().contains("tensura_wheelie:spell_wheel"));
        assertEquals(1, launcher.runCommand("wheelie hud"));
        assertTrue(Files.exists(launcher.gameDir().resolve("config/tensura-wheelie-client.toml")));

        assertTrue(WheelProfiles.isBound());
        // The identity joins the game kind and the world name with a slash, and the file name
        // below replaces that slash with an underscore.
        assertEquals("singleplayer/test_world", WheelProfiles.boundIdentity());
        assertTrue(Files.exists(launcher.gameDir().resolve("config/tensura-wheelie/worlds/singleplayer_test_world.json")));

        // The login sync is deferred to the server thread and arrived with the first tick.
        assertFalse(WheelieCompatibilitySync.clientGenericCandidates().isEmpty());
    }
}
