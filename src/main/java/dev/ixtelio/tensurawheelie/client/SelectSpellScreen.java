/*
 * Lets the player pick a skill for one wheel slot from a filterable, scrollable list. Search text
 * and state and type filter chips update shared selector state; each change reruns the catalog
 * query and clamps the scroll offset. Every ten ticks the catalog snapshot is polled, and the
 * widgets are rebuilt only when the set of type chips changes. Layout is recomputed on every use
 * from the screen size and the current number of type chips. Clicking a row stores the skill with
 * its default mode in the current wheel page and opens the wheel editor.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class SelectSpellScreen extends Screen {
    private final Screen parent;
    private final int slotIndex;
    private final SkillSelectorState selectorState = new SkillSelectorState();
    private EditBox search;
    private List<SkillCatalogEntry> catalog = List.of();
    private List<SkillCatalogEntry> entries = List.of();
    /**
     * The type chips shown; this list sets both the chip buttons and the type grid height.
     */
    private List<SkillCategory> categoryFilters = principalCategories();
    /**
     * Index of the first entry drawn in the list.
     */
    private int scroll;
    private int refreshTicks;

    SelectSpellScreen(Screen parent, int slotIndex) {
        super(Component.translatable("screen.tensura_wheelie.select_spell"));
        this.parent = parent;
        this.slotIndex = slotIndex;
    }

    @Override
    protected void init() {
        // The layout is computed before the snapshot refresh, so it uses the previous category
        // count.
        ResponsiveSelectorLayout layout = layout();
        search = addRenderableWidget(new EditBox(font, layout.left(), layout.searchY(), layout.width(), layout.searchHeight(), Component.translatable("screen.tensura_wheelie.search")));
        search.setHint(Component.translatable("screen.tensura_wheelie.search"));
        search.setValue(selectorState.search());
        // Each edit resets the list to the top before refiltering.
        search.setResponder(value -> {
            selectorState.setSearch(value);
            scroll = 0;
            filter();
        });
        // Must run after the search box exists, since the refresh returns early while it is null.
        refreshSnapshot();

        // The layout is recomputed because the refresh may have changed the number of type chips
        // and so the grid height.
        layout = layout();
        addFilterWidgets(layout);
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                .bounds(width / 2 - 50, layout.backY(), 100, 20)
                .build());
        setInitialFocus(search);
    }

    @Override
    public void tick() {
        // Polls the catalog every ten ticks and rebuilds widgets only when the chip set changed;
        // plain entry changes are already refiltered inside the refresh.
        if (++refreshTicks < 10) return;
        refreshTicks = 0;
        if (refreshSnapshot()) rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        ResponsiveSelectorLayout layout = layout();
        graphics.drawCenteredString(font, title, width / 2, 5, 0xFFFFFFFF);
        graphics.drawString(font, Component.translatable("screen.tensura_wheelie.state"), layout.left(),
                layout.stateLabelY(), 0xFF9AA7B5, false);
        graphics.drawString(font, Component.translatable("screen.tensura_wheelie.type"), layout.left(),
                layout.typeLabelY(), 0xFF9AA7B5, false);
        Component showing = Component.translatable("screen.tensura_wheelie.showing", entries.size(), catalog.size());
        graphics.drawString(font, showing, layout.left(), layout.summaryY(), 0xFF9AA7B5, false);

        int listHeight = Math.max(1, layout.listBottom() - layout.listTop());
        // Clipping keeps the rows inside the list area.
        graphics.enableScissor(layout.left(), layout.listTop(), layout.left() + layout.width(), layout.listTop() + listHeight);
        SkillCatalogEntry tooltip = null;
        for (int row = 0; row < layout.visibleRows(); row++) {
            int entryIndex = scroll + row;
            if (entryIndex >= entries.size()) break;
            SkillCatalogEntry entry = entries.get(entryIndex);
            int y = layout.listTop() + row * layout.rowHeight();
            // Hover excludes the 2 px gap that separates rows.
            boolean hovered = mouseX >= layout.left() && mouseX < layout.left() + layout.width()
                    && mouseY >= y && mouseY < y + layout.rowHeight() - 2;
            graphics.fill(layout.left(), y, layout.left() + layout.width(), y + layout.rowHeight() - 2,
                    hovered ? 0xE5354557 : 0xD0141820);
            // Forces full alpha onto the entry's RGB color.
            int accent = 0xFF000000 | entry.accentColor();
            graphics.renderOutline(layout.left(), y, layout.width(), layout.rowHeight() - 2, accent);
            if (hovered && layout.width() > 4 && layout.rowHeight() > 5) {
                graphics.renderOutline(layout.left() + 1, y + 1, layout.width() - 2, layout.rowHeight() - 4,
                        0xAAFFFFFF);
            }
            if (entry.icon() != null) {
                // The icon is the row height minus 8, but never smaller than 20.
                int iconSize = Math.max(20, layout.rowHeight() - 8);
                SkillIconRenderer.draw(graphics, entry.icon(), layout.left() + 4, y + 3, iconSize, iconSize);
            }
            // Text starts after a square slot as wide as the row is tall, which holds the icon.
            int textX = layout.left() + layout.rowHeight() + 4;
            // The mastery bar is a fifth of the width, clamped to 64–88; width 288 gives 57, so 64
            // is used.
            int progressWidth = Math.min(88, Math.max(64, layout.width() / 5));
            int progressX = layout.left() + layout.width() - progressWidth - 5;
            int availableNameWidth = Math.max(10, progressX - textX - 6);
            Component rowName = UiText.truncateToWidth(entry.name(), font, availableNameWidth);
            int nameColor = entry.progression() == SkillProgressionState.DISCOVERED ? 0xFF858585 : accent;
            graphics.drawString(font, rowName, textX, y + 5, nameColor, true);
            Component categoryAndModes = entry.modeCount() > 1
                    ? entry.categoryName().copy().append(Component.translatable("screen.tensura_wheelie.mode_count", entry.modeCount()))
                    : entry.categoryName();
            graphics.drawString(font, categoryAndModes, textX, y + layout.rowHeight() - 13, 0xFF9AA7B5, false);

            Component state = stateLabel(entry);
            graphics.drawString(font, state, progressX + (progressWidth - font.width(state)) / 2,
                    y + layout.rowHeight() - 13,
                    entry.progression() == SkillProgressionState.DISCOVERED ? 0xFF858585 : 0xFFB8DFFF, false);
            MasteryBarRenderer.draw(graphics, font, entry.mastery(), entry.accentColor(), progressX, y + 4,
                    progressWidth, hasShiftDown());
            // A tooltip is shown only when the name was truncated to fit.
            if (hovered && !rowName.getString().equals(entry.name().getString())) tooltip = entry;
        }
        graphics.disableScissor();

        if (entries.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("screen.tensura_wheelie.no_spells"),
                    width / 2, layout.listTop() + 12, 0xFFAAAAAA);
        }

        // Widgets are drawn after the list so the filter chips and back button appear above it,
        // and the tooltip is drawn last of all.
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null) graphics.renderTooltip(font, tooltip.name(), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        ResponsiveSelectorLayout layout = layout();
        if (button == 0
                && mouseX >= layout.left() && mouseX < layout.left() + layout.width()
                && mouseY >= layout.listTop() && mouseY < layout.listBottom()) {
            // Maps the click to a row from the list top and the scroll offset; a click below the
            // last entry falls through to the widgets.
            int index = scroll + ((int) mouseY - layout.listTop()) / layout.rowHeight();
            if (index >= 0 && index < entries.size()) {
                choose(entries.get(index));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // One notch moves one row, with scrolling down increasing the offset, clamped so the
            // last page stays full; the event is always reported as handled.
            int maximum = Math.max(0, entries.size() - layout().visibleRows());
            scroll = Math.max(0, Math.min(maximum, scroll + (scrollY < 0.0 ? 1 : -1)));
        }
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private void choose(SkillCatalogEntry entry) {
        // The skill is bound with its default mode, the wheel is told the profile changed, and the
        // editor screen opens instead of returning to the parent.
        int mode = TensuraModeResolver.defaultMode(minecraft.player, entry.instance());
        WheelProfiles.update(profile -> profile.updateCurrent(page ->
                page.assign(slotIndex, new DesiredWheelBinding(entry.skillId(), mode))));
        WheelieClientEvents.wheel().profileChanged(minecraft);
        minecraft.setScreen(new WheelEditorScreen());
    }

    private boolean refreshSnapshot() {
        // Returns false before init or when there is no player.
        if (minecraft == null || minecraft.player == null || search == null) return false;
        WheelSkillCatalog.CatalogSnapshot snapshot = WheelSkillCatalog.snapshot(minecraft.player);
        boolean filtersChanged = false;
        // The catalog is replaced when the snapshot reports a rebuild or hands back a different
        // list instance.
        if (snapshot.rebuilt() || catalog != snapshot.entries()) {
            catalog = snapshot.entries();
            List<SkillCategory> available = principalCategories();
            // When any entry falls in OTHER, every category becomes a chip, not only the principal
            // ones.
            if (catalog.stream().anyMatch(entry -> entry.category() == SkillCategory.OTHER)) {
                available = Arrays.asList(SkillCategory.values());
            }
            // Only a change in the chip set is reported, which is what decides a widget rebuild.
            filtersChanged = !available.equals(categoryFilters);
            categoryFilters = available;
            filter();
        }
        return filtersChanged;
    }

    private void filter() {
        entries = SkillCatalogQuery.filter(catalog, selectorState.search(), selectorState.categories(),
                selectorState.progressions());
        // Keeps the scroll offset inside the new, possibly shorter, result list.
        scroll = Math.min(scroll, Math.max(0, entries.size() - layout().visibleRows()));
    }

    private ResponsiveSelectorLayout layout() {
        return ResponsiveSelectorLayout.compute(width, height, categoryFilters.size());
    }

    private void addFilterWidgets(ResponsiveSelectorLayout layout) {
        // Chip indexes restart for each group, since each group has its own grid origin.
        int index = 0;
        for (SkillProgressionFilter progression : SkillProgressionFilter.values()) {
            ResponsiveSelectorLayout.ChipBounds bounds = layout.stateChip(index++);
            // The toggle updates the button label in place, with no rebuild.
            addRenderableWidget(Button.builder(filterLabel(selectorState.selected(progression), progression.label()), button -> {
                selectorState.toggle(progression);
                button.setMessage(filterLabel(selectorState.selected(progression), progression.label()));
                scroll = 0;
                filter();
            }).bounds(bounds.x(), bounds.y(), bounds.width(), bounds.height()).build());
        }
        index = 0;
        for (SkillCategory category : categoryFilters) {
            ResponsiveSelectorLayout.ChipBounds bounds = layout.typeChip(index++);
            addRenderableWidget(Button.builder(filterLabel(selectorState.selected(category), category.label()), button -> {
                selectorState.toggle(category);
                button.setMessage(filterLabel(selectorState.selected(category), category.label()));
                scroll = 0;
                filter();
            }).bounds(bounds.x(), bounds.y(), bounds.width(), bounds.height()).build());
        }
    }

    private static Component filterLabel(boolean selected, Component label) {
        return Component.literal(selected ? "[x] " : "[ ] ").append(label);
    }

    private static List<SkillCategory> principalCategories() {
        // OTHER and RESISTANCE are left out of the default chips.
        return Arrays.stream(SkillCategory.values())
                .filter(category -> category != SkillCategory.OTHER)
                .filter(category -> category != SkillCategory.RESISTANCE)
                .toList();
    }

    private static Component stateLabel(SkillCatalogEntry entry) {
        return switch (entry.progression()) {
            case DISCOVERED -> Component.translatable("screen.tensura_wheelie.learning_short");
            case LEARNED -> Component.translatable("screen.tensura_wheelie.learned");
            case MASTERED -> Component.translatable("screen.tensura_wheelie.mastered");
            // Undiscovered entries get no state label.
            case UNDISCOVERED -> Component.empty();
        };
    }
}
