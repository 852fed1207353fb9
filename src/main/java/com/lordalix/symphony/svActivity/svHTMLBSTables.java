package com.lordalix.symphony.svActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The svHTMLBSTable blocks of one page (svReportsInputTemplate.mHTMLBSTables): addNewBLock starts
 * a block, reset drops them all, getHTML joins them in order.
 */
public class svHTMLBSTables {
    private final List<svHTMLBSTable> mBlocks = new ArrayList<>();

    public svHTMLBSTable addNewBLock(String pName) {
        svHTMLBSTable block = new svHTMLBSTable(pName);
        mBlocks.add(block);
        return block;
    }

    public void reset() {
        mBlocks.clear();
    }

    public String getHTML() {
        StringBuilder html = new StringBuilder();
        for (svHTMLBSTable block : mBlocks)
            html.append(block.getHTML());
        return html.toString();
    }
}
