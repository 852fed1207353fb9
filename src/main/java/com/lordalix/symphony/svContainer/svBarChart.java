/*
 * Draws a titled bar chart straight onto the canvas from the value and label arrays given at
 * construction. Each redraw scales every bar against the largest value and lays the bars out
 * either side by side (vertical) or stacked (horizontal), drawing each label and number beside its
 * bar.
 */
package com.lordalix.symphony.svContainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A small bar chart: one bar per value with its label and number, under a title. */
public class svBarChart extends View {
    /**
     * Bars take colors by index modulo the table length, so the eighth bar reuses the first color.
     */
    private static final int[] COLORS = {0xFF3F51B5, 0xFFE91E63, 0xFF4CAF50, 0xFFFF9800, 0xFF9C27B0, 0xFF009688, 0xFF795548};
    private final int[] mValues;
    private final String[] mLabels;
    private final String mTitle;
    private final boolean mHorizontal;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public svBarChart(Context c, int[] values, String[] labels, String title) {
        this(c, values, labels, title, false);
    }

    /** Horizontal bars when pHorizontal. */
    public svBarChart(Context c, int[] values, String[] labels, String title, boolean pHorizontal) {
        super(c);
        mValues = values;
        mLabels = labels;
        mTitle = title;
        mHorizontal = pHorizontal;
        mPaint.setTextSize(28);
        // Horizontal charts grow 50 px per bar plus 60 px, e.g. 4 values give 260; vertical charts
        // stay at 300.
        setMinimumHeight(pHorizontal ? 60 + 50 * values.length : 300);
    }

    /**
     * Labels may be fewer than values; bars without one get an empty label.
     */
    private String label(int i) {
        return i < mLabels.length ? mLabels[i] : "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), n = mValues.length;
        // Starting at 1 keeps the divisor nonzero when every value is zero or negative.
        int max = 1;
        for (int v : mValues)
            max = Math.max(max, v);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTitle, w / 2f, 30, mPaint);
        if (n == 0)
            return;
        if (mHorizontal) {
            // Rows share the height below a 50 px title band; bars start at a quarter of the width
            // and leave 80 px for the number, so w=400 gives left 100, room 220, and value 5 of
            // max 10 ends at 210.
            float row = (h - 50f) / n, left = w / 4f, room = w - left - 80;
            for (int i = 0; i < n; i++) {
                float top = 50 + i * row;
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label(i), 4, top + row / 2 + 10, mPaint);
                float end = left + room * mValues[i] / max;
                canvas.drawText("" + mValues[i], end + 6, top + row / 2 + 10, mPaint);
                mPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawRect(left, top + row * 0.15f, end, top + row * 0.85f, mPaint);
            }
        } else {
            // With h=300 the baseline is 260 and room 180, so value 5 of max 10 rises to 170.
            float col = (float) w / n, base = h - 40, room = base - 80;
            for (int i = 0; i < n; i++) {
                float x = i * col, top = base - room * mValues[i] / max;
                mPaint.setColor(Color.BLACK);
                canvas.drawText(label(i), x + col / 2, h - 8, mPaint);
                canvas.drawText("" + mValues[i], x + col / 2, top - 6, mPaint);
                mPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawRect(x + col * 0.2f, top, x + col * 0.8f, base, mPaint);
            }
        }
    }
}
