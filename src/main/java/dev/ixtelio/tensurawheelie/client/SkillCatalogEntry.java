/*
 * Holds one selectable skill in the catalog: its id, instance, progression state and display data,
 * plus the mode count and precomputed lowercase text that the search filter matches against.
 */
package dev.ixtelio.tensurawheelie.client;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

record SkillCatalogEntry(
        ResourceLocation skillId,
        ManasSkillInstance instance,
        SkillProgressionState progression,
        Component name,
        ResourceLocation icon,
        SkillCategory category,
        Component categoryName,
        int accentColor,
        SkillMasteryProgress mastery,
        int modeCount,
        boolean supported,
        String lowercaseSearchText
) {}
