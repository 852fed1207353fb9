package com.lordalix.symphony.svHelpers;

/** Type-wise sales report: the levels of svDataHelperSalesTrade, with a sales type instead of a trade. */
public class svDataHelperSalesType {

    public static int getSalesSheetLevel(int level) {
        return svDataHelperSalesTrade.getSalesSheetLevel(level);
    }

    public static String getSalesTitle(int level) {
        return level <= 0 ? "Type" : svDataHelperSalesTrade.getSalesTitle(level);
    }

    public static String getSalesTypeQuery(int level, String code, String trade) {
        return svDataHelperSalesTrade.query("type", level, code, trade);
    }
}
