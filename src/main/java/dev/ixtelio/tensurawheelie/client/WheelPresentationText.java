/*
 * Builds the secondary text line for a wheel slot: the mode name, a star when the skill is
 * mastered, an unsupported marker, and optionally the cast cost.
 */
package dev.ixtelio.tensurawheelie.client;

import net.minecraft.network.chat.Component;

final class WheelPresentationText {
    private WheelPresentationText() {
    }

    /**
     * Empty slots get a fixed label. Other slots start from a copy of the mode name, so the
     * appends never change the presentation's own component.
     */
    static Component detail(WheelSlotPresentation slot) {
        if (slot.status() == WheelSlotPresentation.Status.EMPTY) {
            return Component.translatable("screen.tensura_wheelie.empty");
        }
        Component detail = slot.modeName().copy();
        if (slot.progression() == SkillProgressionState.MASTERED) {
            detail = detail.copy().append(" ★");
        }
        if (slot.status() == WheelSlotPresentation.Status.UNSUPPORTED) {
            detail = detail.copy()
                    .append(" · ")
                    .append(Component.translatable("hud.tensura_wheelie.unsupported"));
        }
        return detail;
    }

    /**
     * The cost goes after the other suffixes, giving for example "Mode ★ · unsupported · cost".
     */
    static Component detail(WheelSlotPresentation slot, boolean inlineCost) {
        Component detail = detail(slot);
        if (inlineCost && !slot.castCost().isEmpty()) {
            return detail.copy()
                    .append(" · ")
                    .append(slot.castCost().orElseThrow());
        }
        return detail;
    }
}
