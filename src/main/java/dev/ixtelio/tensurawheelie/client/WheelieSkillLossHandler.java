/*
 * Reacts to the player losing a skill by removing it from the saved wheel profile. It then
 * refreshes the wheel and tells the player how many slots were cleared.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.WheelProfilePruner;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class WheelieSkillLossHandler {
    private WheelieSkillLossHandler() {
    }

    public static void handle(ResourceLocation lostSkillId) {
        var result = WheelProfilePruner.removeSkill(WheelProfiles.get(), lostSkillId);
        // When no slot held the skill, nothing is saved, refreshed or shown.
        if (result.removedSlots() == 0) {
            return;
        }
        // Stores the pruned profile computed from the snapshot read above, ignoring whatever
        // profile the update function is handed.
        WheelProfiles.update(ignoredCurrentProfile -> result.profile());
        var minecraft = Minecraft.getInstance();
        // Refreshes the wheel so it stops showing the cleared slots.
        WheelieClientEvents.wheel().profileChanged(minecraft);
        var player = minecraft.player;
        if (player != null) {
            // A skill missing from the registry is named by its raw id string, for example
            // "modid:skill".
            ManasSkill removedSkill = SkillAPI.getSkillRegistry().contains(lostSkillId)
                ? SkillAPI.getSkillRegistry().get(lostSkillId)
                : null;
            Component skillName = removedSkill == null
                ? Component.literal(lostSkillId.toString())
                : removedSkill.getName();
            // The message takes the skill name and the number of cleared slots, and shows on the
            // action bar.
            player.displayClientMessage(Component.translatable(
                "message.tensura_wheelie.skill_removed",
                skillName,
                result.removedSlots()
            ), true);
        }
    }
}
