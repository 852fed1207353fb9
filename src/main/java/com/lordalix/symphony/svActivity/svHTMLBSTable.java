package com.lordalix.symphony.svActivity;

/**
 * One block of bootstrap HTML (containers, cards, card sections, spans, buttons). Buttons call the
 * page's JavaScript function (callCustom1/callCustom2) with their payload.
 */
public class svHTMLBSTable {
    private final String mName;
    private final StringBuilder mHTML = new StringBuilder();

    public svHTMLBSTable(String pName) {
        mName = pName;
    }

    public void reset() {
        mHTML.setLength(0);
    }

    /** The block's HTML, inside a div whose id is the block name. */
    public String getHTML() {
        return "<div id=\"" + mName + "\">" + mHTML + "</div>";
    }

    public void addHTML(String pHTML) {
        mHTML.append(pHTML);
    }

    public void addContainer() {
        mHTML.append("<div class=\"container\">");
    }

    public void closeContainer() {
        mHTML.append("</div>");
    }

    public void createCard(String pCss) {
        mHTML.append("<div class=\"card ").append(pCss).append("\">");
    }

    public void closeCard() {
        mHTML.append("</div>");
    }

    public void openCardSection(String pCss) {
        mHTML.append("<div class=\"").append(pCss).append("\">");
    }

    public void closeCardSection() {
        mHTML.append("</div>");
    }

    public void addSpan(String pText, String pCss) {
        mHTML.append("<span class=\"").append(pCss).append("\">").append(pText).append("</span>");
    }

    /** A button with an icon that calls pFunction('pPayload'). */
    public void addButtonInterface(String pText, String pButtonCss, String pFloatCss, String pFunction,
                                   String pPayload, String pIconCss) {
        mHTML.append("<button type=\"button\" class=\"").append(pButtonCss).append(" ").append(pFloatCss)
                .append("\" onclick=\"").append(pFunction).append("('").append(pPayload).append("')\">")
                .append("<i class=\"").append(pIconCss).append("\"></i> ").append(pText).append("</button>");
    }
}
