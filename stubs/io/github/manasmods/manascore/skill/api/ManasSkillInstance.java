// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * One entity's copy of a skill: mastery, per-mode cooldowns (in seconds), the toggled flag,
 * sub-instances and the modes whose attribute modifiers are applied.
 */
public class ManasSkillInstance {
    private final ManasSkill skill;
    private double mastery;
    private boolean toggled;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private final Map<ManasSkill, ManasSkillInstance> subInstances = new LinkedHashMap<>();
    private final Set<Integer> modifierModes = new HashSet<>();

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public ResourceLocation getSkillId() {
        return skill.getRegistryName();
    }

    /** Negative while the skill is still being learned; it counts up toward zero. */
    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
    }

    public int getMaxMastery() {
        return skill.getMaxMastery();
    }

    public boolean isMastered(LivingEntity entity) {
        return mastery >= getMaxMastery();
    }

    public int getModes() {
        return skill.getModes(this);
    }

    /** Seconds left on this mode's cooldown; 0 when none. */
    public int getCoolDown(int mode) {
        return coolDowns.getOrDefault(mode, 0);
    }

    public void setCoolDown(int mode, int coolDown) {
        if (coolDown <= 0) {
            coolDowns.remove(mode);
        } else {
            coolDowns.put(mode, coolDown);
        }
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    public boolean canIgnoreCoolDown(LivingEntity entity, int mode) {
        return skill.canIgnoreCoolDown(this, entity, mode);
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean canBeToggled(LivingEntity entity) {
        return skill.canBeToggled(this, entity);
    }

    public boolean canInteractSkill(LivingEntity entity) {
        return skill.canInteractSkill(this, entity);
    }

    public int getMaxHeldTime(LivingEntity entity) {
        return skill.getMaxHeldTime(this, entity);
    }

    /** Mutable: the instances of the sub-skills this one carries, by sub-skill. */
    public Map<ManasSkill, ManasSkillInstance> getSubInstances() {
        return subInstances;
    }

    /** Marks this mode's attribute modifiers as applied (a hold of the mode started). */
    public void addAttributeModifiers(LivingEntity entity, int mode) {
        modifierModes.add(mode);
    }

    public void removeAttributeModifiers(LivingEntity entity, int mode) {
        modifierModes.remove(mode);
    }

    public boolean hasAttributeModifiers(int mode) {
        return modifierModes.contains(mode);
    }

    @Override
    public String toString() {
        return "ManasSkillInstance[" + getSkillId() + ", mastery=" + mastery + ", toggled=" + toggled + "]";
    }
}
