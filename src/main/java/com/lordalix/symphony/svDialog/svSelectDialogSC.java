/*
 * LoadData turns a flat value list into one radio button per complete record, labelled with the
 * chosen columns joined by " - " and tagged with the record's start offset. A search box hides
 * records whose selector column does not contain the typed text. OK sends the checked record's
 * offset to the listener, or reports a cancel. setSelector and LoadData are to be called before
 * show.
 */
package com.lordalix.symphony.svDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the records of a flat row-major value list by the given columns ("0,14,10"), with a
 * search on the selector column. OK hands back the chosen record's start offset in the value
 * list as the first item.
 */
public class svSelectDialogSC extends AlertDialog {
    private final List<String> mHeaders, mValues;
    private final String mColumns;
    private final svDialogInterface mListener;
    /**
     * Starts at 0, so the search matches the record's first column until setSelector is called.
     */
    private int mSelector;
    private RadioGroup mList;

    public svSelectDialogSC(Context pContext, Activity pActivity, List<String> pHeaders, List<String> pValues,
                            String pColumns, svDialogInterface pListener) {
        super(pContext);
        mHeaders = pHeaders;
        mValues = pValues;
        mColumns = pColumns;
        mListener = pListener;
    }

    /** Column the search box filters on. */
    public void setSelector(int pColumn) {
        mSelector = pColumn;
    }

    public void LoadData() {
        Context c = getContext();
        int width = mHeaders.size();
        String[] columns = mColumns.split(",");
        mList = new RadioGroup(c);
        // The record width is the header count; width > 0 keeps the loop from never advancing, and
        // a trailing partial record is skipped: 3 headers and 7 values give records at 0 and 3
        // only.
        for (int start = 0; width > 0 && start + width <= mValues.size(); start += width) {
            StringBuilder text = new StringBuilder();
            for (String col : columns)
                text.append(text.length() == 0 ? "" : " - ").append(mValues.get(start + Integer.parseInt(col.trim())));
            RadioButton item = new RadioButton(c);
            item.setText(text);
            // The Integer start offset is what both filter and the OK button read back.
            item.setTag(start);
            mList.addView(item);
        }
        final EditText search = new EditText(c);
        search.setHint("Search");
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                // Both the typed text and the values are upper-cased, so matching ignores case;
                // clearing the box matches every record because contains("") is true.
                filter(s.toString().toUpperCase());
            }
        });
        ScrollView scroll = new ScrollView(c);
        scroll.addView(mList);
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(scroll);
        setView(layout);

        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // The first checked button wins, whether or not a search has hidden it.
                for (int i = 0; i < mList.getChildCount(); i++) {
                    RadioButton item = (RadioButton) mList.getChildAt(i);
                    if (item.isChecked()) {
                        List<String> data = new ArrayList<String>();
                        // The offset goes back as text, e.g. "6" for the third record of width 3.
                        data.add("" + item.getTag());
                        mListener.onOKPressed(data);
                        return;
                    }
                }
                // OK with nothing checked is reported as a cancel with "".
                mListener.onCancelPressed("");
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                mListener.onCancelPressed("");
            }
        });
    }

    private void filter(String pText) {
        for (int i = 0; i < mList.getChildCount(); i++) {
            View item = mList.getChildAt(i);
            // Start offset plus mSelector addresses the selector column of this record.
            String value = mValues.get((Integer) item.getTag() + mSelector).toUpperCase();
            item.setVisibility(value.contains(pText) ? View.VISIBLE : View.GONE);
        }
    }
}
