// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * A server over one world folder: its tick count, its players, its overworld and a queue of tasks
 * to run on its thread.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final WorldData worldData;
    private final PlayerList playerList = new PlayerList();
    private final Level overworld = new Level(false);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    /** A server whose level name is the world folder's name. */
    public MinecraftServer(Path worldDir) {
        this(worldDir, worldDir.getFileName() == null ? "world" : worldDir.getFileName().toString());
    }

    public MinecraftServer(Path worldDir, String levelName) {
        this.worldDir = worldDir;
        this.worldData = () -> levelName;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Level overworld() {
        return overworld;
    }

    /** A path inside the world folder. */
    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public WorldData getWorldData() {
        return worldData;
    }

    /** Queues a task for the server's thread; it runs in {@link #runQueuedTasks}. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs queued tasks until the queue is empty, tasks queued meanwhile included. */
    public void runQueuedTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** One server tick: the tick count goes up, queued tasks run, then {@link ServerTickEvent.Post} is posted on the game bus. */
    public void tickServer() {
        // No ServerTickEvent.Pre is posted here; the game posts it before the tick's work.
        tickCount++;
        runQueuedTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
