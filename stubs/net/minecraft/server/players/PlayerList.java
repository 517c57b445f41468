// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players logged in to a server, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The logged-in player with that id, or null. */
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        // A copy here; the game's class returns its live list.
        return List.copyOf(players);
    }

    /** Logs a player in; a player already in the list with the same id is replaced. */
    public void add(ServerPlayer player) {
        ServerPlayer existing = getPlayer(player.getUUID());
        if (existing != null) players.remove(existing);
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
