/*
 * Opens AddToWheelieScreen from Tensura's skill UI, either for a whole skill or for one
 * sub-ability slot of a parent skill. Each path builds a binding, a title and a mode label, then
 * replaces the current screen and passes in the parent screen. Each returns without opening
 * anything when the player, skill or slot is missing. The sub-ability path also gives up when the
 * parent skill is not learned or its binding does not resolve.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.DynamicWheelBindingResolver;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TensuraSkillUiBridge {
    private TensuraSkillUiBridge() {
    }

    public static void open(Screen parent, ManasSkillInstance skill, int selectedPreset) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || skill == null) {
            return;
        }
        ManasSkill registeredSkill = skill.getSkill();
        // The starting mode comes from the preset selected in the UI, which may differ from the
        // active preset.
        DesiredWheelBinding current = new DesiredWheelBinding(
                skill.getSkillId(),
                TensuraModeResolver.contextMode(minecraft.player, skill, selectedPreset));
        // Tensura skills show their coloured name; other skills show their plain name.
        Component displayName = registeredSkill instanceof TensuraSkill tensura
                ? tensura.getColoredName()
                : registeredSkill.getName();
        Component modeDisplay = TensuraModeResolver.modeName(skill, current.mode());
        minecraft.setScreen(new AddToWheelieScreen(
                parent,
                skill,
                current,
                displayName,
                modeDisplay,
                registeredSkill.getSkillIcon()));
    }

    public static void openDynamic(Screen parent, ManasSkill parentSkill, AbilitySlot subSlot) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || parentSkill == null || subSlot == null || subSlot.getSkill() == null) {
            return;
        }
        var storage = SkillAPI.getSkillsFrom(minecraft.player);
        // The parent must be learned by this player, because the sub slots and sub-instances are
        // read from its instance.
        ManasSkillInstance parentInstance = storage == null ? null : storage.getSkill(parentSkill).orElse(null);
        if (parentInstance == null) {
            return;
        }
        // The mode is given as 0 here; the screen receives the binding that
        // DynamicWheelBindingResolver returns, and nothing opens if it returns empty.
        DesiredWheelBinding dynamicBinding = DesiredWheelBinding.dynamic(
                parentSkill.getRegistryName(),
                0,
                subSlot.getSkill().getRegistryName(),
                subSlot.getMode());
        DesiredWheelBinding resolved = DynamicWheelBindingResolver.resolve(parentInstance, dynamicBinding).orElse(null);
        if (resolved == null) {
            return;
        }
        ManasSkill registeredSkill = subSlot.getSkill();
        ManasSkillInstance subInstance = parentInstance.getSubInstances().get(registeredSkill);
        Component parentName = parentSkill instanceof TensuraSkill tensura
                ? tensura.getColoredName()
                : parentSkill.getName();
        // Without a sub-instance, or for a non-Tensura sub-skill, the label is the sub-skill's
        // plain name instead of its mode name.
        Component subDisplay = registeredSkill instanceof TensuraSkill tensura && subInstance != null
                ? tensura.getModeName(subInstance, subSlot.getMode())
                : registeredSkill.getName();
        // The screen gets the parent's instance and name but the sub-skill's icon and label.
        minecraft.setScreen(new AddToWheelieScreen(
                parent,
                parentInstance,
                resolved,
                parentName,
                subDisplay,
                registeredSkill.getSkillIcon()));
    }
}
