// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client;

import java.util.Arrays;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings; here, its list of key mappings (the controls screen's list). */
public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];

    /** Adds a mapping to {@link #keyMappings}. */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = mapping;
    }

    /** Binds a mapping to a key, as the controls screen does. */
    public void setKey(KeyMapping mapping, InputConstants.Key key) {
        // Unlike the game's Options, this does not save the settings.
        mapping.setKey(key);
    }
}
