/*
 * Checks the wheel page and profile operations, each of which returns a new page or profile. Slot
 * indexes run from 0 to 7, names are trimmed and shortened, and the page index wraps around. The
 * page count stays between one and nine.
 */
package dev.ixtelio.tensurawheelie.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WheelProfileTest {
    private static final DesiredWheelBinding FIRE = new DesiredWheelBinding(ResourceLocation.parse("tensura:fire"), 0);
    private static final DesiredWheelBinding ICE = new DesiredWheelBinding(ResourceLocation.parse("tensura:ice"), 1);

    @Test
    void slotsAreAssignedClearedAndSwappedAndNamesCut() {
        WheelPage page = WheelPage.empty().assign(1, FIRE).assign(4, ICE).select(1);
        // moveSlot swaps the two bindings, but the selection stays on slot 1 and does not follow
        // FIRE to slot 4.
        WheelPage moved = page.moveSlot(1, 4);
        assertEquals(Optional.of(ICE), moved.slot(1).desiredBinding());
        assertEquals(Optional.of(FIRE), moved.slot(4).desiredBinding());
        assertEquals(1, moved.selectedSlot());
        assertFalse(page.clear(1).clear(4).hasBindings());
        // Slot 8 is outside the eight slots 0 to 7.
        assertThrows(IllegalArgumentException.class, () -> page.assign(8, FIRE));
        // Leading spaces are dropped and the name is cut to a maximum length, leaving only the 31
        // a's.
        assertEquals("a".repeat(31), page.rename("  " + "a".repeat(31) + " bcd").name());
    }

    @Test
    void pagesWrapAndStayBetweenOneAndNine() {
        // defaults() has one page, and each addPage appends a page and makes it current, so with
        // three pages page 2 is current.
        WheelProfile three = WheelProfile.defaults().addPage().addPage();
        assertEquals(2, three.currentPage());
        // Next from the last page wraps to 0, and previous from page 0 wraps back to page 2.
        assertEquals(0, three.nextPage().currentPage());
        assertEquals(2, three.withCurrentPage(0).previousPage().currentPage());
        WheelProfile nine = three;
        while (nine.pages().size() < 9) {
            nine = nine.addPage();
        }
        // At nine pages addPage returns the same profile unchanged. At one page deleteCurrentPage
        // does the same.
        assertSame(nine, nine.addPage());
        WheelProfile one = WheelProfile.defaults();
        assertSame(one, one.deleteCurrentPage());
        // Deleting the last page makes the new last page, 1, current. Deleting page 0 leaves the
        // old page 1 as the current page.
        assertEquals(1, three.deleteCurrentPage().currentPage());
        assertEquals(three.pages().get(1), three.withCurrentPage(0).deleteCurrentPage().page());
        // updateCurrent changes only the current page, which is page 2 here, so page 0 is
        // unchanged.
        assertEquals(three.pages().get(0), three.updateCurrent(page -> page.assign(0, FIRE)).pages().get(0));
    }
}
