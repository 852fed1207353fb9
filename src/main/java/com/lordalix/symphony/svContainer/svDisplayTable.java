/*
 * Builds a read-only view of one record: each header is paired with the value at the same position
 * counted from mOffset, shown as one text line in a vertical list inside a scroll view, with an OK
 * button that has no listener. The constructor builds nothing, so initializeData must run before
 * the dialog is shown.
 */
package com.lordalix.symphony.svContainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/** A dialog listing "header: value" for every column of the record starting at the given offset. */
public class svDisplayTable extends AlertDialog {
    private final List<String> mHeaders, mValues;
    private final int mOffset;

    /** pFilter is not used by the app (always ""). */
    public svDisplayTable(Context pContext, List<String> pHeaders, List<String> pValues, String pFilter, int pOffset) {
        super(pContext);
        mHeaders = pHeaders;
        mValues = pValues;
        mOffset = pOffset;
    }

    public void initializeData() {
        Context c = getContext();
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 8, 24, 8);
        // Stops when either the headers or the values run out; e.g. 3 headers, offset 6 and 8
        // values give lines only for values 6 and 7.
        for (int i = 0; i < mHeaders.size() && mOffset + i < mValues.size(); i++) {
            TextView line = new TextView(c);
            line.setText(mHeaders.get(i) + ": " + mValues.get(mOffset + i));
            list.addView(line);
        }
        ScrollView scroll = new ScrollView(c);
        scroll.addView(list);
        setView(scroll);
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
