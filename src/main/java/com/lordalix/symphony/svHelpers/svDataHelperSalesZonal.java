package com.lordalix.symphony.svHelpers;

/**
 * Region-wise sales report. Level n reads worksheet n; the levels are named as in
 * svSalesReportGeographical: 2 Zone, 3 State, 4 Branch, 5 City, 6 UIN (1 is the PAN India sheet,
 * 7 one UIN's row). A level's rows are those under the code of the row clicked one level up.
 */
public class svDataHelperSalesZonal {

    /** Row name of each worksheet (index = worksheet number); also the sheet's column name, lower case. */
    static final String[] NAMES = {"", "Region", "Zone", "State", "Branch", "City", "UIN", "UIN"};

    static String name(int sheet) {
        return NAMES[Math.max(0, Math.min(sheet, NAMES.length - 1))];
    }

    /** Filter on the column of the given worksheet's rows: col="code", uin unquoted. */
    static String columnQuery(int sheet, String code) {
        String col = name(sheet).toLowerCase();
        return col.equals("uin") ? "uin=" + code : col + "=\"" + code + "\"";
    }

    public static int getSalesSheetLevel(int level) {
        return level;
    }

    /** Level 2 shows every zone; deeper levels the rows under the code of the level above. */
    public static String getSalesQuery(int level, String code) {
        return level <= 2 ? "" : columnQuery(level - 1, code);
    }

    public static String getSalesTitle(int level) {
        return name(level);
    }

    public static int getSalesSheetNextLevel(int level) {
        return Math.min(level + 1, 7);
    }
}
