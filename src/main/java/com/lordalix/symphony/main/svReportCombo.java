package com.lordalix.symphony.main;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svBarChart;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen: loads the rows of the "Book" extra (with "Query", "Sheet") into
 * gHeaderValues/gValues, then (message 23) builds mStockViewTable in customeLoader and shows it in
 * the WebView R.id.layout_stock_table. A table row calls ok.performClick('offset'), which reaches
 * processClick on the UI thread. Subclasses call startLoading() themselves.
 */
public class svReportCombo extends svUITemplate {
    protected String gBookname;
    protected String gQuery;
    protected String gSheetName;
    protected String gTitle;
    protected int gLevel;
    protected List<String> gHeaderValues = new ArrayList<>();
    protected List<String> gValues = new ArrayList<>();
    protected svHTMLTable mStockViewTable;

    /** Spreadsheet key given as "TargetSheetID" when there is no "Book". */
    private String gSheetID;
    // The rows and columns of the last createRowDataAuto, which createBarChart plots.
    private int gChartStart, gChartRows, gChartRowSize;
    private int[] gChartColumns = new int[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_report);

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();
        gBookname = extras.getString("Book");
        gQuery = extras.getString("Query", "");
        gSheetName = extras.getString("Sheet", "");
        gTitle = extras.getString("Title", "");
        gLevel = extras.getInt("Level", 0);
        gSheetID = extras.getString("TargetSheetID");

