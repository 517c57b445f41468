/*
 * Checks how a binding is resolved against a parent skill's current sub-ability slots. A dynamic
 * binding names a parent plus a wanted sub-skill and mode. A plain binding passes through
 * unchanged. The test Holder exposes a list the test fills itself and a fixed sub-mode offset of
 * 3, so the expected resolved mode can be worked out by hand.
 */
package dev.ixtelio.tensurawheelie.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.subclass.ISubAbilityModeHolder;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class DynamicWheelBindingResolverTest {
    /**
     * Parent skill double: its sub-ability slots are exactly the list the test fills, and its
     * sub-mode offset is always 3.
     */
    static final class Holder extends ManasSkill implements ISubAbilityModeHolder {
        final List<AbilitySlot> slots = new ArrayList<>();

        @Override
        public List<AbilitySlot> getSubAbilitySlots(ManasSkillInstance instance) {
            return slots;
        }

        @Override
        public int getSubModeOffset(ManasSkillInstance instance) {
            return 3;
        }
    }

    /**
     * Registers a bare skill as tensura:dyn_<id> so it has a registry name for the resolver to
     * match on.
     */
    static ManasSkill skill(String id) {
        return SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:dyn_" + id), new ManasSkill());
    }

    @Test
    void dynamicBindingsResolveToTheMatchingSubSlot() {
        ManasSkill beam = skill("beam");
        ManasSkill shield = skill("shield");
        Holder holder = new Holder();
        // The order of slots matters. Index 0 is empty, index 1 is shield mode 1, and beam mode 1
        // first appears at index 3, with a repeat at index 4.
        holder.slots.addAll(List.of(AbilitySlot.EMPTY, new AbilitySlot(shield, 1), new AbilitySlot(beam, 0),
                new AbilitySlot(beam, 1), new AbilitySlot(beam, 1)));
        ManasSkillInstance parent = new ManasSkillInstance(holder);
        ResourceLocation parentId = ResourceLocation.parse("tensura:dyn_parent");

        DesiredWheelBinding plain = new DesiredWheelBinding(parentId, 7);
        assertEquals(Optional.of(plain), DynamicWheelBindingResolver.resolve(parent, plain));
        DesiredWheelBinding wanted = DesiredWheelBinding.dynamic(parentId, 0, beam.getRegistryName(), 1);
        // beam mode 1 is first found at slot index 3, and adding the offset 3 gives the resolved
        // mode 6. The repeat at index 4, which would give 7, is not chosen.
        assertEquals(Optional.of(DesiredWheelBinding.dynamic(parentId, 6, beam.getRegistryName(), 1)),
                DynamicWheelBindingResolver.resolve(parent, wanted));
        // shield appears only with mode 1, so asking for shield mode 0 matches no slot and nothing
        // resolves.
        assertEquals(Optional.empty(), DynamicWheelBindingResolver.resolve(parent,
                DesiredWheelBinding.dynamic(parentId, 0, shield.getRegistryName(), 0)));
        // A parent whose skill does not hold sub-ability modes cannot resolve a dynamic binding.
        assertEquals(Optional.empty(), DynamicWheelBindingResolver.resolve(new ManasSkillInstance(new ManasSkill()), wanted));
    }
}
