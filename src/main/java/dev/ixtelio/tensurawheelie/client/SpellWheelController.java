/*
 * Runs a hold-to-open radial wheel from the client tick. The wheel opens while the opener key is
 * held and no screen, overlay or pause is in the way, frees the mouse cursor while open, and grabs
 * it again on close if it was grabbed before. WheelState holds the open flag, the selection and
 * the page, and WheelProfiles holds the stored profile. The controller copies the stored profile
 * into the state and rebuilds the slot presentations on open, on scroll, on profile change and on
 * a 20-tick countdown. The pointer position picks a slot, and a changed selection is written back
 * to the stored profile.
 */
package dev.ixtelio.tensurawheelie.client;

import dev.ixtelio.tensurawheelie.config.ClientHudPreferences;
import dev.ixtelio.tensurawheelie.config.WheelProfiles;
import dev.ixtelio.tensurawheelie.config.WheelieClientConfig;
import dev.ixtelio.tensurawheelie.wheel.DesiredWheelBinding;
import dev.ixtelio.tensurawheelie.wheel.RadialSelection;
import dev.ixtelio.tensurawheelie.wheel.WheelPage;
import dev.ixtelio.tensurawheelie.wheel.WheelProfile;
import dev.ixtelio.tensurawheelie.wheel.WheelSlot;
import dev.ixtelio.tensurawheelie.wheel.WheelState;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

final class SpellWheelController {
    /**
     * Ticks between re-reads of the stored profile. Because the countdown is decremented before it
     * is tested, a reset to 20 means the reload happens on the 20th tick after the reset.
     */
    private static final int PAGE_REFRESH_TICKS = 20;

    private final WheelState state = new WheelState();
    private List<WheelSlotPresentation> presentations = List.of();
    /**
     * Captured on open. The cursor is grabbed again on close only if it was grabbed when the wheel
     * opened.
     */
    private boolean cursorWasGrabbed;
    /**
     * Set when a close could not grab the cursor because a screen, an overlay or an inactive
     * window was in the way. Each tick retries until canRestoreCursor passes.
     */
    private boolean restoreCursorPending;
    /**
     * Stops the wheel from reopening while the opener is still held after a forced close, a
     * blocked policy or cleanup. It is cleared on the first tick the key is seen up.
     */
    private boolean blockedUntilOpenerRelease;
    /**
     * The stored profile is restored into the state once, on the first tick that has a player.
     * Cleanup resets this so the next session restores it again.
     */
    private boolean profileInitialized;
    private int pageRefreshCountdown;

    void tick(Minecraft minecraft) {
        if (!profileInitialized && minecraft.player != null) {
            WheelProfile initialProfile = WheelProfiles.get();
            state.restore(initialProfile);
            refreshPresentations(minecraft.player, initialProfile.page());
            pageRefreshCountdown = PAGE_REFRESH_TICKS;
            profileInitialized = true;
        }

        var openerDown = WheelieKeyMappings.openWheel().isDown();
        var showWheelieHud = ClientHudPreferences.showWheelieHud();
        // The release check runs before the open check, so the block ends on a tick with the key
        // up and a later press can open the wheel.
        if (blockedUntilOpenerRelease && !openerDown) {
            blockedUntilOpenerRelease = false;
        }

        if (restoreCursorPending && canRestoreCursor(minecraft)) {
            minecraft.mouseHandler.grabMouse();
            restoreCursorPending = false;
        }

        // While the radial is not allowed, keep the opener blocked until the key is released.
        if (!WheelCombatUiPolicy.allowsRadialOpen(showWheelieHud)) {
            // Passing openerDown means that closing while the key is held also leaves the opener
            // blocked.
            if (WheelCombatUiPolicy.mustCloseRadial(showWheelieHud, state.isOpen())) {
                close(minecraft, openerDown);
            }
            if (openerDown) {
                blockedUntilOpenerRelease = true;
            }
            // Returning here also skips the closed-HUD refresh below while the policy forbids the
            // radial.
            return;
        }

        if (state.isOpen()) {
            // Releasing the key closes without blocking because openerDown is false. Losing
            // canRemainOpen while the key is held closes the wheel and blocks it until release.
            if (!openerDown || !canRemainOpen(minecraft)) {
                close(minecraft, openerDown);
            } else {
                refreshPageIfNeeded(minecraft);
                updatePointer(minecraft);
            }
        } else if (openerDown && !blockedUntilOpenerRelease && canOpen(minecraft)) {
            open(minecraft);
        }

        // Keep the closed-wheel HUD in sync with the stored profile periodically.
        if (!state.isOpen() && ClientHudPreferences.showWheelieHud() && --pageRefreshCountdown <= 0) {
            WheelProfile profile = WheelProfiles.get();
            state.updateProfile(profile);
            refreshPresentations(minecraft.player, profile.page());
            pageRefreshCountdown = PAGE_REFRESH_TICKS;
        }
    }

