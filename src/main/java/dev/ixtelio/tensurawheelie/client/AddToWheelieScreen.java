/*
 * Lets the player drop one skill binding into a slot of the current wheel page. The header shows
 * the icon, skill name, mode and an optional cast cost, followed by the page label and a
 * two-column grid of slot cards, with buttons underneath. A right click on the header cycles the
 * mode, and the page label or the scroll wheel flips pages. A left click on a card runs
 * AddToWheelieModel, which may lead to a confirmation screen first. Every action reads the profile
 * fresh from WheelProfiles. It writes changes back through WheelProfiles.update followed by
 * WheelieClientEvents.wheel().profileChanged.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.compatibility.WheelieCompatibilityResolver;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.config.WheelieClientConfig;
import dev.ixtelio.tensurawheelie.policy.WheeliePolicyDecision;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class AddToWheelieScreen extends Screen {
    private static final int CARD_GAP = 4;
    /**
     * Each WITH_COST value pushes that element down about ten pixels. This leaves room for the
     * cost line at y 48, which also moves the mode hint from 48 to 58.
     */
    private static final int PAGE_LABEL_Y = 59;
    private static final int PAGE_LABEL_Y_WITH_COST = 68;
    private static final int CARDS_TOP = 68;
    private static final int CARDS_TOP_WITH_COST = 78;

    private final Screen parent;
    private final ManasSkillInstance instance;
    /**
     * The binding and modeName are mutable because right-clicking the header swaps in the next
     * mode while the screen stays open.
     */
    private DesiredWheelBinding binding;
    private final Component skillName;
    private Component modeName;
    private final ResourceLocation icon;
    /**
     * Resolved in init for the page shown; presentation() ignores this list unless it holds
     * exactly one entry per slot.
     */
    private List<WheelSlotPresentation> presentations = List.of();
    /**
     * Rewritten every frame and on mode cycling. Its presence drives pageLabelY, cardsTop and
     * isHeader, so click hit-tests follow the layout of the latest frame.
     */
    private Optional<Component> castCost = Optional.empty();

    AddToWheelieScreen(Screen parent, ManasSkillInstance instance, DesiredWheelBinding binding, Component skillName,
                       Component modeName, ResourceLocation icon) {
        super(Component.translatable("screen.tensura_wheelie.add_to_wheelie"));
        this.parent = parent;
        this.instance = instance;
        this.binding = binding;
        this.skillName = skillName;
        this.modeName = modeName;
        this.icon = icon;
    }

    @Override
    protected void init() {
        // Navigate calls rebuildWidgets, which reruns this method, so presentations are
        // re-resolved for the newly shown page.
        int controlsY = controlsY();
        int center = this.width / 2;
        // The two 124-wide buttons span center-128 to center-4 and center+4 to center+128, leaving
        // an 8-pixel gap.
        this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.previous_page"),
                        button -> navigate(false))
                .bounds(center - 128, controlsY, 124, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.next_page"),
                        button -> navigate(true))
                .bounds(center + 4, controlsY, 124, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(center - 50, controlsY + 24, 100, 20)
                .build());
        refreshPresentations();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        int center = this.width / 2;
        graphics.drawCenteredString(this.font, this.title, center, 8, 0xFFFFFFFF);
        if (icon != null) {
            SkillIconRenderer.draw(graphics, icon, center - 92, 21, 32, 32);
        }
        graphics.drawString(this.font, skillName, center - 52, 23, 0xFFFFFFFF, true);
        graphics.drawString(this.font, modeName, center - 52, 38, 0xFFB8DFFF, false);
        // Without a player there is no cost, so the layout falls back to the shorter header.
        this.castCost = minecraft != null && minecraft.player != null
                ? SkillCastCostFormat.fromSkill(minecraft.player, instance.getSkill(), instance, binding.mode())
                : Optional.empty();
        this.castCost.ifPresent(cost -> graphics.drawString(this.font, cost, center - 52, 48, 0xFFB7C4D2, false));
        graphics.drawCenteredString(this.font, Component.translatable("screen.tensura_wheelie.mode_hint"),
                center, castCost.isPresent() ? 58 : 48, 0xFF8B96A3);

        WheelProfile profile = WheelProfiles.get();
        // An unsupported binding only changes the label text and colour; cards stay clickable.
        WheeliePolicyDecision compatibility = WheelieCompatibilityResolver.resolveClient(binding.skillId(), binding.mode());
        boolean supported = compatibility.result() == CastResult.SUCCESS;
        Component pageLabel = WheelPageLabel.full(profile);
        if (!supported) {
            pageLabel = pageLabel.copy().append(" · ").append(Component.translatable("screen.tensura_wheelie.unsupported"));
        }
        // Hover brightening applies only to the supported colour; unsupported labels stay orange.
        boolean pageHovered = isPageLabel(mouseX, mouseY);
        graphics.drawCenteredString(this.font, pageLabel, center, pageLabelY(),
                supported ? (pageHovered ? 0xFFFFFFFF : 0xFFE4E4E4) : 0xFFFFB454);

        for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
            int x = cardX(index);
            int y = cardY(index);
            int cardWidth = cardWidth();
            int cardHeight = cardHeight();
            WheelSlotPresentation slot = presentation(index);
            // Occupancy comes from the profile, not the presentation. With no usable presentation
            // list, an occupied card keeps the orange outline but shows the empty label.
            boolean occupied = !profile.page().slot(index).isEmpty();
            boolean hovered = mouseX >= x && mouseX < x + cardWidth && mouseY >= y && mouseY < y + cardHeight;
            graphics.fill(x, y, x + cardWidth, y + cardHeight, hovered ? 0xe52a3440 : 0xd0141820);
            graphics.renderOutline(x, y, cardWidth, cardHeight, occupied ? 0xffffb454 : 0xff6f7780);
            graphics.drawString(this.font, Integer.toString(index + 1), x + 4, y + 4, 0xFFFFFFFF, true);
            int chipWidth = SlotKeyBindChip.width(cardWidth);
            if (occupied && slot != null) {
                // The icon is clamped to 10..27 px. A card 34 high gets 27 (34-6=28, capped), and
                // a card 14 high gets 10.
                int iconSize = Math.max(10, Math.min(27, cardHeight - 6));
                slot.icon().ifPresent(value -> SkillIconRenderer.draw(
                        graphics, value, x + 18, y + ((cardHeight - iconSize) / 2), iconSize, iconSize));
                // Text starts at least 34 px in, or 22 past the icon; a 27 px icon puts it at
                // x+49.
                int textX = x + Math.max(34, iconSize + 22);
                // Text width leaves 4 px margins around the key-bind chip on the right and never
                // drops below 10.
                int textWidth = Math.max(10, x + cardWidth - textX - 4 - chipWidth - 4);
                Component oldName = UiText.truncateToWidth(slot.name(), font, textWidth);
                Component oldMode = UiText.truncateToWidth(slot.modeName(), font, textWidth);
                graphics.drawString(this.font, oldName, textX, y + 4, 0xFFFFFFFF, true);
                graphics.drawString(this.font, oldMode, textX, y + Math.max(10, cardHeight - 11), 0xFFFFC66D, false);
            } else {
                graphics.drawString(this.font, Component.translatable("screen.tensura_wheelie.empty"), x + 26,
                        y + Math.max(4, (cardHeight - 8) / 2), 0xFFAAAAAA, false);
            }
            SlotKeyBindChip.draw(graphics, font, x, y, cardWidth, cardHeight, index, false, false, false);
        }
        // Widgets are drawn after the cards so the buttons stay on top.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The header region ends at y 57 (66 with cost), exactly where the page label's hit area
        // begins (label y minus 2), so these checks never overlap.
        if (button == 1 && isHeader(mouseX, mouseY)) {
            cycleSelectedMode();
            return true;
        }
        if (button == 0 && isPageLabel(mouseX, mouseY)) {
            navigate(true);
            return true;
        }
        if (button == 1 && isPageLabel(mouseX, mouseY)) {
            navigate(false);
            return true;
        }
        // Only a left click selects a card; anything unmatched falls through to super so the
        // buttons still respond.
        if (button == 0) {
            for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
                int x = cardX(index);
                int y = cardY(index);
                if (mouseX >= x && mouseX < x + cardWidth() && mouseY >= y && mouseY < y + cardHeight()) {
                    selectSlot(index);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scrolling down (negative deltaY) goes to the next page. With a single page the event is
        // left for super.
        if (deltaY != 0.0 && WheelProfiles.get().pages().size() > 1) {
            navigate(deltaY < 0.0);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // Closing returns to the parent without writing the profile.
        minecraft.setScreen(parent);
    }

    private void selectSlot(int slot) {
        // The model is built from the stored profile at click time, not from what was last
        // rendered.
        AddToWheelieModel model = new AddToWheelieModel(WheelProfiles.get(), binding);
        AddToWheelieModel.SlotDecision decision = model.selectSlot(slot, WheelieClientConfig.askConfirmation());
        if (decision.action() == AddToWheelieModel.SlotAction.ASSIGNED) {
            persistAndReturn(decision.profile(), slot);
            return;
        }

        // The old name and mode for the confirmation message fall back to a generic occupied label
        // when no presentation is available.
        WheelSlotPresentation old = presentation(slot);
        Component oldName = old == null ? Component.translatable("screen.tensura_wheelie.occupied") : old.name();
        Component oldMode = old == null ? Component.empty() : old.modeName();
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                // The model's profile was captured before the dialog opened, and that snapshot is
                // what gets written.
                persistAndReturn(model.replace(slot), slot);
            } else {
                // Cancelling reopens this same instance, keeping the current binding and mode.
                minecraft.setScreen(this);
            }
        }, Component.translatable("screen.tensura_wheelie.replace_title"),
                Component.translatable("screen.tensura_wheelie.replace_message", oldName, oldMode, skillName, modeName),
                Component.translatable("screen.tensura_wheelie.replace"), Component.translatable("gui.cancel")));
    }

    private void cycleSelectedMode() {
        if (minecraft == null || minecraft.player == null || instance == null) {
            return;
        }
        // The cast cost is refreshed immediately so the header height and hit areas shift before
        // the next frame.
        DesiredWheelBinding next = TensuraModeResolver.nextBinding(minecraft.player, binding);
        this.binding = next;
        this.modeName = TensuraModeResolver.modeName(instance, next);
        this.castCost = SkillCastCostFormat.fromSkill(
                minecraft.player,
                instance.getSkill(),
                instance,
                next.mode());
    }

    private int pageLabelY() {
        return castCost.isPresent() ? PAGE_LABEL_Y_WITH_COST : PAGE_LABEL_Y;
    }

    private int cardsTop() {
        return castCost.isPresent() ? CARDS_TOP_WITH_COST : CARDS_TOP;
    }

    private boolean isHeader(double mouseX, double mouseY) {
        int center = this.width / 2;
        // The bottom edge matches pageLabelY minus 2 in both layouts: 59-2 and 68-2.
        int bottom = castCost.isPresent() ? 66 : 57;
        return mouseX >= center - 100 && mouseX < center + 100 && mouseY >= 18 && mouseY < bottom;
    }

    private boolean isPageLabel(double mouseX, double mouseY) {
        Component pageLabel = WheelPageLabel.full(WheelProfiles.get());
        // The hit area is the label text plus 16 px, at least 48 wide. A 60 px label spans
        // center-38 to center+38, and the area runs 14 px tall from 2 above the label.
        int labelWidth = Math.max(48, this.font.width(pageLabel) + 16);
        int center = this.width / 2;
        int pageY = pageLabelY();
        return mouseX >= center - (labelWidth / 2.0)
                && mouseX < center + (labelWidth / 2.0)
                && mouseY >= pageY - 2
                && mouseY < pageY + 12;
    }

    private void navigate(boolean next) {
        AddToWheelieModel model = new AddToWheelieModel(WheelProfiles.get(), binding);
        // The binding only rides along; paging changes just the profile's current page.
        WheelProfile changed = (next ? model.nextPage() : model.previousPage()).profile();
        // The constant function replaces the whole stored profile. The wheel is then told the
        // profile changed.
        WheelProfiles.update(ignored -> changed);
        WheelieClientEvents.wheel().profileChanged(minecraft);
        rebuildWidgets();
    }

    private void persistAndReturn(WheelProfile changed, int slot) {
        WheelProfiles.update(ignored -> changed);
        WheelieClientEvents.wheel().profileChanged(minecraft);
        // The chat confirmation needs a player, but the screen returns to the parent either way;
        // the slot is shown 1-based.
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.translatable(
                    "message.tensura_wheelie.added", skillName, modeName, WheelPageLabel.full(changed), slot + 1), true);
        }
        minecraft.setScreen(parent);
    }

    private void refreshPresentations() {
        presentations = minecraft != null && minecraft.player != null
                ? WheelPresentationResolver.resolve(minecraft.player, WheelProfiles.get().page())
                : List.of();
    }

    private WheelSlotPresentation presentation(int index) {
        // Null tells callers there is no display data for any slot.
        return presentations.size() == WheelPage.SLOTS_PER_PAGE ? presentations.get(index) : null;
    }

    private int cardX(int index) {
        int cardWidth = cardWidth();
        // With width 400, cards are 178 wide and the grid spans 360. The left column starts at
        // 200-180=20 and the right at 20+182=202.
        return (this.width / 2) - (((cardWidth * 2) + CARD_GAP) / 2) + (index % 2) * (cardWidth + CARD_GAP);
    }

    private int cardY(int index) {
        return cardsTop() + (index / 2) * (cardHeight() + CARD_GAP);
    }

    private int cardWidth() {
        // Content is capped at 360 and kept at least 2, so cardWidth never drops below 1.
        int contentWidth = Math.min(360, Math.max(2, this.width - 12));
        return Math.max(1, (contentWidth - CARD_GAP) / 2);
    }

    private int cardHeight() {
        // With height 240, controlsY is 190 and available is 190-68-4=118, giving (118-12)/4=26.
        // Four rows of 26 plus three gaps end at 184. The floor of 56 yields 11, the smallest
        // height allowed.
        int available = Math.max(56, controlsY() - cardsTop() - CARD_GAP);
        return Math.min(34, Math.max(11, (available - (CARD_GAP * 3)) / 4));
    }

    private int controlsY() {
        // Sits 50 above the bottom for the two button rows (y and y+24, each 20 high), but never
        // above 126.
        return Math.max(126, this.height - 50);
    }
}
