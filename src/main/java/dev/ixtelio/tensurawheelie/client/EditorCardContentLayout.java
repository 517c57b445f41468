package dev.ixtelio.tensurawheelie.client;

/**
 * Vertical text layout for an editor card: name, mode and cost lines from the top, mastery bar at the
 * bottom when the card is tall enough.
 */
record EditorCardContentLayout(int nameY, int modeY, int costY, int masteryY,
                               boolean showMastery, boolean showCost) {
    static EditorCardContentLayout compute(int cardY, int cardHeight) {
        return compute(cardY, cardHeight, false);
    }

    static EditorCardContentLayout compute(int cardY, int cardHeight, boolean hasCost) {
        int nameY = cardY + 2;
        int modeY = cardY + 11;
        int costY = cardY + 20;
        // The mastery line is anchored 11 pixels above the card bottom, so it moves with card
        // height.
        int masteryY = cardY + cardHeight - 11;
        boolean showMastery = cardHeight >= 32;
        // Cost shows only on cards at least 30 high and, when mastery shows, only if nine pixels
        // fit above it; with mastery shown the cost needs cards 40 or more high.
        boolean showCost = hasCost && cardHeight >= 30 && (!showMastery || masteryY >= costY + 9);
        return new EditorCardContentLayout(nameY, modeY, costY, masteryY, showMastery, showCost);
    }
}
