package com.lordalix.symphony.svHelpers;

/**
 * Vertical-wise sales report: level 1 lists the verticals, then 2 Zone, 3 State, 4 Branch,
 * 5 City, 6 UIN; level n reads worksheet n.
 */
public class svDataHelperSalesVertical {

    public static int getSalesSheetLevel(int level) {
        return level;
    }

    public static String getSalesTitle(int level) {
        return level <= 1 ? "Vertical" : svDataHelperSalesZonal.name(level);
    }

    public static int getSalesSheetNextLevel(int level) {
        return Math.min(level + 1, 6);
    }
}