    void updatePointer(Minecraft minecraft) {
        if (!isOpen()) {
            return;
        }

        double guiWidth = minecraft.getWindow().getGuiScaledWidth();
        double guiHeight = minecraft.getWindow().getGuiScaledHeight();
        double screenWidth = minecraft.getWindow().getScreenWidth();
        double screenHeight = minecraft.getWindow().getScreenHeight();
        // Avoids dividing by zero when the window reports no size, such as while minimised.
        if (screenWidth <= 0.0 || screenHeight <= 0.0) {
            return;
        }

        // The mouse position comes in window pixels. It is scaled into GUI units so it matches the
        // centre of the drawn wheel passed below, which sits above the middle to leave room for the
        // footer. For example, x 960 on a 1920-wide window with a 480-wide GUI gives 240.
        double pointerX = minecraft.mouseHandler.xpos() * guiWidth / screenWidth;
        double pointerY = minecraft.mouseHandler.ypos() * guiHeight / screenHeight;
        ResponsiveWheelLayout layout = ResponsiveWheelLayout.compute((int) guiWidth, (int) guiHeight);
        OptionalInt selection = RadialSelection.select(
                pointerX,
                pointerY,
                layout.centerX(),
                layout.centerY(),
                WheelieClientConfig.wheelDeadZone()
        );
        // When the state reports a selection change, the stored profile is replaced with the
        // state's profile rather than derived from the current one.
        if (state.updateRadialSelection(selection)) {
            WheelProfiles.update(profile -> state.profile());
        }
    }

    void cleanup(Minecraft minecraft) {
        if (state.isOpen()) {
            // Closes with blocking, so after cleanup the opener must be released before the wheel
            // can open again.
            close(minecraft, true);
        }
        profileInitialized = false;
        presentations = List.of();
        // Set even if the wheel was already closed, so a key held across cleanup cannot open the
        // wheel straight away.
        blockedUntilOpenerRelease = true;
    }

    boolean isOpen() {
        // Visibility also depends on the HUD preference through the policy, so this can differ
        // from state.isOpen().
        return WheelCombatUiPolicy.radialVisible(ClientHudPreferences.showWheelieHud(), state.isOpen());
    }

    WheelState state() {
        return state;
    }

    List<WheelSlotPresentation> presentations() {
        return presentations;
    }

    Optional<DesiredWheelBinding> selectedConfiguration() {
        OptionalInt selectedSlot = state.selectedSlot();
        if (selectedSlot.isEmpty()) {
            return Optional.empty();
        }
        return configurationForSlot(selectedSlot.getAsInt());
    }

    /**
     * The slot is read from the stored profile's current page, not from the state's page. The
     * state is then synced to that profile.
     */
    Optional<DesiredWheelBinding> configurationForSlot(int slotIndex) {
        WheelSlot slot = WheelProfiles.get().page().slot(slotIndex);
        state.updateProfile(WheelProfiles.get());
        return slot.desiredBinding();
    }

    OptionalInt selectedSlot() {
        return state.selectedSlot();
    }

    boolean shouldRenderSelectedHud() {
        OptionalInt selectedSlot = state.selectedSlot();
        // The size check guards the get call, because presentations is empty when there is no
        // player.
        boolean available = selectedSlot.isPresent()
                && presentations.size() == WheelPage.SLOTS_PER_PAGE
                && presentations.get(selectedSlot.getAsInt()).status() != WheelSlotPresentation.Status.EMPTY;
        return SelectedSkillHudVisibility.shouldRender(
                state.isOpen(),
                ClientHudPreferences.showWheelieHud(),
                WheelieClientConfig.showSelectedHud(),
                available
        );
    }

