// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * A named control bound to a key. The host's input reaches mappings through {@link #set} (key held or released)
 * and {@link #click} (key pressed once more), which act on every mapping bound to that key; an unbound mapping never
 * fires. Each click is counted and taken back by {@link #consumeClick}.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        synchronized (KeyMapping.class) {
            ALL.put(name, this);
            BY_KEY.computeIfAbsent(key, ignored -> new ArrayList<>()).add(this);
        }
    }

    /** Holds or releases {@code key} for every mapping bound to it. */
    public static synchronized void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.setDown(down);
        }
    }

    /** Counts one press of {@code key} for every mapping bound to it. */
    public static synchronized void click(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.clickCount++;
        }
    }

    /** Rebuilds the key lookup after keys were changed with {@link #setKey}. */
    public static synchronized void resetMapping() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL.values()) {
            BY_KEY.computeIfAbsent(mapping.key, ignored -> new ArrayList<>()).add(mapping);
        }
    }

    /** Releases every mapping and drops its uncounted clicks (a reset for the host and tests). */
    public static synchronized void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        if (key == null || key.equals(InputConstants.UNKNOWN)) {
            return List.of();
        }
        return List.copyOf(BY_KEY.getOrDefault(key, List.of()));
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Takes back one counted click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Binds the mapping to {@code key}; {@link #resetMapping} makes the host's input follow. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Binds the mapping to {@code key} with a modifier; the only modifier there is, NONE, adds nothing. */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        // The modifier is ignored here, unlike NeoForge's KeyMapping, which stores it and then
        // only fires while that modifier is held.
        setKey(key);
    }

    /** The bound key's label, e.g. "G". */
    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
