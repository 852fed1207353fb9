package com.lordalix.symphony.svContainer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.utils.svUtils;

/**
 * Rows of views in a vertical LinearLayout (the container id inside the given view). A row is
 * started with createRow (or a variant), filled, and attached with addRow; headers, break lines
 * and views added while no row is open go straight into the container. Views are numbered from
 * the start id.
 */
public class svGrid2DThemed {
    private final Context mContext;
    private final LinearLayout mLayout;
    private LinearLayout mRow;
    private boolean mBoldRow;
    private int mId;

    public svGrid2DThemed(View pView, Activity pActivity, int pStartId, int pLayoutId) {
        mContext = pView.getContext();
        mLayout = pView.findViewById(pLayoutId);
        mId = pStartId;
    }

    private <T extends View> T numbered(T v) {
        v.setId(mId++);
        return v;
    }

    /** Adds to the open row with the weight, or to the container at full width. */
    private void place(View v, float pWeight) {
        if (mRow != null)
            mRow.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, pWeight));
        else
            mLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void clear() {
        mLayout.removeAllViews();
        mRow = null;
    }

    public void createRow() {
        mRow = numbered(new LinearLayout(mContext));
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mBoldRow = false;
    }

    /** A row with the background colour. */
    public void createRow(int pColor) {
        createRow();
        mRow.setBackgroundColor(pColor);
    }

    /** A highlighted row with bold texts (totals) when pHighlight. */
    public void createRow(boolean pHighlight) {
        createRow();
        if (pHighlight) {
            mRow.setBackgroundColor(0xFFEEEEEE);
            mBoldRow = true;
        }
    }

    /** A row that calls the listener when tapped. */
    public void createInterfaceRow(boolean pClickable, View.OnClickListener pListener) {
        createRow();
        mRow.setOnClickListener(pListener);
        mRow.setClickable(pClickable);
    }

    public void addRow() {
        if (mRow != null)
            mLayout.addView(mRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        mRow = null;
    }

    public void addTextHeader(String pText, int pColspan, svFieldSize pSize) {
        TextView t = numbered(new TextView(mContext));
        t.setText(pText);
        t.setTypeface(null, Typeface.BOLD);
        t.setTextSize(pSize == svFieldSize.LARGE ? 20 : pSize == svFieldSize.MEDIUM ? 18 : pSize == svFieldSize.SMALL ? 12 : 14);
        t.setPadding(8, 16, 8, 8);
        mLayout.addView(t);
    }

    public void addBreakLine(int pColspan) {
        View line = new View(mContext);
        line.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        p.setMargins(0, 12, 0, 12);
        mLayout.addView(line, p);
    }

    /** A button showing its image above its word. */
    public void addOptionButton(String pText, int pImage, int pWeight, View.OnClickListener pListener) {
        Button b = numbered(new Button(mContext));
        b.setText(pText);
        b.setAllCaps(false);
        b.setCompoundDrawablesWithIntrinsicBounds(0, pImage, 0, 0);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setOnClickListener(pListener);
        place(b, pWeight);
    }

    public void addViewWNT(String pText, int pColor, int pWeight) {
        addViewWNT(pText, pColor, pWeight, true);
    }

    /** A text cell of the weight; bold unless pNormal (header rows pass false). */
    public void addViewWNT(String pText, int pColor, int pWeight, boolean pNormal) {
        TextView t = numbered(new TextView(mContext));
        t.setText(pText);
        t.setTextColor(pColor);
        t.setPadding(6, 6, 6, 6);
        t.setGravity(Gravity.CENTER);
        if (!pNormal || mBoldRow)
            t.setTypeface(null, Typeface.BOLD);
        place(t, pWeight);
    }

    /** A bar chart of the values, pHeight/2 pixels high. */
    public void addBarChart(int[] pValues, String[] pLabels, String pTitle, int pHeight, int pWeightSum) {
        addChart(new svBarChart(mContext, pValues, pLabels, pTitle), pHeight);
    }

    private void addChart(svBarChart pChart, int pHeight) {
        pChart.setMinimumHeight(Math.max(pChart.getMinimumHeight(), pHeight / 2));
        place(numbered(pChart), 1);
    }

    private static String analytics(SharedPreferences pPrefs, String pNumber) {
        Object v = pPrefs.getAll().get("analytics" + pNumber.trim());
        return v == null ? "0" : v.toString();
    }

    private static int[] analyticsValues(SharedPreferences pPrefs, String pNumbers) {
        String[] numbers = pNumbers.split(",");
        int[] values = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++)
            values[i] = (int) svUtils.toDouble(analytics(pPrefs, numbers[i]));
        return values;
    }

    /** A bar chart of the stored values "analytics<n>" for the numbers n in pNumbers ("1,2,3"). */
    public void addBarChartAnaly(SharedPreferences pPrefs, String pLabels, String pNumbers, String pTitle,
                                 int pHeight, int pWeight, boolean pNewRow, boolean pEndRow) {
        addAnalyticsChart(pPrefs, pLabels, pNumbers, pTitle, pHeight, pNewRow, pEndRow, false);
    }

    /** As addBarChartAnaly, with horizontal bars. */
    public void addHBarChartAnaly(SharedPreferences pPrefs, String pLabels, String pNumbers, String pTitle,
                                  int pHeight, int pWeight, boolean pNewRow, boolean pEndRow) {
        addAnalyticsChart(pPrefs, pLabels, pNumbers, pTitle, pHeight, pNewRow, pEndRow, true);
    }

    private void addAnalyticsChart(SharedPreferences pPrefs, String pLabels, String pNumbers, String pTitle,
                                   int pHeight, boolean pNewRow, boolean pEndRow, boolean pHorizontal) {
        if (pNewRow)
            createRow();
        addChart(new svBarChart(mContext, analyticsValues(pPrefs, pNumbers), pLabels.split(","), pTitle, pHorizontal), pHeight);
        if (pEndRow)
            addRow();
    }

    /** Right-aligned lines "label: value" of the stored values "analytics<n>". */
    public void addRightText(SharedPreferences pPrefs, String pLabels, String pNumbers, int pWeight) {
        String[] labels = pLabels.split(","), numbers = pNumbers.split(",");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.length; i++)
            text.append(i == 0 ? "" : "\n").append(i < labels.length ? labels[i] : "").append(": ")
                    .append(analytics(pPrefs, numbers[i]));
        TextView t = numbered(new TextView(mContext));
        t.setText(text);
        t.setGravity(Gravity.END);
        t.setPadding(8, 4, 8, 4);
        place(t, pWeight);
    }
}
