/*
 * Editor screen for the current wheel page. It draws one card per slot with key-bind and
 * power-toggle chips, header buttons for the two HUD toggles and page rename, and footer controls
 * for paging, adding, deleting and closing. Cards are filled from presentations resolved for the
 * local player, refreshed on init, every ten ticks and after a power toggle. Clicks are routed by
 * priority: key capture, active drag, key-bind chip, power chip, then the card. Two modal states,
 * key listening and dragging, are each held as a non-negative slot index and take over input until
 * resolved or cancelled.
 */
package dev.ixtelio.tensurawheelie.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.HudTarget;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.UnaryOperator;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

final class WheelEditorScreen extends Screen {
	/**
	 * Translucent dark fill drawn over the whole screen while a key is being captured.
	 */
	private static final int OVERLAY_DIM = 0xA0101010;
	/**
	 * Resolved display data for the current page; readers treat any size other than
	 * SLOTS_PER_PAGE, such as the empty list used when no player exists, as no data.
	 */
	private List<WheelSlotPresentation> presentations = List.of();
	/**
	 * Counts client ticks toward the next presentation refresh.
	 */
	private int refreshTicks;
	/**
	 * Slot whose quick-cast key is being captured, or -1; while set, the next key or mouse button
	 * becomes that slot's binding.
	 */
	private int listeningSlot = -1;
	/**
	 * Slot being dragged, or -1; while set, that card hides its content and a ghost follows the
	 * last mouse position in dragMouseX and dragMouseY.
	 */
	private int draggingSlot = -1;
	private int dragMouseX;
	private int dragMouseY;

	WheelEditorScreen() {
		super(Component.translatable("screen.tensura_wheelie.editor"));
	}

