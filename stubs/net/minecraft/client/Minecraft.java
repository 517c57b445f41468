// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * The client. One instance, made on first use by {@link #getInstance()} (or by {@code new Minecraft()}, which
 * replaces it). The launcher sets {@link #player}, {@link #level}, the integrated server and the connection; the
 * window, focus, pause and overlay are plain settable state.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);

    private final Window window = new Window();
    private final LanguageManager languageManager = new LanguageManager();
    private final LayeredDraw guiLayers = new LayeredDraw();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private ResourceManager resourceManager;
    private boolean windowActive = true;
    private boolean paused;
    private Overlay overlay;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    /** Makes a fresh client and makes it the instance. */
    public Minecraft() {
        instance = this;
    }

    public static synchronized Minecraft getInstance() {
        // This makes a client when none exists yet; the game's getInstance only returns the one
        // made at startup.
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The open overlay, or null. */
    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** The multiplayer server entry joined, or null. */
    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData serverData) {
        this.currentServer = serverData;
    }

    /** The connection to the server, or null when not connected. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /** The HUD layers, in drawing order (filled through RegisterGuiLayersEvent). */
    public LayeredDraw getGuiLayers() {
        return guiLayers;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The client resources that {@link #reloadResourcePacks()} hands to the reload listeners. */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Adds a client resource reload listener (RegisterClientReloadListenersEvent does this). */
    public void addReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Reloads the client resources: calls every reload listener, in registration order. */
    public void reloadResourcePacks() {
        // This runs the listeners at once on the caller's thread; the game's reload runs
        // asynchronously and returns a future.
        for (PreparableReloadListener listener : List.copyOf(reloadListeners)) {
            listener.reload(resourceManager);
        }
    }

    /**
     * Opens {@code screen} (null closes the open one and, in play, grabs the mouse): the old screen is told it was
     * removed, and the new one is initialised at the GUI-scaled window size.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null) {
            old.removed();
        }
        this.screen = screen;
        // Opening a screen here keeps the mouse grabbed and the keys held; the game's setScreen
        // releases both. Closing with no level leaves no screen, where the game opens the title
        // screen.
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (player != null && level != null) {
            // Back in play: the game holds the cursor again.
            mouseHandler.grabMouse();
        }
    }

    /** The host's part of a client tick: ticks the open screen (the launcher posts the tick events). */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
    }

    /** Draws one frame, the HUD layers then the open screen, and returns the graphics with the text drawn. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        guiLayers.render(graphics, DeltaTracker.ZERO);
        if (screen != null) {
            screen.render(graphics, guiMouseX(), guiMouseY(), 0.0F);
        }
        return graphics;
    }

    private int guiMouseX() {
        int width = window.getScreenWidth();
        return width <= 0 ? 0 : (int) (mouseHandler.xpos() * window.getGuiScaledWidth() / width);
    }

    private int guiMouseY() {
        int height = window.getScreenHeight();
        return height <= 0 ? 0 : (int) (mouseHandler.ypos() * window.getGuiScaledHeight() / height);
    }
}
