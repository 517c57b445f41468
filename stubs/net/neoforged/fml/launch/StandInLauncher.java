// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.neoforged.fml.launch;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ixtelio.tensurawheelie.TensuraWheelie;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.DataPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loader's part of a client run: builds the mod, registers its event subscribers by their
 * annotation, posts the registration events, and runs a stand-in integrated server and client
 * joined by the loopback connection. One mod instance per process, as in a game.
 */
public final class StandInLauncher {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLauncher");
    private static StandInLauncher instance;

    private final Path gameDir;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container = new ModContainer(TensuraWheelie.MOD_ID);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Minecraft minecraft = Minecraft.getInstance();
    private IntegratedServer server;
    private ServerPlayer serverPlayer;

    private StandInLauncher(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Boots the mod in {@code gameDir}; later calls return the running instance. */
    public static synchronized StandInLauncher boot(Path gameDir) {
        if (instance == null) {
            instance = new StandInLauncher(gameDir.toAbsolutePath());
            instance.load();
        }
        return instance;
    }

    private void load() {
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        new TensuraWheelie(modBus, container);
        for (Class<?> subscriber : subscriberClasses()) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(annotation.value()).contains(FMLEnvironment.dist)) {
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterGuiLayersEvent(minecraft.getGuiLayers()));
        modBus.post(new RegisterClientReloadListenersEvent(minecraft));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
        LOGGER.info("Loaded mod {}", TensuraWheelie.MOD_ID);
    }

    /** The mod's classes carrying {@code @EventBusSubscriber(modid = "tensura_wheelie")}, found on its class path root. */
    private static List<Class<?>> subscriberClasses() {
        try {
            Path location = Path.of(TensuraWheelie.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(location)) {
                return subscriberClasses(location);
            }
            try (FileSystem jar = FileSystems.newFileSystem(location)) {
                return subscriberClasses(jar.getPath("/"));
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot scan the mod's classes", exception);
        }
    }

    private static List<Class<?>> subscriberClasses(Path root) throws IOException {
        String modPackage = TensuraWheelie.class.getPackageName();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String relative = root.relativize(file).toString().replace('\\', '/');
                String name = relative.substring(0, relative.length() - ".class".length()).replace('/', '.');
                if (!name.startsWith(modPackage + ".")) {
                    continue;
                }
                Class<?> type = loadWithoutInit(name);
                EventBusSubscriber annotation = type == null ? null : type.getAnnotation(EventBusSubscriber.class);
                if (annotation != null && annotation.modid().equals(TensuraWheelie.MOD_ID)) {
                    found.add(type);
                }
            }
        }
        return found;
    }

    private static Class<?> loadWithoutInit(String name) {
        try {
            return Class.forName(name, false, StandInLauncher.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError unavailable) {
            // A class whose dependencies are absent (a mixin's annotations) is no subscriber.
            return null;
        }
    }

    /** Starts the integrated server of world {@code worldName}: data packs load, then synced. */
    public IntegratedServer startServer(String worldName) {
        server = new IntegratedServer(gameDir.resolve("saves").resolve(worldName));
        minecraft.setSingleplayerServer(server);
        reloadDataPacks();
        return server;
    }

    /** The game's {@code /reload}: the server's reload listeners run over the data packs, then clients are synced. */
    public void reloadDataPacks() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        DataPackResourceManager resources = new DataPackResourceManager(gameDir.resolve("datapacks"));
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(resources);
        }
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
    }

    /** Logs a player in on the server, then on the client; with no screen open the game takes the cursor. */
    public LocalPlayer login(String name, UUID id) {
        GameProfile profile = new GameProfile(id, name);
        serverPlayer = new ServerPlayer(server, profile);
        server.getPlayerList().add(serverPlayer);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, profile);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.player));
        if (minecraft.screen == null) {
            minecraft.mouseHandler.grabMouse();
        }
        LOGGER.info("{} joined the game", name);
        return minecraft.player;
    }

    /** One game tick: the client (its screen and tick event), then the server (tick event and queued tasks). */
    public void tick() {
        minecraft.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        server.tickServer();
    }

    public void tick(int count) {
        for (int index = 0; index < count; index++) {
            tick();
        }
    }

    /** Runs a command line (without the slash) typed by the player; its feedback goes to the player. */
    public int runCommand(String line) throws CommandSyntaxException {
        LocalPlayer player = minecraft.player;
        return commands.execute(line, new CommandSourceStack(message -> player.displayClientMessage(message, false)));
    }

    /** Logs the player out on the client, then on the server. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.player));
        minecraft.player = null;
        minecraft.level = null;
        minecraft.setScreen(null);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        server.getPlayerList().remove(serverPlayer);
        LOGGER.info("{} left the game", serverPlayer.getGameProfile().getName());
        serverPlayer = null;
    }

    /** Stops the integrated server. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        minecraft.setSingleplayerServer(null);
        server = null;
    }

    public IEventBus modBus() {
        return modBus;
    }

    public ModContainer container() {
        return container;
    }

    public CommandDispatcher<CommandSourceStack> commands() {
        return commands;
    }

    public IntegratedServer server() {
        return server;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public Path gameDir() {
        return gameDir;
    }

    /** Boots the mod in {@code run/} (or the folder given), plays a short session and stops. */
    public static void main(String[] args) {
        StandInLauncher launcher = boot(Path.of(args.length > 0 ? args[0] : "run"));
        launcher.startServer("New World");
        launcher.login("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()));
        launcher.tick(20);
        launcher.logout();
        launcher.stop();
    }
}
