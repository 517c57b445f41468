/*
 * Turns wheel presses, toggles and releases into client-side skill packets for Tensura skills.
 * pressWheelBinding first resolves any dynamic binding, then checks the skill and mode with
 * resolve, and asks WheelieCastRouter for a route and execution policy. On the equipped route it
 * sends a ManasCore activation packet keyed by the active slot; on any other route it hands the
 * press to WheelieClientSessionTracker and reports it as pending. release must be given the
 * CapturedActivation from that press, and it ends the press along the same route.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.architectury.networking.NetworkManager;
import dev.ixtelio.tensurawheelie.cast.CapturedActivation;
import dev.ixtelio.tensurawheelie.cast.CastAttempt;
import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.cast.WheelieCastRoute;
import dev.ixtelio.tensurawheelie.cast.WheelieCastRouter;
import dev.ixtelio.tensurawheelie.policy.ExecutionStrategy;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

public final class TensuraCastAdapter {
    public CastAttempt pressWheelBinding(LocalPlayer player, String bindingId, DesiredWheelBinding configuredBinding) {
        // Plain bindings pass through unchanged; an empty result means a dynamic binding could not
        // be matched, and that is reported as INVALID_MODE.
        Optional<DesiredWheelBinding> resolved = TensuraModeResolver.resolveBinding(player, configuredBinding);
        if (resolved.isEmpty()) {
            return CastAttempt.failure(CastResult.INVALID_MODE);
        }
        DesiredWheelBinding binding = resolved.orElseThrow();
        // toggle is false so the toggleable check is skipped; the slot is -1 when this skill and
        // mode are not in an active slot.
        Resolution resolution = resolve(player, binding.skillId(), binding.mode(), false);
        if (resolution.result() != CastResult.SUCCESS) {
            return CastAttempt.failure(resolution.result());
        }
        // The router is told only whether the skill is equipped, and from that it picks the route.
        var routing = WheelieCastRouter.decide(binding.skillId(), binding.mode(), resolution.slot() != -1);
        if (routing.result() != CastResult.SUCCESS) {
            return CastAttempt.failure(routing.result());
        }
        // orElseThrow assumes the router always supplies a policy with a SUCCESS result; a binding
        // whose policy is not press-and-release is refused as SERVER_REJECTED without any packet
        // being sent.
        if (routing.policy().orElseThrow().executionStrategy() != ExecutionStrategy.PRESS_RELEASE) {
            return CastAttempt.failure(CastResult.SERVER_REJECTED);
        }
        if (routing.route().orElseThrow() == WheelieCastRoute.MANASCORE_EQUIPPED) {
            // keyNumber is the equipped slot (0 to 2), so the later release packet targets the
            // same slot.
            CapturedActivation activation = CapturedActivation.equipped(bindingId, binding.skillId(), binding.mode(), resolution.slot());
            SkillAPI.skillActivationPacket(activation.skillId(), activation.keyNumber(), activation.mode());
            return CastAttempt.success(activation);
        }
        // Any other route does not send a packet here; the tracker records the press, and the
        // attempt is returned as pending rather than success.
        CapturedActivation activation = WheelieClientSessionTracker.press(bindingId, binding);
        return CastAttempt.pending(activation);
    }

    public CastResult toggleWheelBinding(LocalPlayer player, DesiredWheelBinding binding) {
        // Passing toggle=true makes resolve answer NOT_TOGGLEABLE for skills that cannot be
        // toggled.
        Resolution resolution = resolve(player, binding.skillId(), binding.mode(), true);
        if (resolution.result() != CastResult.SUCCESS) {
            return resolution.result();
        }
        var routing = WheelieCastRouter.decide(binding.skillId(), binding.mode(), resolution.slot() != -1);
        if (routing.result() != CastResult.SUCCESS) {
            return routing.result();
        }
        if (routing.policy().orElseThrow().executionStrategy() != ExecutionStrategy.TOGGLE) {
            return CastResult.SERVER_REJECTED;
        }
        // Only the skill id is sent; the mode is validated above but is not part of the toggle
        // packet.
        SkillAPI.skillTogglePacket(binding.skillId());
        return CastResult.SUCCESS;
    }

    public CastResult toggleSkillPower(LocalPlayer player, ResourceLocation skillId) {
        // This path skips the mastery, mode and router checks that toggleWheelBinding makes, but
        // it also requires canInteractSkill.
        if (!SkillAPI.getSkillRegistry().contains(skillId)) return CastResult.INVALID_SKILL;
        var skillStorage = SkillAPI.getSkillsFrom(player);
        if (skillStorage == null) return CastResult.NOT_LEARNED;
        var optionalSkill = skillStorage.getSkill(skillId);
        if (optionalSkill.isEmpty()) return CastResult.NOT_LEARNED;
        var skill = optionalSkill.get();
        if (!skill.canBeToggled(player) || !skill.canInteractSkill(player)) return CastResult.NOT_TOGGLEABLE;
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.toggleAbilityPacket(skillId));
        // The local toggled flag is flipped right after sending, without waiting for a reply from
        // the server.
        skill.setToggled(!skill.isToggled());
        return CastResult.SUCCESS;
    }

    public void release(CapturedActivation activation) {
        // Routing follows the route stored at press time, so a slot change between press and
        // release does not redirect the release.
        if (activation.route() == CapturedActivation.Route.MANASCORE_EQUIPPED) {
            SkillAPI.skillReleasePacket(activation.skillId(), activation.keyNumber(), activation.mode());
            return;
        }
        WheelieClientSessionTracker.release(activation);
    }

    /**
     * Checks run in a fixed order and the first failure wins: registered, storage present,
     * learned, mastery, mode range, then toggleable. Negative mastery counts as not learned except
     * for TensuraSkill skills. For example, mode 3 on a skill whose getModes() is 3 gives
     * INVALID_MODE.
     */
    private Resolution resolve(LocalPlayer player, ResourceLocation skillId, int mode, boolean toggle) {
        if (!SkillAPI.getSkillRegistry().contains(skillId)) return Resolution.failure(CastResult.INVALID_SKILL);
        var skillStorage = SkillAPI.getSkillsFrom(player);
        if (skillStorage == null) return Resolution.failure(CastResult.NOT_LEARNED);
        var optionalSkill = skillStorage.getSkill(skillId);
        if (optionalSkill.isEmpty()) return Resolution.failure(CastResult.NOT_LEARNED);
        var skill = optionalSkill.get();
        if (skill.getMastery() < 0 && !(skill.getSkill() instanceof TensuraSkill)) return Resolution.failure(CastResult.NOT_LEARNED);
        if (mode < 0 || mode >= skill.getModes()) return Resolution.failure(CastResult.INVALID_MODE);
        if (toggle && !skill.canBeToggled(player)) return Resolution.failure(CastResult.NOT_TOGGLEABLE);
        return Resolution.success(findEquippedSlot(player, skill, mode));
    }

    private static final int TENSURA_ACTIVE_SLOT_COUNT = 3;

    /**
     * Skills are compared by identity and must also match the mode; the first matching slot among
     * 0 to 2 is returned, or -1 when none matches or there is no ability storage.
     */
    private int findEquippedSlot(LocalPlayer player, ManasSkillInstance skill, int mode) {
        var storage = TensuraStorages.getAbilityFrom(player);
        if (storage == null) return -1;
        for (int slot = 0; slot < TENSURA_ACTIVE_SLOT_COUNT; slot++) {
            var abilitySlot = storage.getAbilitySlot(slot);
            if (abilitySlot.getSkill() == skill.getSkill() && abilitySlot.getMode() == mode) return slot;
        }
        return -1;
    }

    /**
     * failure always carries slot -1, which callers read as "not equipped".
     */
    private record Resolution(CastResult result, int slot) {
        private static Resolution success(int slot) { return new Resolution(CastResult.SUCCESS, slot); }
        private static Resolution failure(CastResult result) { return new Resolution(result, -1); }
    }
}
