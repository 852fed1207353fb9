package com.lordalix.symphony.svActivity;

import android.content.Context;

import java.util.Locale;

/**
 * Builds an HTML table. Rows are opened with createRow (or a variant) and closed with addRow;
 * opening a row closes the one still open. Interface cells call the page's JavaScript functions
 * callCustom1/callCustom2 with their payload; report rows call ok.performClick('payload').
 */
public class svHTMLTable {
    private final StringBuilder mRows = new StringBuilder();
    private boolean mRowOpen;
    private final String mTableTag;

    /** A table with the given CSS classes (e.g. bootstrap's), bordered when pBorder. */
    public svHTMLTable(boolean pBorder, String pCss) {
        mTableTag = "<table class=\"" + pCss + "\"" + (pBorder ? " border=\"1\"" : "") + ">";
    }

    /** The report table of a report screen (svReportCombo shows getData in its WebView pViewId). */
    public svHTMLTable(Context pContext, int pViewId, boolean pBorder) {
        mTableTag = "<table" + (pBorder ? " border=\"1\"" : "")
                + " style=\"border-collapse:collapse;width:100%;font-size:small\">";
    }

    public void reset() {
        mRows.setLength(0);
        mRowOpen = false;
    }

    private void openRow(String attributes) {
        addRow();
        mRows.append("<tr").append(attributes).append(">");
        mRowOpen = true;
    }

    public void createRow() {
        openRow("");
    }

    public void createRowWhite() {
        openRow(" style=\"background-color:#FFFFFF\"");
    }

    /** A row with the given attributes, e.g. "onclick=ok.performClick('84')". */
    public void createInterfaceRow(String pAttributes) {
        openRow(" " + pAttributes);
    }

    /** Closes the open row (nothing when none is open). */
    public void addRow() {
        if (mRowOpen)
            mRows.append("</tr>");
        mRowOpen = false;
    }

    public void closetable() {
        addRow();
    }

    public String getData() {
        return mTableTag + mRows + "</table>";
    }

    private static String color(int pColor) {
        return String.format(Locale.US, "#%06X", pColor & 0xFFFFFF);
    }

    /** A cell of the open row; a cell added while no row is open starts one. */
    private void cell(String tag, String style, int colspan, String content) {
        if (!mRowOpen)
            createRow();
        mRows.append("<").append(tag);
        if (colspan > 1)
            mRows.append(" colspan=\"").append(colspan).append("\"");
        if (style.length() > 0)
            mRows.append(" style=\"").append(style).append("\"");
        mRows.append(">").append(content).append("</").append(tag).append(">");
    }

    public void addHView(String pText, int pColor) {
        addHView(pText, pColor, 1);
    }

    public void addHView(String pText, int pColor, int pColspan) {
        cell("th", "color:" + color(pColor), pColspan, pText);
    }

    public void addView(String pText) {
        cell("td", "", 1, pText);
    }

    public void addView(String pText, int pColor) {
        addView(pText, pColor, 1);
    }

    public void addView(String pText, int pColor, int pColspan) {
        cell("td", "text-align:center;color:" + color(pColor), pColspan, pText);
    }

    public void addLView(String pText, int pColor) {
        cell("td", "text-align:left;color:" + color(pColor), 1, pText);
    }

    public void addViewB(String pText) {
        cell("td", "", 1, "<b>" + pText + "</b>");
    }

    /** A cell linking to the map at the location. */
    public void addLocation(Double pLatitude, Double pLongitude, int pColor) {
        String at = pLatitude + "," + pLongitude;
        cell("td", "color:" + color(pColor), 1,
                "<a href=\"https://maps.google.com/?q=" + at + "\">" + at + "</a>");
    }

    /** A cell whose link calls the page function pFunction('pPayload'). */
    public void addInterfaceLView(String pText, String pFunction, String pPayload) {
        addInterfaceLViewS(pText, pFunction, pPayload, 1);
    }

    public void addInterfaceLViewS(String pText, String pFunction, String pPayload, int pColspan) {
        cell("td", "", pColspan, "<a href=\"#\" onclick=\"" + pFunction + "('" + pPayload
                + "');return false;\">" + pText + "</a>");
    }

    /** A cell showing the image at pLink, linked to it. */
    public void addImageLink(String pText, String pLink, int pColspan) {
        cell("td", "", pColspan, "<a href=\"" + pLink + "\"><img src=\"" + pLink + "\" alt=\""
                + pText + "\" style=\"max-width:100%\"></a>");
    }

    /** A row of a bold label and its value spanning pColspan cells. */
    public void createAndAddRowData(String pLabel, String pValue, int pColspan) {
        createRow();
        addViewB(pLabel);
        cell("td", "", pColspan, pValue);
        addRow();
    }

    /** A row of two label/value pairs. */
    public void createAndAddRowData(String pLabel1, String pValue1, String pLabel2, String pValue2) {
        createRow();
        addViewB(pLabel1);
        addView(pValue1);
        addViewB(pLabel2);
        addView(pValue2);
        addRow();
    }
}
