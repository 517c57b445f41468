/*
 * Draws the spell wheel overlay as a client GUI layer. Each frame, render checks the wheel
 * controller. If the wheel is open, it refreshes the pointer and draws the radial wheel: a dimmed
 * backdrop, ring segments, slot cards, a centre page panel and the selected slot's label. If the
 * wheel is closed, it draws a selected-skill card and then a slot strip, passing a HudStackAnchor
 * through them so the strip stacks below the card. Cast feedback text is drawn last in both
 * states. The open wheel and the card are drawn only when the controller's presentations list
 * holds exactly SLOTS_PER_PAGE entries, because the loops index it directly.
 */
package dev.ixtelio.tensurawheelie.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ixtelio.tensurawheelie.cast.CastResult;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import org.joml.Matrix4f;

/**
 * Subscribes on the client mod event bus, so register runs during GUI layer registration; every
 * member is static and the class keeps no state of its own.
 */
@EventBusSubscriber(modid = "tensura_wheelie", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
final class SpellWheelHud {
	private static final ResourceLocation LAYER_ID = ResourceLocation.fromNamespaceAndPath("tensura_wheelie",
			"spell_wheel");
	private static final double FULL_TURN = Math.PI * 2.0D;

	private SpellWheelHud() {
	}

	@SubscribeEvent
	static void register(RegisterGuiLayersEvent event) {
		// registerAboveAll puts this layer above every other registered layer, so the wheel and
		// the feedback text draw over the vanilla HUD.
		event.registerAboveAll(LAYER_ID, SpellWheelHud::render);
	}

	private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		Minecraft minecraft = Minecraft.getInstance();
		SpellWheelController controller = WheelieClientEvents.wheel();
		// The open wheel and the closed-state HUD never draw in the same frame.
		if (controller.isOpen()) {
			// The pointer is updated before drawing, so the highlight drawn this frame uses the
			// selection from that update.
			controller.updatePointer(minecraft);
			renderOpen(graphics, minecraft, controller);
		} else {
			// The anchor starts at the screen default. renderSelectedHud hands back an anchor
			// below its card, so the strip sits under it. If the card is skipped, the strip uses
			// the unchanged anchor.
			HudStackAnchor stack = HudStackAnchor.resolve(graphics.guiWidth(), graphics.guiHeight());
			if (controller.shouldRenderSelectedHud()) stack = renderSelectedHud(graphics, minecraft, controller, stack);
			if (controller.shouldRenderSlotStrip()) renderSlotStrip(graphics, minecraft, controller, stack);
		}
		// This runs after either branch, so cast feedback shows whether or not the wheel is open.
		renderCastFeedback(graphics, minecraft);
	}

	private static void renderOpen(GuiGraphics graphics, Minecraft minecraft, SpellWheelController controller) {
		List<WheelSlotPresentation> slots = controller.presentations();
		// Later loops call slots.get for every index up to SLOTS_PER_PAGE, so a list of another
		// size skips the whole open wheel rather than risk an out-of-range access.
		if (slots.size() != WheelPage.SLOTS_PER_PAGE) return;

		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		ResponsiveWheelLayout layout = ResponsiveWheelLayout.compute(width, height);
		float centerX = layout.centerX();
		float centerY = layout.centerY();
		float outerRadius = layout.outerRadius();
		float centerRadius = layout.centerRadius();

		// Dims the whole screen with translucent black before anything else. The later draws then
		// overlap in order: segments, cards, centre, label.
		graphics.fill(0, 0, width, height, 0x58000000);
		OptionalInt selected = controller.state().selectedSlot();
		drawSegments(graphics, slots, selected, centerX, centerY, centerRadius, outerRadius);
		drawSlotContent(graphics, minecraft.font, slots, selected, layout);
		drawCenter(graphics, minecraft.font, controller, centerX, centerY, centerRadius);
		drawSelectedLabel(graphics, minecraft.font, slots, selected, centerX, layout.footerY());
	}

	/**
	 * Each slot gets a PI/4 sector centred at -PI/2 + index * PI/4, so index 0 points straight up
	 * and the angle grows clockwise on screen. For example, index 2 centres at angle 0, pointing
	 * right. Trimming 1.5 degrees from each end leaves a 3 degree gap between neighbours. The
	 * selected sector reaches 3 units further in and 4 further out.
	 */
	private static void drawSegments(GuiGraphics graphics, List<WheelSlotPresentation> slots, OptionalInt selected,
	                                 float centerX, float centerY, float innerRadius, float outerRadius) {
		VertexConsumer vertices = graphics.bufferSource().getBuffer(RenderType.gui());
		Matrix4f matrix = graphics.pose().last().pose();
		double segment = Math.PI / 4.0D;
		double gap = Math.toRadians(1.5D);
		int subdivisions = 6;

		for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
			boolean active = selected.isPresent() && selected.getAsInt() == index;
			int color = segmentColor(slots.get(index).status(), active);
			float inner = active ? innerRadius - 3.0F : innerRadius;
			float outer = active ? outerRadius + 4.0F : outerRadius;
			double center = -Math.PI / 2.0D + index * segment;
			double start = center - segment / 2.0D + gap;
			double end = center + segment / 2.0D - gap;
			// Each sector is split into six quads so its curved edges are approximated by short
			// chords; each quad spans one sixth of the sector's angle.
			for (int part = 0; part < subdivisions; part++) {
				double first = start + (end - start) * part / subdivisions;
				double second = start + (end - start) * (part + 1) / subdivisions;
				addAnnularQuad(vertices, matrix, centerX, centerY, inner, outer, first, second, color);
			}
		}
		// Flushing draws the buffered segment geometry now, so the card fills and text drawn
		// afterwards appear on top of it.
		graphics.flush();
	}

	/**
	 * Emits one quad with corners in order outer-first, inner-first, inner-second, outer-second,
	 * which traces the sector piece around its edge at z 0 in a single colour.
	 */
	private static void addAnnularQuad(VertexConsumer vertices, Matrix4f matrix, float centerX, float centerY,
	                                   float inner, float outer, double first, double second, int color) {
		vertices.addVertex(matrix, x(centerX, outer, first), y(centerY, outer, first), 0).setColor(color);
		vertices.addVertex(matrix, x(centerX, inner, first), y(centerY, inner, first), 0).setColor(color);
		vertices.addVertex(matrix, x(centerX, inner, second), y(centerY, inner, second), 0).setColor(color);
		vertices.addVertex(matrix, x(centerX, outer, second), y(centerY, outer, second), 0).setColor(color);
	}

	private static void drawSlotContent(GuiGraphics graphics, Font font, List<WheelSlotPresentation> slots,
	                                    OptionalInt selected, ResponsiveWheelLayout wheel) {
		for (int index = 0; index < WheelPage.SLOTS_PER_PAGE; index++) {
			WheelSlotPresentation slot = slots.get(index);
			boolean active = selected.isPresent() && selected.getAsInt() == index;
			// Below an outer radius of 75 the cards shrink. For example, a non-compact selected
			// slot gets a 30 card and a 22 icon, so the icon sits (30 - 22) / 2 = 4 units inside
			// the card.
			boolean compact = wheel.outerRadius() < 75.0F;
			int cardSize = active ? (compact ? 27 : 30) : (compact ? 23 : 26);
			int iconSize = active ? (compact ? 20 : 22) : (compact ? 17 : 19);
			Optional<Component> quickKey = WheelieKeyLabels.quickSlotKey(index);
			// The keycap width goes into the slot layout so it can position the keycap; it is 0
			// when no quick key is bound.
			int keycapWidth = quickKey.map(key -> keycapWidth(font, key)).orElse(0);
			WheelSlotLayout layout = WheelSlotLayout.compute(index, wheel.centerX(), wheel.centerY(),
					wheel.iconRadius(), wheel.labelRadius(), wheel.keycapRadius(), wheel.outerRadius(), cardSize,
					keycapWidth);
			// The card is a square centred on the layout's icon point, rounded to whole pixels.
			int cardX = Math.round(layout.iconX() - cardSize / 2.0F);
			int cardY = Math.round(layout.iconY() - cardSize / 2.0F);
			graphics.fill(cardX, cardY, cardX + cardSize, cardY + cardSize, 0xCC10141A);
			graphics.renderOutline(cardX, cardY, cardSize, cardSize,
					active ? 0xFFFFFFFF : outlineColor(slot.status()));
			// The selected slot gets a second, light-blue outline 2 units outside the white one.
			if (active) graphics.renderOutline(cardX - 2, cardY - 2, cardSize + 4, cardSize + 4, 0xFF8AD8FF);
			if (slot.icon().isPresent()) {
				int iconX = cardX + (cardSize - iconSize) / 2;
				int iconY = cardY + (cardSize - iconSize) / 2;
				SkillIconRenderer.draw(graphics, slot.icon().orElseThrow(), iconX, iconY, iconSize, iconSize);
				// An invalid slot keeps its icon but darkens it with 0x66-alpha black.
				if (slot.status() == WheelSlotPresentation.Status.INVALID) {
					graphics.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x66000000);
				}
			} else if (slot.status() != WheelSlotPresentation.Status.EMPTY) {
				graphics.drawCenteredString(font, "×", cardX + cardSize / 2, cardY + (cardSize - 8) / 2, 0xFFFFD166);
			}
			// The slot number is shown 1-based in the card's top-left corner, with a shadow.
			graphics.drawString(font, Integer.toString(index + 1), cardX + 2, cardY + 2, 0xFFFFFFFF, true);
			quickKey.ifPresent(key -> drawKeycap(graphics, font, key, layout.keycapX(), layout.keycapY(), active));
			if (slot.status() != WheelSlotPresentation.Status.EMPTY) {
				// Names on the east and west slots are capped at a smaller scale than the others.
				// The push and pop keep that translate and scale from leaking into later draws.
				float maxScale = WheelSlotLayout.isEastWest(index) ? 0.55F : 0.72F;
				UiText.FittedText fitted = UiText.fitToWidth(slot.name(), font, layout.nameWidth(), maxScale);
				graphics.pose().pushPose();
				graphics.pose().translate(layout.nameX(), layout.nameY(), 0.0F);
				graphics.pose().scale(fitted.scale(), fitted.scale(), 1.0F);
				graphics.drawCenteredString(font, fitted.text(), 0, 0, active ? 0xFFFFFFFF : 0xFFD4DCE5);
				graphics.pose().popPose();
			}
		}
	}

	/**
	 * The keycap is 13 units tall and centred on the given point. Its label is fitted to the
	 * keycap width minus 4, at a scale of at most 0.65, and starts 2 units below the top.
	 */
	private static void drawKeycap(GuiGraphics graphics, Font font, Component key, float centerX, float centerY,
	                               boolean active) {
		int width = keycapWidth(font, key);
		int height = 13;
		int left = Math.round(centerX - width / 2.0F);
		int top = Math.round(centerY - height / 2.0F);
		graphics.fill(left, top, left + width, top + height, active ? 0xEE263C4D : 0xE510141A);
		graphics.renderOutline(left, top, width, height, active ? 0xFFFFFFFF : 0xFF8A98A8);
		UiText.FittedText fitted = UiText.fitToWidth(key, font, width - 4, 0.65F);
		graphics.pose().pushPose();
		graphics.pose().translate(centerX, top + 2.0F, 0.0F);
		graphics.pose().scale(fitted.scale(), fitted.scale(), 1.0F);
		graphics.drawCenteredString(font, fitted.text(), 0, 0, 0xFFFFFFFF);
		graphics.pose().popPose();
	}

	private static int keycapWidth(Font font, Component key) {
		// The width is the text width plus 6, clamped to 15..44. For example, text 20 wide gives
		// 26, and text 50 wide gives 44.
		return Math.min(44, Math.max(15, font.width(key) + 6));
	}

	private static void drawCenter(GuiGraphics graphics, Font font, SpellWheelController controller,
	                               float centerX, float centerY, float innerRadius) {
		// The centre panel is a square 1.8 times the inner radius; for example, a radius of 20
		// gives a 36-unit square.
		int size = Math.round(innerRadius * 1.8F);
		int left = Math.round(centerX - size / 2.0F);
		int top = Math.round(centerY - size / 2.0F);
		graphics.fill(left, top, left + size, top + size, 0xE510141A);
		graphics.renderOutline(left, top, size, size, 0xFF8AD8FF);
		WheelProfile profile = controller.state().profile();
		Component pageName = WheelPageLabel.shortName(profile);
		// Only shrinks the page name, to fit the panel width minus 6; Math.max(1, ...) avoids
		// dividing by zero on an empty name. For example, size 36 and a name 60 wide give a scale
		// of 0.5.
		float nameScale = Math.min(1.0F, (size - 6.0F) / Math.max(1, font.width(pageName)));
		graphics.pose().pushPose();
		graphics.pose().translate(centerX, centerY - 8.0F, 0.0F);
		graphics.pose().scale(nameScale, nameScale, 1.0F);
		graphics.drawCenteredString(font, pageName, 0, 0, 0xFFFFFFFF);
		graphics.pose().popPose();
		// Shows the page position 1-based, such as "2/3" for the second of three pages.
		graphics.drawCenteredString(font, (profile.currentPage() + 1) + "/" + profile.pages().size(),
				Math.round(centerX), Math.round(centerY) + 7, 0xFF9EDCFF);
	}

	private static void drawSelectedLabel(GuiGraphics graphics, Font font, List<WheelSlotPresentation> slots,
	                                      OptionalInt selected, float centerX, int y) {
		if (selected.isEmpty()) return;
		WheelSlotPresentation slot = slots.get(selected.getAsInt());
		// The label may be as wide as the screen minus 20, but never less than 80, even on very
		// narrow screens.
		drawCenteredScaled(graphics, font, slot.name(), centerX, y, Math.max(80, graphics.guiWidth() - 20), 0xFFFFFFFF);
		Component detail = WheelPresentationText.detail(slot);
		drawCenteredScaled(graphics, font, detail, centerX, y + 10, Math.max(80, graphics.guiWidth() - 20),
				slot.reason() == CastResult.SUCCESS ? 0xFF9EDCFF : 0xFFFFD166);
		// The cast hint line appears only when a selected-cast key label exists.
		WheelieKeyLabels.selectedCast().ifPresent(key -> graphics.drawCenteredString(font,
				Component.translatable("hud.tensura_wheelie.cast", key), Math.round(centerX), y + 20, 0xFFB7C4D2));
	}

	private static HudStackAnchor renderSelectedHud(GuiGraphics graphics, Minecraft minecraft,
	                                                SpellWheelController controller, HudStackAnchor stack) {
		OptionalInt selected = controller.selectedSlot();
		List<WheelSlotPresentation> slots = controller.presentations();
		if (selected.isEmpty() || slots.size() != WheelPage.SLOTS_PER_PAGE) return stack;
		WheelSlotPresentation slot = slots.get(selected.getAsInt());
		Component detail = WheelPresentationText.detail(slot);
		Component pageSlot = Component.translatable("hud.tensura_wheelie.page_slot",
				controller.state().profile().currentPage() + 1, selected.getAsInt() + 1);
		float textScale = SelectedSkillHudLayout.TEXT_SCALE;
		int rawTextWidth = Math.max(Math.max(minecraft.font.width(slot.name()), minecraft.font.width(detail)),
				minecraft.font.width(pageSlot));
		int scaledTextWidth = Math.round(rawTextWidth * textScale);
		int iconSize = 26;
		// Requests a card as wide as its parts (2 padding + icon + 3 + scaled text + 3) and at
		// least 96. For example, a scaled text width of 60 gives 94, which is raised to 96.
		SelectedSkillHudLayout layout = SelectedSkillHudLayout.compute(graphics.guiWidth(), graphics.guiHeight(),
				Math.max(96, 2 + iconSize + 3 + scaledTextWidth + 3), stack.top(), stack.left());
		int x = layout.x();
		int y = layout.y();
		int cardWidth = layout.width();
		int cardHeight = layout.height();
		// If the layout returned a short card, the icon shrinks to the card height minus 4.
		iconSize = Math.min(iconSize, cardHeight - 4);
		graphics.fill(x, y, x + cardWidth, y + cardHeight, 0xB5080B10);
		graphics.renderOutline(x, y, cardWidth, cardHeight, 0xFF506171);
		graphics.renderOutline(layout.iconX(), layout.iconY(), iconSize, iconSize, outlineColor(slot.status()));
		if (slot.icon().isPresent()) {
			SkillIconRenderer.draw(graphics, slot.icon().orElseThrow(), layout.iconX() + 1, layout.iconY() + 1,
					iconSize - 2, iconSize - 2);
			if (slot.status() == WheelSlotPresentation.Status.INVALID) {
				graphics.fill(layout.iconX() + 1, layout.iconY() + 1, layout.iconX() + iconSize - 1,
						layout.iconY() + iconSize - 1, 0x66000000);
			}
			drawCooldown(graphics, minecraft.font, slot.cooldownSeconds(), layout.iconX(), layout.iconY(), iconSize);
		} else if (slot.status() != WheelSlotPresentation.Status.EMPTY) {
			graphics.drawCenteredString(minecraft.font, "×", layout.iconX() + iconSize / 2,
					layout.iconY() + Math.max(2, (iconSize - 8) / 2), 0xFFFFFFFF);
		}
		int textX = layout.iconX() + iconSize + 3;
		// The text lines are drawn after scaling, so the pixel space right of the text start, less
		// 2, is divided by textScale to get a width in unscaled font units, with a floor of 16.
		int availableText = Math.max(16, (int) ((x + cardWidth - textX - 2) / textScale));
		int nameColor = 0xFFFFFFFF;
		int pageColor = 0xFF9AA7B5;
		int detailColor = slot.status() == WheelSlotPresentation.Status.UNSUPPORTED ? 0xFFFFB454 : 0xFF9EDCFF;
		// Name, page/slot and detail lines sit 2, 12 and 21 units below the card top; only the
		// name has a shadow.
		drawSelectedHudLine(graphics, minecraft.font, slot.name(), textX, y + 2, availableText, nameColor, true, textScale);
		drawSelectedHudLine(graphics, minecraft.font, pageSlot, textX, y + 12, availableText, pageColor, false, textScale);
		drawSelectedHudLine(graphics, minecraft.font, detail, textX, y + 21, availableText, detailColor, false, textScale);
		// Returns an anchor below the card's bottom, so the slot strip stacks beneath it.
		return stack.below(layout.bottom());
	}

	private static void drawSelectedHudLine(GuiGraphics graphics, Font font, Component text, int x, int y,
	                                        int maxLogicalWidth, int color, boolean shadow, float scale) {
		Component fitted = UiText.truncateToWidth(text, font, maxLogicalWidth);
		graphics.pose().pushPose();
		graphics.pose().translate(x, y, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.drawString(font, fitted, 0, 0, color, shadow);
		graphics.pose().popPose();
	}

	private static void renderSlotStrip(GuiGraphics graphics, Minecraft minecraft, SpellWheelController controller,
	                                    HudStackAnchor stack) {
		List<WheelSlotPresentation> slots = controller.presentations();
		WheelSlotStripLayout layout =
				WheelSlotStripLayout.compute(graphics.guiWidth(), graphics.guiHeight(), stack.top(), stack.left());
		int size = layout.iconSize();
		for (int index = 0; index < WheelSlotStripLayout.slotCount(); index++) {
			int x = layout.cellX(index);
			int y = layout.cellY(index);
			// If the list does not hold exactly SLOTS_PER_PAGE entries, every cell draws as an
			// empty, iconless cell but still gets its bar and key label.
			WheelSlotPresentation slot = slots.size() == WheelPage.SLOTS_PER_PAGE ? slots.get(index) : null;
			WheelSlotPresentation.Status status = slot == null
					? WheelSlotPresentation.Status.EMPTY : slot.status();
			graphics.fill(x, y, x + size, y + size, 0xB5080B10);
			graphics.renderOutline(x, y, size, size, outlineColor(status));
			if (slot != null && slot.icon().isPresent()) {
				// The icon inset is one eighth of the cell, at least 1. For example, a 16 cell
				// gives an inset of 2 and a 12 icon.
				int pad = Math.max(1, size / 8);
				SkillIconRenderer.draw(graphics, slot.icon().orElseThrow(), x + pad, y + pad, size - pad * 2,
						size - pad * 2);
				if (status == WheelSlotPresentation.Status.INVALID) {
					graphics.fill(x + pad, y + pad, x + size - pad, y + size - pad, 0x66000000);
				}
				// The cooldown overlay covers the whole cell, including the inset.
				drawCooldown(graphics, minecraft.font, slot.cooldownSeconds(), x, y, size);
			}

			// Vertical mastery bar beside the cell; missing or empty slots use the empty accent.
			SkillMasteryProgress mastery = slot == null
					? SkillMasteryProgress.unavailable() : slot.mastery();
			// A missing slot passes accent 0, alongside the empty flag.
			int barColor = MasteryBarRenderer.stripAccent(
					slot == null || status == WheelSlotPresentation.Status.EMPTY,
					slot == null ? 0 : slot.accentColor());
			MasteryBarRenderer.drawVertical(graphics, mastery, barColor,
					layout.barX(index), layout.barY(index), layout.barWidth(), size);
			drawSlotKeyBind(graphics, minecraft.font, index, x, y, size);
		}
	}

	/**
	 * Draws the quick-slot key label along the cell's top edge, fitted to the cell width minus 2
	 * (at least 6) at a scale of at most 0.4. Nothing is drawn when no key is bound.
	 */
	private static void drawSlotKeyBind(GuiGraphics graphics, Font font, int slot, int x, int y, int size) {
		Optional<Component> key = WheelieKeyLabels.quickSlotKey(slot);
		if (key.isEmpty()) return;
		int maxWidth = Math.max(6, size - 2);
		UiText.FittedText fitted = UiText.fitToWidth(key.get(), font, maxWidth, 0.4F);
		float centerX = x + size / 2.0F;
		graphics.pose().pushPose();
		graphics.pose().translate(centerX, y + 1.0F, 0.0F);
		graphics.pose().scale(fitted.scale(), fitted.scale(), 1.0F);
		graphics.drawCenteredString(font, fitted.text(), 0, 0, 0xFFE8EEF4);
		graphics.pose().popPose();
	}

	/**
	 * Darkens the area and prints the cooldown label only while the cooldown is active. Text is
	 * scaled down only when (size - 2) / 10 drops below 1, which means a size under 12. For
	 * example, size 10 gives 0.8, and size 16 stays at 1.
	 */
	private static void drawCooldown(GuiGraphics graphics, Font font, int cooldownSeconds,
	                                 int x, int y, int size) {
		CooldownPresentation cooldown = CooldownPresentation.of(cooldownSeconds);
		if (!cooldown.active()) return;
		graphics.fill(x, y, x + size, y + size, 0xA8000000);
		float scale = size < 22 ? Math.min(1.0F, (size - 2) / 10.0F) : 1.0F;
		// At full scale, integer centring is used directly. Otherwise the text is translated to
		// the exact centre and drawn 4 units up, so it sits near the middle once scaled.
		if (scale >= 0.99F) {
			graphics.drawCenteredString(font, cooldown.label(), x + size / 2, y + (size - 8) / 2, 0xFFFFFFFF);
			return;
		}
		graphics.pose().pushPose();
		graphics.pose().translate(x + size / 2.0F, y + size / 2.0F, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.drawCenteredString(font, cooldown.label(), 0, -4, 0xFFFFFFFF);
		graphics.pose().popPose();
	}

	private static void renderCastFeedback(GuiGraphics graphics, Minecraft minecraft) {
		WheelieCastFeedback.state().skillName().ifPresent(name -> {
			int remaining = WheelieCastFeedback.state().ticksRemaining();
			// Fades out over the last few ticks: remaining 5 gives alpha 210, 1 gives 42, and 0
			// gives the floor of 32. Above that it is fully opaque. The alpha is shifted into the
			// top byte over white.
			int alpha = remaining < 6 ? Math.max(32, remaining * 42) : 255;
			graphics.drawCenteredString(minecraft.font, name, graphics.guiWidth() / 2, graphics.guiHeight() / 2 + 18,
					(alpha << 24) | 0xFFFFFF);
		});
	}

	/**
	 * The selected segment is blue for AVAILABLE and LEARNING and orange for every other status,
	 * NOT_LEARNED included. Both switches list each status with no default, so a new status
	 * constant must be added here and in outlineColor before this compiles.
	 */
	private static int segmentColor(WheelSlotPresentation.Status status, boolean active) {
		if (active) return status == WheelSlotPresentation.Status.AVAILABLE
				|| status == WheelSlotPresentation.Status.LEARNING ? 0xD24DAFE0 : 0xD2B26A3B;
		return switch (status) {
			case AVAILABLE -> 0xB13A4654;
			case LEARNING, NOT_LEARNED -> 0xB154465F;
			case EMPTY -> 0x9630363D;
			case INVALID -> 0xB16B3434;
			case UNSUPPORTED -> 0xB16B5034;
		};
	}

	private static int outlineColor(WheelSlotPresentation.Status status) {
		return switch (status) {
			case AVAILABLE -> 0xFF8AD8FF;
			case LEARNING, NOT_LEARNED -> 0xFFC39BE8;
			case EMPTY -> 0xFF6F7780;
			case INVALID -> 0xFFFF6868;
			case UNSUPPORTED -> 0xFFFFB454;
		};
	}

	private static void drawCenteredScaled(GuiGraphics graphics, Font font, Component text, float centerX,
	                                       int y, int maxWidth, int color) {
		// Only shrinks the text to fit maxWidth; short text stays at scale 1.
		float scale = Math.min(1.0F, (float) maxWidth / Math.max(1, font.width(text)));
		graphics.pose().pushPose();
		graphics.pose().translate(centerX, y, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		graphics.drawCenteredString(font, text, 0, 0, color);
		graphics.pose().popPose();
	}

	/**
	 * Converts polar coordinates to screen x. Paired with y, whose axis points down, a growing
	 * angle moves clockwise on screen.
	 */
	private static float x(float center, float radius, double angle) {
		return center + (float) Math.cos(angle) * radius;
	}

	private static float y(float center, float radius, double angle) {
		return center + (float) Math.sin(angle) * radius;
	}
}
