/*
 * Computes the pixel layout of a skill selector screen from the viewport size: a search box, a
 * label with three state filter chips, a label with a grid of type chips, a summary line, a
 * scrolling list and a back button. Each vertical position is the previous one plus fixed spacing,
 * so the list starts lower as the type grid gains rows. The chip helpers turn a chip index into
 * bounds inside the same grid that the compute step measured.
 */
package dev.ixtelio.tensurawheelie.client;

record ResponsiveSelectorLayout(
        int left,
        int width,
        int searchY,
        int searchHeight,
        int stateLabelY,
        int stateFiltersY,
        int typeLabelY,
        int typeFiltersY,
        int typeColumns,
        int chipHeight,
        int gap,
        int summaryY,
        int listTop,
        int listBottom,
        int rowHeight,
        int backY
) {
    /**
     * Uses eight type chips when no count is given.
     */
    static ResponsiveSelectorLayout compute(int viewportWidth, int viewportHeight) {
        return compute(viewportWidth, viewportHeight, 8);
    }

    static ResponsiveSelectorLayout compute(int viewportWidth, int viewportHeight, int typeCount) {
        // The content width keeps a 6 px margin on each side, is capped at 520 and is at least 1;
        // a 300 px viewport gives width 288 and left 6.
        int contentWidth = Math.min(520, Math.max(1, viewportWidth - 12));
        int left = (viewportWidth - contentWidth) / 2;
        int searchY = 17;
        int searchHeight = 18;
        int chipHeight = viewportHeight < 220 ? 14 : 18;
        int gap = 2;

        int stateLabelY = searchY + searchHeight + 2;
        int stateFiltersY = stateLabelY + 7;
        int typeLabelY = stateFiltersY + chipHeight + 2;
        int typeFiltersY = typeLabelY + 7;
        int typeColumns = contentWidth >= 400 ? 4 : contentWidth >= 270 ? 3 : 2;
        // Ceiling division gives the number of grid rows, and a count of zero still reserves one
        // row; 8 types in 3 columns give (8 + 2) / 3 = 3 rows.
        int typeRows = Math.max(1, (Math.max(1, typeCount) + typeColumns - 1) / typeColumns);
        int summaryY = typeFiltersY + typeRows * (chipHeight + gap);
        int listTop = summaryY + 10;
        // The back button sits 24 px above the bottom but never less than 20 px below the list
        // top, so on short viewports it is pushed down rather than overlapping the list.
        int backY = Math.max(listTop + 20, viewportHeight - 24);
        // The list keeps at least 4 px of height even when the back button is pushed down.
        int listBottom = Math.max(listTop + 4, backY - 3);
        int rowHeight = viewportHeight < 220 ? 30 : 36;

        return new ResponsiveSelectorLayout(left, contentWidth, searchY, searchHeight, stateLabelY, stateFiltersY,
                typeLabelY, typeFiltersY, typeColumns, chipHeight, gap, summaryY, listTop, listBottom, rowHeight, backY);
    }

    int visibleRows() {
        // Reports at least one row even when the list is shorter than a single row.
        return Math.max(1, (listBottom - listTop) / rowHeight);
    }

    ChipBounds stateChip(int index) {
        // State chips always use three columns.
        return chip(index, 3, stateFiltersY);
    }

    ChipBounds typeChip(int index) {
        return chip(index, typeColumns, typeFiltersY);
    }

    private ChipBounds chip(int index, int columns, int top) {
        // Width minus the gaps between columns is split evenly; width 288 with 3 columns gives
        // (288 - 4) / 3 = 94, and index 4 lands in column 1, row 1.
        int chipWidth = Math.max(1, (width - gap * (columns - 1)) / columns);
        int x = left + (index % columns) * (chipWidth + gap);
        int y = top + (index / columns) * (chipHeight + gap);
        return new ChipBounds(x, y, chipWidth, chipHeight);
    }

    record ChipBounds(int x, int y, int width, int height) {}
}
