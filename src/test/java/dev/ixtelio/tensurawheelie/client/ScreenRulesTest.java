/*
 * Tests the rules behind the wheel editor, the skill selector and the add-to-wheel dialog without
 * opening a screen. It covers mouse and drag actions, mode cycling, layout hit tests, slot choice
 * when adding a skill, catalog filters, and which skill modes count as accessible or preferred.
 * The helpers build bindings, a five-entry catalog and a skill whose cycle skips a mode. The
 * selector test resets the static chip memory first, and the mode tests write to one shared
 * player's ability storage.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class ScreenRulesTest {
    static final ResourceLocation A = ResourceLocation.parse("tensura:a");
    static final ResourceLocation B = ResourceLocation.parse("tensura:b");
    /**
     * This player is shared by every test in the class, and the preset test writes ability slots
     * into its storage.
     */
    static final LocalPlayer PLAYER = new LocalPlayer(new ClientLevel(), new GameProfile(UUID.randomUUID(), "Rules"));

    static DesiredWheelBinding bind(ResourceLocation id, int mode) {
        return new DesiredWheelBinding(id, mode);
    }

    /** Four modes cycling 0 -> 2 -> 3 -> 0, where mode 3 cannot be slotted. */
    static final class SkippingSkill extends Skill {
        SkippingSkill() {
            super(SkillType.UNIQUE);
            setModes(4);
        }

        @Override
        public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
            // Goes from 0 to 2 and from 2 to 3; any other mode, including 1, goes back to 0, so
            // mode 1 is never reached.
            return mode == 0 ? 2 : mode == 2 ? 3 : 0;
        }

        @Override
        public boolean canBeSlotted(ManasSkillInstance instance, LivingEntity entity, int mode) {
            // Mode 3 lies on the cycle but cannot be slotted, so accessibleModes lists only 0 and
            // 2.
            return mode != 3;
        }
    }

    static List<String> query(String text, Set<SkillCategory> categories, Set<SkillProgressionFilter> states) {
        List<SkillCatalogEntry> all = List.of(
                entry("water_blade", SkillCategory.COMMON, SkillProgressionState.LEARNED),
                entry("fire_wall", SkillCategory.MAGIC, SkillProgressionState.MASTERED),
                entry("heat_resist", SkillCategory.RESISTANCE, SkillProgressionState.LEARNED),
                entry("sage", SkillCategory.UNIQUE, SkillProgressionState.DISCOVERED),
                entry("hidden", SkillCategory.UNIQUE, SkillProgressionState.UNDISCOVERED));
        return SkillCatalogQuery.filter(all, text, categories, states).stream().map(entry -> entry.skillId().getPath()).toList();
    }

    static SkillCatalogEntry entry(String path, SkillCategory category, SkillProgressionState state) {
        // The last string joins the path, the full id and the lower-case category name; the text
        // query matches against it, so " MAGIC " finds fire_wall by its category.
        return new SkillCatalogEntry(ResourceLocation.parse("tensura:" + path), null, state, null, null, category, null,
                0, null, 1, true, path + " tensura:" + path + " " + category.name().toLowerCase());
    }

    @Test
    void mouseButtonsAndDragsMapToEditorActions() {
        // With the flag off, buttons 0 and 2 (left and middle in GLFW) select and clear, while 1
        // and 3 do nothing; with the flag on, button 1 changes the mode.
        assertEquals(List.of(WheelEditorAction.SELECT_SPELL, WheelEditorAction.NONE, WheelEditorAction.CLEAR, WheelEditorAction.NONE),
                List.of(0, 1, 2, 3).stream().map(button -> WheelEditorAction.forMouseButton(button, false)).toList());
        assertEquals(WheelEditorAction.CHANGE_MODE, WheelEditorAction.forMouseButton(1, true));
        // Each call leaves out one requirement: the first flag, button 0 or the last flag. All
        // three are refused.
        assertFalse(EditorSlotDrag.canStart(false, 0, true) || EditorSlotDrag.canStart(true, 1, true)
                || EditorSlotDrag.canStart(true, 0, false));
        // A drop onto the source slot itself, or with either index negative, gives no target.
        assertEquals(OptionalInt.empty(), EditorSlotDrag.dropTarget(2, 2));
        assertEquals(OptionalInt.empty(), EditorSlotDrag.dropTarget(2, -1));
        assertEquals(OptionalInt.empty(), EditorSlotDrag.dropTarget(-1, 3));
    }

    @Test
    void modeCycleWrapsOverTheSkillsOwnOptions() {
        List<DesiredWheelBinding> options = List.of(bind(A, 0), bind(B, 1), bind(A, 2), bind(A, 4));
        // Only options with the same skill id count, so A's modes run 0, 2, 4 and wrap from 4 back
        // to 0, passing over B's entry.
        assertEquals(bind(A, 2), WheelBindingCycle.nextMode(bind(A, 0), options));
        assertEquals(bind(A, 0), WheelBindingCycle.nextMode(bind(A, 4), options));
        // An unknown current binding goes to the first option; with one option or none it stays.
        assertEquals(bind(A, 0), WheelBindingCycle.nextMode(bind(A, 3), options));
        assertEquals(bind(B, 1), WheelBindingCycle.nextMode(bind(B, 1), options));
        assertEquals(bind(B, 7), WheelBindingCycle.nextMode(bind(B, 7), List.of()));
    }

    @Test
    void layoutsHitCardsChipsAndRows() {
        ResponsiveEditorLayout layout = ResponsiveEditorLayout.compute(480, 270);
        // One pixel inside card 7's right edge still hits it, while cardX + cardWidth misses, so a
        // card covers x up to, but not including, its right bound.
        assertEquals(OptionalInt.of(7), layout.hitCard(layout.cardX(7) + layout.cardWidth() - 1, layout.cardY(7)));
        // The gap between the columns and the row below the grid hit no card.
        assertEquals(OptionalInt.empty(), layout.hitCard(layout.cardX(0) + layout.cardWidth(), layout.cardY(0)));
        assertEquals(OptionalInt.empty(), layout.hitCard(layout.cardX(6), layout.cardY(6) + layout.cardHeight()));
        int chipX = layout.keyBindX(3);
        int chipY = layout.keyBindY(3);
        // A point keyBindHeight + 1 below the chip's top hits the toggle, and the chip's top
        // corner does not. A point one pixel left of the chip, or tested against slot 2, misses
        // the key-bind chip.
        assertTrue(layout.hitsKeyBind(3, chipX, chipY) && layout.hitsToggle(3, chipX, chipY + layout.keyBindHeight() + 1));
        assertFalse(layout.hitsKeyBind(3, chipX - 1, chipY) || layout.hitsKeyBind(2, chipX, chipY) || layout.hitsToggle(3, chipX, chipY));
        // Cards of a short window have no room for the power chip, so it takes no click.
        ResponsiveEditorLayout small = ResponsiveEditorLayout.compute(320, 150);
        assertFalse(small.hitsToggle(0, small.keyBindX(0), small.keyBindY(0) + small.keyBindHeight() + 1));

        ResponsiveSelectorLayout wide = ResponsiveSelectorLayout.compute(480, 270, 9);
        assertEquals(new ResponsiveSelectorLayout.ChipBounds(6, wide.typeFiltersY() + 40, 115, 18), wide.typeChip(8));
        assertEquals(2, wide.visibleRows());
        // A narrow, short window: two type columns, so seven types take four rows of 16.
        ResponsiveSelectorLayout narrow = ResponsiveSelectorLayout.compute(200, 180, 7);
        assertEquals(narrow.typeFiltersY() + 4 * 16 + 10, narrow.listTop());
        assertEquals(1, narrow.visibleRows());
    }

    @Test
    void addToWheelieAssignsOnTheCurrentPageOrAsksFirst() {
        // The two added pages leave page 2 current with A in slot 2, so slot 3 takes B directly
        // while slot 2 asks before replacing.
        WheelProfile profile = WheelProfile.defaults().addPage().addPage().updateCurrent(page -> page.assign(2, bind(A, 0)));
        AddToWheelieModel model = new AddToWheelieModel(profile, bind(B, 1));
        assertEquals(Optional.of(bind(B, 1)), model.selectSlot(3).profile().pages().get(2).slot(3).desiredBinding());
        assertEquals(AddToWheelieModel.SlotAction.REPLACE_CONFIRMATION_REQUIRED, model.selectSlot(2).action());
        // While confirmation is pending, the very same profile instance comes back unchanged.
        assertSame(profile, model.selectSlot(2).profile());
        // Pages wrap and keep the binding.
        assertEquals(1, model.previousPage().profile().currentPage());
        // With three pages, nextPage from page 2 wraps to page 0, and B is assigned there.
        assertEquals(Optional.of(bind(B, 1)), model.nextPage().selectSlot(0).profile().pages().get(0).slot(0).desiredBinding());
    }

    @Test
    void catalogQueryAndSelectorStateFilterTheRows() {
        // The default query shows neither hidden, which is undiscovered, nor heat_resist, the
        // resistance entry; heat_resist stays out even though its text matches "resist" below.
        assertEquals(List.of("water_blade", "fire_wall", "sage"), query(null, Set.of(), Set.of()));
        // The text is trimmed and matched without regard to case.
        assertEquals(List.of("fire_wall"), query("  MAGIC ", Set.of(), Set.of()));
        assertEquals(List.of(), query("resist", Set.of(), Set.of()));
        assertEquals(List.of("sage"), query("", Set.of(SkillCategory.UNIQUE), Set.of()));
        // Progression chips combine as any-of: MASTERED finds fire_wall, and LEARNING finds sage,
        // which is DISCOVERED.
        assertEquals(List.of("fire_wall", "sage"), query("", Set.of(), Set.of(SkillProgressionFilter.MASTERED, SkillProgressionFilter.LEARNING)));
        // Text, categories and progression combine as all-of: "a" matches all three entries, the
        // categories drop sage, and LEARNED drops fire_wall.
        assertEquals(List.of("water_blade"), query("a", Set.of(SkillCategory.COMMON, SkillCategory.MAGIC), Set.of(SkillProgressionFilter.LEARNED)));

        // Chip choices live in static state that every new SkillSelectorState reads, so that state
        // is cleared first.
        SkillSelectorState.resetForTests();
        SkillSelectorState first = new SkillSelectorState();
        first.toggle(SkillCategory.MAGIC);
        first.toggle(SkillCategory.RESISTANCE);
        first.toggle(SkillProgressionFilter.LEARNING);
        // Chips carry over to the next selector, without Resistance; toggling again removes them.
        SkillSelectorState next = new SkillSelectorState();
        assertEquals(Set.of(SkillCategory.MAGIC), next.categories());
        assertEquals(Set.of(SkillProgressionFilter.LEARNING), next.progressions());
        next.toggle(SkillCategory.MAGIC);
        // The removal also reaches the shared state, so a third selector starts with no category.
        assertTrue(new SkillSelectorState().categories().isEmpty());

        assertEquals(SkillCategory.RESISTANCE, SkillCategory.classify(new ResistSkill()));
        assertEquals(SkillCategory.MAGIC, SkillCategory.classify(new Magic(Magic.MagicType.SPIRITUAL)));
        assertEquals(SkillCategory.ARTS, SkillCategory.classify(new Battlewill()));
        assertEquals(SkillCategory.OTHER, SkillCategory.classify(new ManasSkill()));
    }

    @Test
    void accessibleModesFollowTheSkillsCycle() {
        // Walking the cycle from 0 gives 0, 2, 3; 3 cannot be slotted, which leaves 0 and 2.
        assertEquals(List.of(0, 2), TensuraModeResolver.accessibleModes(PLAYER, new ManasSkillInstance(new SkippingSkill())));
        Skill common = new Skill(Skill.SkillType.COMMON);
        common.setModes(3);
        // Learning or non-Tensura skills give mode 0 only, as does a skill with no slottable mode.
        ManasSkillInstance learning = new ManasSkillInstance(common);
        // Negative mastery marks the skill as still being learned.
        learning.setMastery(-5);
        assertEquals(List.of(0), TensuraModeResolver.accessibleModes(PLAYER, learning));
        ManasSkill other = new ManasSkill();
        other.setModes(3);
        assertEquals(List.of(0), TensuraModeResolver.accessibleModes(PLAYER, new ManasSkillInstance(other)));
        common.setSlottable(false);
        assertEquals(List.of(0), TensuraModeResolver.accessibleModes(PLAYER, new ManasSkillInstance(common)));
        other.setModes(0);
        // With no modes at all the result is empty rather than mode 0.
        assertEquals(List.of(), TensuraModeResolver.accessibleModes(PLAYER, new ManasSkillInstance(other)));
    }

    @Test
    void contextModePrefersAModeEquippedInThePreset() {
        SkippingSkill skill = new SkippingSkill();
        ManasSkillInstance instance = new ManasSkillInstance(skill);
        var ability = TensuraStorages.getAbilityFrom(PLAYER);
        // With nothing of this skill in preset 1, the context mode falls back to 0.
        assertEquals(0, TensuraModeResolver.contextMode(PLAYER, instance, 1));
        // Preset 1 gets mode 3, which cannot be slotted, and mode 2; the result is 2. Preset 2
        // holds neither mode and gives 0.
        ability.setAbilitySlot(1, 0, skill, 3);
        ability.setAbilitySlot(1, 2, skill, 2);
        assertEquals(2, TensuraModeResolver.contextMode(PLAYER, instance, 1));
        assertEquals(0, TensuraModeResolver.contextMode(PLAYER, instance, 2));
        // defaultMode follows the active preset, here 1, so it also gives 2.
        ability.setActivePreset(1);
        assertEquals(2, TensuraModeResolver.defaultMode(PLAYER, instance));

        // The first accessible equipped mode wins; without 0 the first accessible mode is taken.
        assertEquals(3, NativeModeSelection.select(List.of(0, 1, 3), List.of(5, 3, 1)));
        assertEquals(1, NativeModeSelection.select(List.of(1, 2), List.of()));
    }
}