        TextView header = findViewById(R.id.txtHeader);
        header.setText(gTitle);
        header.setVisibility(gTitle.length() > 0 ? View.VISIBLE : View.GONE);

        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);

        gMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reportMessage(msg.arg1, msg.getData().getString("message", ""));
            }
        };
        mMessenger = new Messenger(gMessageHandler);
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        WebView web = findViewById(R.id.layout_stock_table);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new svReportInterface(), "ok");
    }

    /** The table's bridge (JavaScript name "ok"); calls arrive on a WebView thread. */
    public class svReportInterface {
        @JavascriptInterface
        public void performClick(final String entry) {
            runOnUiThread(new Runnable() {
                public void run() {
                    processClick(entry);
                }
            });
        }
    }

    private void reportMessage(int code, String text) {
        if (code == 23) {
            customeLoader();
            showTable();
        } else if (code == 9999) {
            svUtils.dialogBoxNormal(this, text);
        } else if (code == 1) {
            sendStatusMessage(text);
        }
    }

    private void showTable() {
        WebView web = findViewById(R.id.layout_stock_table);
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>td,th{padding:4px}tr[onclick]{cursor:pointer}</style></head><body>"
                + mStockViewTable.getData() + "</body></html>";
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Loads Book with Query on a worker thread: a URL through svGoogleTokenServer, a book name
     * through svMobileServer; with no Book, the "TargetSheetID" spreadsheet's worksheet Level.
     * Message 23 follows when rows came back.
     */
    protected void startLoading() {
        new Thread(new Runnable() {
            public void run() {
                List<String> headers = new ArrayList<>();
                List<String> values = new ArrayList<>();
                int result;
                if (gBookname == null || gBookname.length() == 0) {
                    String url = "https://spreadsheets.google.com/feeds/list/" + gSheetID + "/"
                            + gLevel + "/private/full";
                    result = new svGoogleTokenServer(svReportCombo.this, mMessenger)
                            .getDatafromServer(url, gQuery, headers, values, gSheetName, false);
                } else if (gBookname.startsWith("http")) {
                    result = new svGoogleTokenServer(svReportCombo.this, mMessenger)
                            .getDatafromServer(gBookname, gQuery, headers, values, gSheetName, false);
                } else {
                    result = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery,
                            headers, values, "", false, "");
                }
                if (result == 1) {
                    gHeaderValues.clear();
                    gHeaderValues.addAll(headers);
                    gValues.clear();
                    gValues.addAll(values);
                    sendhandlerMessage(23, "update");
                } else if (result == 2) {
                    sendhandlerMessage(9999, "No Data Found.");
                } else if (result == 0) {
                    sendhandlerMessage(9999, "Could Not Connect.");
                } else {
                    sendhandlerMessage(9999, "Unable to Fetch Data.");
                }
            }
        }).start();
    }

    /** Builds mStockViewTable from the loaded rows: a header row, then every row, all columns. */
    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();
        for (String h : gHeaderValues)
            mStockViewTable.addHView(TextUtils.htmlEncode(h), Color.BLACK);
        mStockViewTable.addRow();
        int size = gHeaderValues.size();
        for (int index = 0; size > 0 && index + size <= gValues.size(); index += size) {
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + index + "')");
            for (int j = 0; j < size; j++)
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index + j)), Color.BLACK);
            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();
    }

    /** A table row was tapped; entry is the offset of that row in gValues. */
    protected void processClick(String entry) {
    }

    /**
     * Adds a titled section to mStockViewTable: the titles, then for each of rows rows (row i
     * starting at start + i * rowSize in gValues) the cells at the given columns, then the totals.
     * Each row calls ok.performClick with its offset. createBarChart plots this section.
     */
    protected void createRowDataAuto(int start, int[] columns, int rows, int rowSize, String[] titles,
                                     String title) {
        gChartStart = start;
        gChartColumns = columns;
        gChartRows = rows;
        gChartRowSize = rowSize;

        mStockViewTable.createRow();
        mStockViewTable.addHView("<H3>" + TextUtils.htmlEncode(title) + "</H3>", Color.BLACK, columns.length);
        mStockViewTable.addRow();
        mStockViewTable.createRow();
        for (String t : titles)
            mStockViewTable.addHView(TextUtils.htmlEncode(t), Color.BLACK);
        mStockViewTable.addRow();

        long[] totals = new long[columns.length];
        boolean[] numeric = new boolean[columns.length];
        for (int j = 0; j < columns.length; j++)
            numeric[j] = true;
        for (int i = 0; i < rows; i++) {
            int pos = start + i * rowSize;
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + pos + "')");
            for (int j = 0; j < columns.length; j++) {
                String value = gValues.get(pos + columns[j]);
                if (j == 0) {
                    mStockViewTable.addLView(TextUtils.htmlEncode(value), Color.BLACK);
                } else {
                    mStockViewTable.addView(TextUtils.htmlEncode(value), Color.BLACK);
                    try {
                        totals[j] += Math.round(Double.parseDouble(value.trim()));
                    } catch (NumberFormatException e) {
                        if (value.trim().length() > 0)
                            numeric[j] = false;
                    }
                }
            }
            mStockViewTable.addRow();
        }
        mStockViewTable.createRow();
        mStockViewTable.addView("Total", Color.BLACK);
        for (int j = 1; j < columns.length; j++)
            mStockViewTable.addView(numeric[j] ? "" + totals[j] : "", Color.BLACK);
        mStockViewTable.addRow();
    }

    /**
     * A bar chart in the container view: one bar per section column from..to (inclusive), its
     * height the column's total over the rows of the last createRowDataAuto, labelled by titles.
     */
    protected void createBarChart(int from, int to, String[] titles, String title, int containerId) {
        int count = to - from + 1;
        if (count <= 0)
            return;
        int[] values = new int[count];
        String[] labels = new String[count];
        for (int k = 0; k < count; k++) {
            labels[k] = from + k < titles.length ? titles[from + k] : "";
            if (from + k >= gChartColumns.length)
                continue;
            for (int i = 0; i < gChartRows; i++)
                values[k] += (int) Math.round(svUtils.toDouble(
                        gValues.get(gChartStart + i * gChartRowSize + gChartColumns[from + k])));
        }
        LinearLayout container = findViewById(containerId);
        if (container == null)
            return;
        container.removeAllViews();
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        container.addView(new svBarChart(this, values, labels, title),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