    boolean shouldRenderSlotStrip() {
        return WheelSlotStripVisibility.shouldRender(
                state.isOpen(),
                ClientHudPreferences.showWheelieHud(),
                ClientHudPreferences.shouldRenderTensuraAbilityHud()
        );
    }

    boolean shouldConsumeMouseInput() {
        return WheelCombatUiPolicy.consumesInput(ClientHudPreferences.showWheelieHud(), state.isOpen());
    }

    /**
     * A positive scroll moves to the next page and a negative one to the previous page. The stored
     * profile is changed first, and then the state and presentations follow it.
     */
    void scrollPage(double scrollY) {
        if (!isOpen() || scrollY == 0.0) {
            return;
        }
        WheelProfile profile = WheelProfiles.update(current -> scrollY > 0.0
                ? current.nextPage()
                : current.previousPage());
        state.updateProfile(profile);
        refreshPresentations(Minecraft.getInstance().player, profile.page());
    }

    UUID currentPageId() {
        return state.page().id();
    }

    /**
     * Resets the countdown so the next periodic reload comes a full 20 ticks after this explicit
     * one.
     */
    void profileChanged(Minecraft minecraft) {
        WheelProfile profile = WheelProfiles.get();
        state.updateProfile(profile);
        refreshPresentations(minecraft.player, profile.page());
        pageRefreshCountdown = PAGE_REFRESH_TICKS;
    }

    private void open(Minecraft minecraft) {
        WheelProfile profile = WheelProfiles.get();
        WheelPage page = profile.page();
        state.open(profile);
        refreshPresentations(minecraft.player, page);
        pageRefreshCountdown = PAGE_REFRESH_TICKS;
        // Must be read before releaseMouse, which would otherwise make it always false.
        cursorWasGrabbed = minecraft.mouseHandler.isMouseGrabbed();
        // Clears a pending restore left by an earlier close, so the tick cannot grab the cursor
        // while the wheel is open.
        restoreCursorPending = false;
        minecraft.mouseHandler.releaseMouse();
    }

    private void close(Minecraft minecraft, boolean blockUntilOpenerRelease) {
        if (!state.isOpen()) {
            return;
        }
        state.close();
        // The OR keeps an existing block in place when the current close is non-blocking.
        blockedUntilOpenerRelease |= blockUntilOpenerRelease;
        if (cursorWasGrabbed) {
            if (canRestoreCursor(minecraft)) {
                minecraft.mouseHandler.grabMouse();
            } else {
                restoreCursorPending = true;
            }
        }
    }

    private void refreshPageIfNeeded(Minecraft minecraft) {
        // With the countdown at 1, the decrement brings it to 0, so this tick reloads the profile
        // and resets the countdown to 20.
        if (--pageRefreshCountdown > 0) {
            return;
        }
        WheelProfile profile = WheelProfiles.get();
        WheelPage page = profile.page();
        state.updateProfile(profile);
        refreshPresentations(minecraft.player, page);
        pageRefreshCountdown = PAGE_REFRESH_TICKS;
    }

    private void refreshPresentations(LocalPlayer player, WheelPage page) {
        // A missing player gives an empty list, which makes shouldRenderSelectedHud treat the
        // selection as unavailable.
        presentations = player == null
                ? List.of()
                : WheelPresentationResolver.resolve(player, page);
    }

    private static boolean canOpen(Minecraft minecraft) {
        return minecraft.player != null
                && minecraft.level != null
                && minecraft.screen == null
                && minecraft.getOverlay() == null
                && minecraft.isWindowActive()
                && !minecraft.isPaused();
    }

    /**
     * Uses the same conditions as canOpen, so the open wheel closes as soon as any opening
     * requirement stops holding.
     */
    private static boolean canRemainOpen(Minecraft minecraft) {
        return canOpen(minecraft);
    }

    /**
     * Unlike canOpen, this does not require a level or an unpaused game.
     */
    private static boolean canRestoreCursor(Minecraft minecraft) {
        return minecraft.player != null
                && minecraft.screen == null
                && minecraft.getOverlay() == null
                && minecraft.isWindowActive();
    }
}
