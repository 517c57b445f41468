/*
 * Every Tensura HUD element renders except ABILITY_SLOTS, which renders only when
 * showOriginalAbilityHud is true.
 */
package dev.ixtelio.tensurawheelie.client;

public final class TensuraHudRenderPolicy {
    private TensuraHudRenderPolicy() {
    }

    public static boolean shouldRender(HudElement element, boolean showOriginalAbilityHud) {
        return element != HudElement.ABILITY_SLOTS || showOriginalAbilityHud;
    }

    public enum HudElement {
        ABILITY_SLOTS,
        STATUS,
        STATUS_BARS,
        ANALYSIS,
        RACE_ABILITY
    }
}