	/**
	 * Built again by rebuildWidgets after every profile change, so button labels and enabled
	 * states always follow the current profile.
	 */
	@Override
	protected void init() {
		WheelProfile profile = WheelProfiles.get();
		int center = this.width / 2;
		ResponsiveEditorLayout layout = layout();
		int headerWidth = layout.headerButtonWidth();
		// The three header buttons share one width and sit at y 24, each shifted right by the
		// button width plus the gap.
		this.addRenderableWidget(Button.builder(WheelieClientCommands.buttonLabel(HudTarget.TENSURA),
			button -> this.toggleHud(HudTarget.TENSURA)).bounds(layout.left(), 24, headerWidth, 20).build());
		this.addRenderableWidget(Button.builder(WheelPageLabel.full(profile),
			button -> this.minecraft.setScreen(new RenameWheelPageScreen(this)))
			.bounds(layout.left() + headerWidth + layout.gap(), 24, headerWidth, 20).build());
		this.addRenderableWidget(Button.builder(WheelieClientCommands.buttonLabel(HudTarget.WHEELIE),
			button -> this.toggleHud(HudTarget.WHEELIE)).bounds(layout.left() + (headerWidth + layout.gap()) * 2, 24, headerWidth, 20)
			.build());
		// Footer buttons share one width: a third of the content width less 8, held between 36 and
		// 100; a content width of 200 gives (200 - 8) / 3 = 64.
		int controlWidth = Math.min(100, Math.max(36, (layout.contentWidth() - 8) / 3));
		this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.previous"),
			button -> this.changePage(false))
			.bounds(center - controlWidth - controlWidth / 2 - 4, layout.controlsY(), controlWidth, 20).build());
		Button add = this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.add"),
			button -> this.update(WheelProfile::addPage)).bounds(center - controlWidth / 2, layout.controlsY(), controlWidth, 20).build());
		// Adding stops at MAX_PAGES pages, and deleting below needs at least two, so the profile
		// keeps at least one page.
		add.active = profile.pages().size() < WheelProfile.MAX_PAGES;
		this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.next"),
			button -> this.changePage(true)).bounds(center + controlWidth / 2 + 4, layout.controlsY(), controlWidth, 20).build());
		Button delete = this.addRenderableWidget(Button.builder(Component.translatable("screen.tensura_wheelie.delete"),
			button -> this.deletePage()).bounds(center - controlWidth - 2, layout.controlsY() + 24, controlWidth, 20).build());
		delete.active = profile.pages().size() > 1;
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"),
			button -> this.onClose()).bounds(center + 2, layout.controlsY() + 24, controlWidth, 20).build());
		// Rerun on each rebuild so cards show the page that is now current.
		this.refreshPresentations();
	}

	@Override
	public void tick() {
		// At 20 client ticks a second this refreshes about twice a second, so status, cost and
		// mastery follow changes made outside the editor.
		if (++this.refreshTicks >= 10) {
			this.refreshTicks = 0;
			this.refreshPresentations();
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		this.renderBackground(graphics, mouseX, mouseY, partialTick);
		ResponsiveEditorLayout layout = layout();
		graphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
		for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
			int x = layout.cardX(index);
			int y = layout.cardY(index);
			// Before presentations exist, every card draws as a blank with a grey outline.
			WheelSlotPresentation slot = this.presentations.size() == WheelPage.SLOTS_PER_PAGE ? this.presentations.get(index) : null;
			boolean dragging = this.draggingSlot == index;
			// A dragged card gets the highlight outline and a lighter fill whatever its status.
			int outline = slot == null ? 0xFF777777 : outlineColor(slot.status());
			if (dragging) {
				outline = 0xFF8AD8FF;
			}
			graphics.fill(x, y, x + layout.cardWidth(), y + layout.cardHeight(), dragging ? 0xA0101418 : 0xD0141820);
			graphics.renderOutline(x, y, layout.cardWidth(), layout.cardHeight(), outline);
			graphics.drawString(this.font, Integer.toString(index + 1), x + 4, y + 4, 0xFFFFFFFF, true);
			// The dragged card's content is left out because the ghost carries it.
			if (slot != null && !dragging) {
				this.drawSlotContent(graphics, layout, slot, x, y);
			}
			boolean chipHovered = layout.hitsKeyBind(index, mouseX, mouseY);
			// The key chip is drawn on every card, marked while that slot is listening.
			SlotKeyBindChip.draw(graphics, this.font, x, y, layout.cardWidth(), layout.cardHeight(), index,
				chipHovered, this.listeningSlot == index, false);
			// The power chip appears only for slots that report a power state.
			if (slot != null && slot.powerToggleOn().isPresent() && !dragging) {
				boolean toggleHovered = layout.hitsToggle(index, mouseX, mouseY);
				SlotToggleChip.draw(graphics, this.font, x, y, layout.cardWidth(), layout.cardHeight(),
					layout.keyBindHeight(), slot.powerToggleOn().orElseThrow(), toggleHovered);
			}
		}
		graphics.drawCenteredString(this.font, Component.translatable("screen.tensura_wheelie.editor_help"),
			this.width / 2, layout.footerY(), 0xFFAAAAAA);
		// Widgets are drawn after the cards so buttons sit on top, and before the ghost and key
		// prompt so those cover everything.
		for (Renderable renderable : this.renderables) {
			renderable.render(graphics, mouseX, mouseY, partialTick);
		}
		// The size check keeps get from failing when presentations are empty during a drag.
		if (this.draggingSlot >= 0 && this.presentations.size() == WheelPage.SLOTS_PER_PAGE) {
			this.drawDragGhost(graphics, layout, this.presentations.get(this.draggingSlot), this.dragMouseX, this.dragMouseY);
		}
		if (this.listeningSlot >= 0) {
			graphics.fill(0, 0, this.width, this.height, OVERLAY_DIM);
			graphics.drawCenteredString(this.font, Component.translatable("screen.tensura_wheelie.bind_key_prompt"),
				this.width / 2, this.height / 2 - 6, 0xFFE8EEF4);
			graphics.drawCenteredString(this.font, Component.translatable("screen.tensura_wheelie.bind_key_hint"),
				this.width / 2, this.height / 2 + 8, 0xFF9AA7B5);
		}
	}

	private void drawSlotContent(GuiGraphics graphics, ResponsiveEditorLayout layout, WheelSlotPresentation slot, int x, int y) {
		// Icon edge is the card height less 8, held between 10 and 26; a 30-pixel card gives 22.
		int iconSize = Math.max(10, Math.min(26, layout.cardHeight() - 8));
		slot.icon().ifPresent(icon -> SkillIconRenderer.draw(graphics, icon, x + 17, y + (layout.cardHeight() - iconSize) / 2, iconSize,
			iconSize));
		// Text starts 34 pixels in, or further for large icons: a 22-pixel icon at +17 puts it at
		// 22 + 21 = 43.
		int textX = x + Math.max(34, iconSize + 21);
		// Text width leaves room for the key chip plus 4-pixel margins on both sides of it, with a
		// floor of 10.
		int textWidth = Math.max(10, x + layout.cardWidth() - textX - 4 - layout.keyBindWidth() - 4);
		boolean hasCost = slot.castCost().isPresent();
		EditorCardContentLayout content = EditorCardContentLayout.compute(y, layout.cardHeight(), hasCost);
		this.drawFitted(graphics, slot.name(), textX, content.nameY(), textWidth, 0xFFFFFFFF, true);
		// Usable slots get a blue detail line; every other status gets amber.
		int modeColor = slot.status() == WheelSlotPresentation.Status.AVAILABLE
			|| slot.status() == WheelSlotPresentation.Status.LEARNING ? 0xFF9EDCFF : 0xFFFFC66D;
		// The flag is true only when a cost exists but the card layout gives it no row of its own.
		Component detail = WheelPresentationText.detail(slot, hasCost && !content.showCost());
		this.drawFitted(graphics, detail, textX, content.modeY(), textWidth, modeColor, false);
		if (content.showCost()) {
			this.drawFitted(graphics, slot.castCost().orElseThrow(), textX, content.costY(), textWidth, 0xFFB7C4D2, false);
		}
		// The shift state is passed on to the mastery bar renderer.
		if (content.showMastery()) {
			MasteryBarRenderer.draw(graphics, this.font, slot.mastery(), slot.accentColor(), textX, content.masteryY(), textWidth,
				this.hasShiftDown());
		}
	}

	/**
	 * Draws a compact copy of the dragged card, at most 160 by 28 pixels, centred on the cursor,
	 * with only the icon and name.
	 */
	private void drawDragGhost(GuiGraphics graphics, ResponsiveEditorLayout layout, WheelSlotPresentation slot, int mouseX,
			int mouseY) {
		int ghostW = Math.min(160, layout.cardWidth());
		int ghostH = Math.min(28, layout.cardHeight());
		int x = mouseX - ghostW / 2;
		int y = mouseY - ghostH / 2;
		graphics.fill(x, y, x + ghostW, y + ghostH, 0xE0182230);
		graphics.renderOutline(x, y, ghostW, ghostH, 0xFF8AD8FF);
		// A 28-pixel ghost gives a 20-pixel icon; a shorter one shrinks it, with a floor of 10.
		int iconSize = Math.max(10, Math.min(20, ghostH - 6));
		slot.icon().ifPresent(icon -> SkillIconRenderer.draw(graphics, icon, x + 4, y + (ghostH - iconSize) / 2, iconSize, iconSize));
		int textX = x + iconSize + 8;
		int textWidth = Math.max(10, ghostW - iconSize - 12);
		this.drawFitted(graphics, slot.name(), textX, y + Math.max(2, (ghostH - 8) / 2), textWidth, 0xFFFFFFFF, true);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// While capturing, any mouse button becomes the binding, so the click reaches neither
		// widgets nor cards.
		if (this.listeningSlot >= 0) {
			this.applyBinding(InputConstants.Type.MOUSE.getOrCreate(button));
			return true;
		}
		// Clicks during a drag are swallowed; only the release ends it.
		if (this.draggingSlot >= 0) {
			return true;
		}
		ResponsiveEditorLayout layout = layout();
		for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
			// A click on a key chip is consumed for any button, but only the left button starts
			// listening.
			if (layout.hitsKeyBind(index, mouseX, mouseY)) {
				if (button == 0) {
					this.listeningSlot = index;
				}
				return true;
			}
		}
		// Likewise a power chip is consumed for any button and toggles only on a left click.
		for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
			WheelSlotPresentation presentation = this.presentations.size() == WheelPage.SLOTS_PER_PAGE ? this.presentations.get(index) : null;
			if (presentation != null && presentation.powerToggleOn().isPresent() && layout.hitsToggle(index, mouseX, mouseY)) {
				if (button == 0) {
					this.togglePower(index);
				}
				return true;
			}
		}
		OptionalInt hit = layout.hitCard(mouseX, mouseY);
		if (hit.isPresent()) {
			int index = hit.getAsInt();
			// Occupancy is read from the profile, so it holds even when presentations are still
			// empty.
			boolean occupied = !WheelProfiles.get().page().slot(index).isEmpty();
			// The drag check runs before the button action, so a click that starts a drag never
			// opens the spell picker.
			if (EditorSlotDrag.canStart(this.hasShiftDown(), button, occupied)) {
				this.draggingSlot = index;
				this.dragMouseX = (int) mouseX;
				this.dragMouseY = (int) mouseY;
				return true;
			}
			WheelEditorAction action = WheelEditorAction.forMouseButton(button, occupied);
			switch (action) {
				case SELECT_SPELL -> this.minecraft.setScreen(new SelectSpellScreen(this, index));
				case CHANGE_MODE -> this.cycleMode(index);
				case CLEAR -> this.update(profile -> profile.updateCurrent(page -> page.clear(index)));
				case NONE -> {
					// No action for this click.
				}
			}
			// A click with no action returns false without passing it to super.
			return action != WheelEditorAction.NONE;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// Only left-button motion moves the ghost; coordinates are truncated to whole pixels.
		if (this.draggingSlot >= 0 && button == 0) {
			this.dragMouseX = (int) mouseX;
			this.dragMouseY = (int) mouseY;
			return true;
		}
		return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Drag state is cleared before the move, so a drop outside any card, which passes -1,
		// still ends the drag; dropTarget decides whether a move happens.
		if (this.draggingSlot >= 0 && button == 0) {
			int from = this.draggingSlot;
			this.draggingSlot = -1;
			OptionalInt target = EditorSlotDrag.dropTarget(from, layout().hitCard(mouseX, mouseY).orElse(-1));
			if (target.isPresent()) {
				int to = target.getAsInt();
				// from and to are locals because draggingSlot has already been reset.
				this.update(profile -> profile.updateCurrent(page -> page.moveSlot(from, to)));
			}
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Scrolling is swallowed during either modal state.
		if (this.listeningSlot >= 0 || this.draggingSlot >= 0) {
			return true;
		}
		// Scrolling down, a negative value, goes to the next page and up to the previous; with a
		// single page the scroll falls through to super.
		if (scrollY != 0.0 && WheelProfiles.get().pages().size() > 1) {
			this.changePage(scrollY < 0.0);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Escape while capturing stores the unknown key, unbinding the slot, and never reaches
		// super, so the screen stays open.
		if (this.listeningSlot >= 0) {
			if (keyCode == InputConstants.KEY_ESCAPE) {
				this.applyBinding(InputConstants.UNKNOWN);
			} else {
				this.applyBinding(InputConstants.getKey(keyCode, scanCode));
			}
			return true;
		}
		// Escape during a drag cancels it without moving anything.
		if (this.draggingSlot >= 0 && keyCode == InputConstants.KEY_ESCAPE) {
			this.draggingSlot = -1;
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	/**
	 * Backs out of listening, then dragging, before closing; each call undoes only one of these.
	 */
	@Override
	public void onClose() {
		if (this.listeningSlot >= 0) {
			this.listeningSlot = -1;
			return;
		}
		if (this.draggingSlot >= 0) {
			this.draggingSlot = -1;
			return;
		}
		this.minecraft.setScreen(null);
	}

	/**
	 * Listening is cleared first so the prompt closes even without a client. The key is set on the
	 * slot's mapping with no modifier, stored in the options, then KeyMapping.resetMapping
	 * rebuilds the key lookup so the new key takes effect.
	 */
	private void applyBinding(InputConstants.Key key) {
		int slot = this.listeningSlot;
		this.listeningSlot = -1;
		if (slot < 0 || this.minecraft == null || this.minecraft.options == null) {
			return;
		}
		KeyMapping mapping = WheelieKeyMappings.quickCastSlot(slot);
		mapping.setKeyModifierAndCode(KeyModifier.NONE, key);
		this.minecraft.options.setKey(mapping, key);
		KeyMapping.resetMapping();
	}

	/**
	 * Toggles power on the slot's bound skill through the cast adapter, shows any non-success
	 * result to the player, then refreshes at once so the chip need not wait for the tick timer.
	 */
	private void togglePower(int index) {
		if (this.minecraft == null || this.minecraft.player == null) {
			return;
		}
		Optional<DesiredWheelBinding> desired = WheelProfiles.get().page().slot(index).desiredBinding();
		if (desired.isEmpty()) {
			return;
		}
		CastResult result = WheelieClientEvents.castAdapter().toggleSkillPower(this.minecraft.player, desired.get().skillId());
		if (result != CastResult.SUCCESS) {
			WheelieClientFeedback.show(this.minecraft.player, result);
		}
		this.refreshPresentations();
	}

	/**
	 * Moves the slot's binding to the next mode the player can access; does nothing for an empty
	 * slot, a missing player or a skill not found in the player's catalog.
	 */
	private void cycleMode(int index) {
		Optional<DesiredWheelBinding> desired = WheelProfiles.get().page().slot(index).desiredBinding();
		if (desired.isEmpty() || this.minecraft.player == null) {
			return;
		}
		SkillCatalogEntry entry = WheelSkillCatalog.find(this.minecraft.player, desired.get().skillId());
		if (entry == null) {
			return;
		}
		DesiredWheelBinding next = WheelBindingCycle.nextMode(
			desired.get(),
			WheelBindingOptions.nativeOptions(this.minecraft.player, entry)
		);
		this.update(profile -> profile.updateCurrent(page -> page.assign(index, next)));
	}

	/**
	 * A page with no bindings is deleted at once; otherwise a confirmation screen is opened
	 * instead.
	 */
	private void deletePage() {
		WheelProfile profile = WheelProfiles.get();
		if (profile.pages().size() <= 1) {
			return;
		}
		if (!profile.page().hasBindings()) {
			this.update(WheelProfile::deleteCurrentPage);
			return;
		}
		// The callback applies the delete and notifies the wheel itself, then opens a new editor
		// whether or not the player confirmed.
		this.minecraft.setScreen(new ConfirmScreen(confirmed -> {
			if (confirmed) {
				WheelProfiles.update(WheelProfile::deleteCurrentPage);
				WheelieClientEvents.wheel().profileChanged(this.minecraft);
			}
			this.minecraft.setScreen(new WheelEditorScreen());
		}, Component.translatable("screen.tensura_wheelie.delete_confirm"),
			Component.translatable("screen.tensura_wheelie.delete_warning")));
	}

	private void changePage(boolean next) {
		this.update(profile -> next ? profile.nextPage() : profile.previousPage());
	}

	/**
	 * Widgets are rebuilt so the header button label shows the new HUD state.
	 */
	private void toggleHud(HudTarget target) {
		ClientHudPreferences.toggle(target);
		this.rebuildWidgets();
	}

	/**
	 * Every profile edit passes through here: apply the operator, tell the wheel the profile
	 * changed, then rebuild widgets so buttons and cards match the result.
	 */
	private void update(UnaryOperator<WheelProfile> operation) {
		WheelProfiles.update(operation);
		WheelieClientEvents.wheel().profileChanged(this.minecraft);
		this.rebuildWidgets();
	}

	/**
	 * Resolves nothing and stores an empty list when no client or player exists.
	 */
	private void refreshPresentations() {
		this.presentations = this.minecraft == null || this.minecraft.player == null ? List.of()
			: WheelPresentationResolver.resolve(this.minecraft.player, WheelProfiles.get().page());
	}

	/**
	 * Computed from the current size on each call, so it follows window resizes.
	 */
	private ResponsiveEditorLayout layout() {
		return ResponsiveEditorLayout.compute(this.width, this.height);
	}

	/**
	 * UiText fits the text to maxWidth and returns a scale; the pose is moved to the text origin
	 * before scaling so the text shrinks around that point, and push/pop keeps the transform off
	 * later draws.
	 */
	private void drawFitted(GuiGraphics graphics, Component text, int x, int y, int maxWidth, int color, boolean shadow) {
		UiText.FittedText fitted = UiText.fitToWidth(text, this.font, maxWidth, 0.7F);
		graphics.pose().pushPose();
		graphics.pose().translate(x, y, 0.0F);
		graphics.pose().scale(fitted.scale(), fitted.scale(), 1.0F);
		graphics.drawString(this.font, fitted.text(), 0, 0, color, shadow);
		graphics.pose().popPose();
	}

	/**
	 * The switch names every status without a default, so a new Status constant fails to compile
	 * until it gets a colour here.
	 */
	private static int outlineColor(WheelSlotPresentation.Status status) {
		return switch (status) {
			case AVAILABLE -> 0xFF8AD8FF;
			case LEARNING -> 0xFFC39BE8;
			case EMPTY -> 0xFF6F7780;
			case INVALID -> 0xFFFF6868;
			case UNSUPPORTED -> 0xFFFFB454;
			case NOT_LEARNED -> 0xFF858585;
		};
	}
}
