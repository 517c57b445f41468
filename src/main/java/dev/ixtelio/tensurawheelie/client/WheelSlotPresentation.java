/*
 * Bundles everything needed to draw one wheel slot into an immutable value: its identity and
 * status, text and icon, cast and progression state, and optional cost and power-toggle details.
 * The nested enum names each status a slot can have.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CastResult;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

record WheelSlotPresentation(
        int index,
        Status status,
        Component name,
        Component modeName,
        Optional<ResourceLocation> icon,
        CastResult reason,
        SkillProgressionState progression,
        boolean supported,
        SkillMasteryProgress mastery,
        int cooldownSeconds,
        int accentColor,
        Optional<Component> castCost,
        Optional<Boolean> powerToggleOn
) {
    enum Status {
        AVAILABLE,
        LEARNING,
        EMPTY,
        INVALID,
        UNSUPPORTED,
        NOT_LEARNED
    }
}
