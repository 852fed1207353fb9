package com.lordalix.symphony.svHelpers;

/**
 * Trade-wise sales report. Level 0 (the first screen, trade "") reads worksheet 1, one row per
 * trade; level n reads worksheet n+1 (2 Zone, 3 State, 4 Branch, 5 City, 6 UIN) for the chosen
 * trade, under the code of the row clicked on level n. The screen passes getSalesSheetLevel(n)
 * as the next level, so the worksheet number is also the next level.
 */
public class svDataHelperSalesTrade {

    public static int getSalesSheetLevel(int level) {
        return Math.min(level + 1, 6);
    }

    public static String getSalesTitle(int level) {
        return level <= 0 ? "Trade" : svDataHelperSalesZonal.name(getSalesSheetLevel(level));
    }

    public static String getSalesTradeQuery(int level, String code, String trade) {
        return query("trade", level, code, trade);
    }

    /** "" on level 0; col="trade" on level 1; then also the code on the column of worksheet n. */
    static String query(String col, int level, String code, String trade) {
        if (level <= 0)
            return "";
        String q = col + "=\"" + trade + "\"";
        return level == 1 ? q : q + " and " + svDataHelperSalesZonal.columnQuery(Math.min(level, 6), code);
    }
}
