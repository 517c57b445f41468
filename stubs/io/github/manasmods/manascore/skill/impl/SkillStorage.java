// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.impl;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * One entity's skills: the learned instances by id and the skills it holds down right now. In the
 * stand-in there is one storage per UUID, shared by the client and the server copy of a player
 * (see {@code SkillAPI.getSkillsFrom}); it acts for the server one when that player is logged in.
 */
public class SkillStorage {
    private final UUID ownerId;
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final List<HeldSkill> heldSkills = new ArrayList<>();

    public SkillStorage(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    /** The owner: the server's copy of the player while logged in there, else the local client player. */
    public LivingEntity getOwner() {
        return ownerOf(ownerId);
    }

    /** The entity with this UUID: on the integrated server when logged in there, else the local client player, else null. */
    public static LivingEntity ownerOf(UUID ownerId) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        ServerPlayer onServer = server == null ? null : server.getPlayerList().getPlayer(ownerId);
        if (onServer != null) {
            return onServer;
        }
        return minecraft.player != null && minecraft.player.getUUID().equals(ownerId) ? minecraft.player : null;
    }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation skillId) {
        return Optional.ofNullable(skills.get(skillId));
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return skill == null ? Optional.empty() : getSkill(skill.getRegistryName());
    }

    /** Read-only view of the learned instances, in learning order. */
    public Collection<ManasSkillInstance> getLearnedSkills() {
        return Collections.unmodifiableCollection(skills.values());
    }

    /** Learns a fresh default instance of a registered skill, or returns the one already learned. */
    public ManasSkillInstance learnSkill(ManasSkill skill) {
        Optional<ManasSkillInstance> learned = getSkill(skill);
        if (learned.isPresent()) {
            return learned.get();
        }
        ManasSkillInstance instance = skill.createDefaultInstance();
        learnSkill(instance);
        return instance;
    }

    /**
     * Learns this instance of a registered skill.
     *
     * @return false when the skill is already learned
     */
    public boolean learnSkill(ManasSkillInstance instance) {
        if (instance.getSkillId() == null) {
            throw new IllegalArgumentException("Skill is not registered: " + instance.getSkill());
        }
        return skills.putIfAbsent(instance.getSkillId(), instance) == null;
    }

    public boolean forgetSkill(ResourceLocation skillId) {
        return forgetSkill(skillId, null);
    }

    /**
     * Removes a learned skill and its holds. When its owner is the server's player,
     * SkillEvents.REMOVE_SKILL fires first, and a listener answering interruptFalse keeps
     * the skill.
     *
     * @return true when the skill was removed
     */
    public boolean forgetSkill(ResourceLocation skillId, Component message) {
        ManasSkillInstance instance = skills.get(skillId);
        if (instance == null) {
            return false;
        }
        if (getOwner() instanceof ServerPlayer serverOwner) {
            EventResult result = SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, serverOwner, message);
            if (result.isFalse()) {
                return false;
            }
        }
        skills.remove(skillId);
        heldSkills.removeIf(held -> held.instance() == instance);
        return true;
    }

    /** Mutable: the holds in progress; removing one ends it without running the skill's release. */
    public Collection<HeldSkill> getHeldSkills() {
        return heldSkills;
    }

    /**
     * Starts holding a learned skill in a mode under a key number. Nothing starts when the mode is
     * out of range, the mode is on cooldown (unless the skill may ignore it), the same skill, mode
     * and key is already held, or the skill's {@code onPressed} refuses or uses the press up.
     *
     * @return true when a hold was added
     */
    public boolean startHoldSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        if (instance == null || skills.get(instance.getSkillId()) != instance) {
            return false;
        }
        if (mode < 0 || mode >= instance.getModes()) {
            return false;
        }
        LivingEntity owner = getOwner();
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(owner, mode)) {
            return false;
        }
        ManasSkill skill = instance.getSkill();
        if (heldSkills.stream().anyMatch(held -> held.keyNumber() == keyNumber && held.matches(skill, mode))) {
            return false;
        }
        if (!skill.onPressed(instance, owner, keyNumber, mode)) {
            return false;
        }
        heldSkills.add(new HeldSkill(instance, keyNumber, mode, currentTick()));
        instance.addAttributeModifiers(owner, mode);
        return true;
    }

    /**
     * Ends the hold of this instance's skill in this mode under this key number, if there is one:
     * removes it and the mode's attribute modifiers, then, unless cancelled, runs the skill's
     * {@code onRelease} with the ticks it was held.
     */
    public void handleSkillRelease(ManasSkillInstance instance, int keyNumber, int mode, boolean cancelled) {
        HeldSkill found = null;
        for (HeldSkill held : heldSkills) {
            if (held.keyNumber() == keyNumber && held.matches(instance.getSkill(), mode)) {
                found = held;
                break;
            }
        }
        if (found == null) {
            return;
        }
        heldSkills.remove(found);
        LivingEntity owner = getOwner();
        instance.removeAttributeModifiers(owner, mode);
        if (!cancelled) {
            int heldTicks = (int) Math.max(0, currentTick() - found.startTick());
            instance.getSkill().onRelease(instance, owner, keyNumber, mode, heldTicks);
        }
    }

    private long currentTick() {
        if (getOwner() instanceof ServerPlayer player && player.getServer() != null) {
            return player.getServer().getTickCount();
        }
        return 0L;
    }

    /**
     * A skill held down in a mode under a key number since a server tick.
     */
    public record HeldSkill(ManasSkillInstance instance, int keyNumber, int mode, long startTick) {
        public ManasSkill skill() {
            return instance.getSkill();
        }

        /** True for a hold of this very skill (same registered object) in this mode. */
        public boolean matches(ManasSkill skill, int mode) {
            return instance.getSkill() == skill && this.mode == mode;
        }
    }
}
