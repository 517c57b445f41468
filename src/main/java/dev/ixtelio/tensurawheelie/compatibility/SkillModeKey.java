/*
 * Value key pairing a skill id with a mode index for maps and sets.
 */
package dev.ixtelio.tensurawheelie.compatibility;

import net.minecraft.resources.ResourceLocation;

public record SkillModeKey(ResourceLocation skillId, int mode) {}
