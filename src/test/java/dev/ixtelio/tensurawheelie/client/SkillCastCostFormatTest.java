/*
 * Checks the cast cost label and the short number format: amounts round up, and a cost at or below
 * zero is left out of the label.
 */
package dev.ixtelio.tensurawheelie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class SkillCastCostFormatTest {
    @Test
    void costsAreRoundedUpAndZeroCostsLeftOut() {
        // 12.2 MP rounds up to 13, 1500 AP to 2k, 1,000,001 to 2M and 2.5 billion to 3B.
        assertEquals("Cost: 13 MP - 5 AP", SkillCastCostFormat.label(12.2, 5).map(Component::getString).orElseThrow());
        assertEquals("Cost: 2k AP", SkillCastCostFormat.label(0, 1500).map(Component::getString).orElseThrow());
        assertTrue(SkillCastCostFormat.label(0, -1).isEmpty());
        assertEquals("999", SkillCastCostFormat.formatAmount(999));
        assertEquals("1k", SkillCastCostFormat.formatAmount(1000));
        assertEquals("2M", SkillCastCostFormat.formatAmount(1_000_001));
        assertEquals("3B", SkillCastCostFormat.formatAmount(2_500_000_000.0));
    }
}
