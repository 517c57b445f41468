/*
 * Checks how a world id becomes a file stem and how the id is chosen from client state.
 * Singleplayer uses the world name plus 12 hex digits. Multiplayer uses the trimmed, lowercased
 * server address, then the connection's socket address, and then unknown.
 */
package dev.ixtelio.tensurawheelie.config;

import static dev.ixtelio.tensurawheelie.config.WheelWorldIdentity.fileStem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;

import org.junit.jupiter.api.Test;

class WheelWorldIdentityTest {
    @Test
    void fileStemIsSafeAndBounded() {
        // Stems are trimmed and lowercased, slash and colon become underscores, and dots are kept.
        assertEquals("multiplayer_play.example_25565", fileStem(" Multiplayer/Play.Example:25565 "));
        // When the world part is two dots, the whole stem is unknown, prefix included.
        assertEquals("unknown", fileStem("singleplayer/.."));
        // An over-long id is cut to 120 characters, yet ids that differ only past the cut still
        // get different stems, so the bounded stem depends on the whole id.
        String longA = fileStem("multiplayer/" + "a".repeat(200) + "x");
        assertEquals(120, longA.length());
        assertNotEquals(longA, fileStem("multiplayer/" + "a".repeat(200) + "y"));
    }

    @Test
    void identityComesFromTheWorldFolderTheServerOrTheConnection() {
        Minecraft minecraft = new Minecraft();
        minecraft.setSingleplayerServer(new IntegratedServer(Path.of("/"), "My World"));
        // The singleplayer id is the world name followed by an underscore and 12 lowercase hex
        // digits.
        assertTrue(WheelWorldIdentity.resolve(minecraft).matches("singleplayer/My World_[0-9a-f]{12}"));
        minecraft.setSingleplayerServer(null);
        minecraft.setConnection(new ClientPacketListener(new Connection(new InetSocketAddress("10.0.0.1", 25565))));
        minecraft.setCurrentServer(new ServerData("Server", " Play.Example "));
        assertEquals("multiplayer/play.example", WheelWorldIdentity.resolve(minecraft));
        // A blank server address falls back to the connection's socket address, whose colon
        // becomes an underscore in the stem.
        minecraft.setCurrentServer(new ServerData("Server", " "));
        assertEquals("multiplayer_10.0.0.1_25565", fileStem(WheelWorldIdentity.resolve(minecraft)));
        // With no socket address either, the id is multiplayer/unknown.
        minecraft.setConnection(new ClientPacketListener(new Connection(null)));
        assertEquals("multiplayer/unknown", WheelWorldIdentity.resolve(minecraft));
    }
}
