// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package net.minecraft.client.resources.language;

/** The selected language; the stand-in text is always English. */
public class LanguageManager {
    public String getSelected() {
        // This is always en_us, whatever is chosen.
        return "en_us";
    }
}
