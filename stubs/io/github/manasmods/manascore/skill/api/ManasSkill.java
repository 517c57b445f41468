// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * A skill type, registered once in {@link SkillRegistry}; players hold {@link ManasSkillInstance}s
 * of it. Its behaviour is plain data a caller can set (modes, names, mastery, held time,
 * toggling), and the hooks ({@link #onPressed}, {@link #onRelease}) can be overridden.
 */
public class ManasSkill {
    private ResourceLocation registryName;
    private Component name;
    private ResourceLocation skillIcon;
    private int modes = 1;
    private int maxMastery = 100;
    private int maxHeldTime = 200;
    private boolean toggleable;
    private boolean ignoresCoolDown;

    /** The id this skill was registered under, or null before registration. */
    public ResourceLocation getRegistryName() {
        return registryName;
    }

    void setRegistryName(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    /** The set name, else the translatable {@code skill.<namespace>.<path>}. */
    public Component getName() {
        if (name != null) {
            return name;
        }
        if (registryName == null) {
            return Component.literal(getClass().getSimpleName());
        }
        return Component.translatable("skill." + registryName.getNamespace() + "." + registryName.getPath());
    }

    public void setName(Component name) {
        this.name = name;
    }

    /** The set icon, else {@code <namespace>:textures/skill/<path>.png}; null before registration. */
    public ResourceLocation getSkillIcon() {
        if (skillIcon != null || registryName == null) {
            return skillIcon;
        }
        return ResourceLocation.fromNamespaceAndPath(
                registryName.getNamespace(), "textures/skill/" + registryName.getPath() + ".png");
    }

    public void setSkillIcon(ResourceLocation skillIcon) {
        this.skillIcon = skillIcon;
    }

    /** How many modes an instance has (modes are 0 to this minus one). */
    public int getModes(ManasSkillInstance instance) {
        return modes;
    }

    public void setModes(int modes) {
        this.modes = modes;
    }

    public int getMaxMastery() {
        return maxMastery;
    }

    public void setMaxMastery(int maxMastery) {
        this.maxMastery = maxMastery;
    }

    /** The longest a press may be held, in ticks. */
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return maxHeldTime;
    }

    public void setMaxHeldTime(int maxHeldTime) {
        this.maxHeldTime = maxHeldTime;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return toggleable;
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public boolean canIgnoreCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return ignoresCoolDown;
    }

    public void setIgnoresCoolDown(boolean ignoresCoolDown) {
        this.ignoresCoolDown = ignoresCoolDown;
    }

    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    /**
     * Runs when a press of this skill starts. Returning false means no hold starts (the press was
     * refused or used up at once).
     */
    public boolean onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        return true;
    }

    /** Runs when a hold of this skill ends normally, after {@code heldTicks} ticks. */
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode, int heldTicks) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + registryName + "]";
    }
}
