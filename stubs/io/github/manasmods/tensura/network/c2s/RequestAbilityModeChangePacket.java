// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's request to change an ability's mode state; here only the toggle (flip the
 * ability's toggled flag on the server).
 *
 * @param skillId the ability
 * @param toggledWhenSent the flag as the client saw it when asking (see SkillAPI.handleToggle)
 */
public record RequestAbilityModeChangePacket(ResourceLocation skillId, boolean toggledWhenSent)
        implements NetworkManager.ServerboundMessage {

    public static RequestAbilityModeChangePacket toggleAbilityPacket(ResourceLocation skillId) {
        return new RequestAbilityModeChangePacket(skillId, SkillAPI.clientToggled(skillId));
    }

    @Override
    public void handle(ServerPlayer sender) {
        SkillAPI.handleToggle(sender, skillId, toggledWhenSent);
    }
}
