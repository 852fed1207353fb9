/*
 * Shows an outlet list loaded by the template's first load from the "Book" and "Query" extras, one
 * card per row, with a search box. Once the load completes, the code and name columns are located
 * and every row is drawn. Each search re-draws only the rows whose cells contain the upper-cased
 * text. A row's Select button sends "Select:<offset>" to processInsideCustom1, which saves that
 * outlet in the preferences and opens the screen named by "TargetView". gFirstValues is a flat
 * list holding the cells of each row, one after another, with one cell per header.
 */
package com.lordalix.symphony.pjp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.symphony.svTLVisit;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;
import com.lordalix.symphony.visits.svKAMAuditVisit;

/**
 * Outlet list of the "Book" extra filtered by its "Query", with a search box. Choosing an outlet
 * stores "dooutletcode"/"dooutletname" and opens the screen the stored "TargetView" names.
 */
public class svDealerChoose extends svReportsInputTemplate {
    svDealerChoose mCurrentActivity;
    private int gCodeColumn;
    private int gNameColumn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        TextView header = findViewById(R.id.txtHeader);
        header.setVisibility(View.VISIBLE);
        header.setText(title == null ? "Outlet List" : title);
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        findViewById(R.id.tablerowcontrols).setVisibility(View.GONE);

        gFirstComboUrl = intent.getStringExtra("Book");
        gFirstQuery = intent.getStringExtra("Query");
        // A missing query becomes empty rather than null.
        if (gFirstQuery == null)
            gFirstQuery = "";
        gCacheFileName = "";

        addSearchBox("Outlet", 4);
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        // Outlet code and name columns by header name, else the first two columns.
        gCodeColumn = svUtils.getHeaderIndex("outletcode", gFirstHeaderValues);
        gNameColumn = svUtils.getHeaderIndex("outletname", gFirstHeaderValues);
        // If there are no "outletcode"/"outletname" headers, the first column is treated as the
        // code and the second as the name.
        if (gCodeColumn < 0)
            gCodeColumn = 0;
        if (gNameColumn < 0)
            gNameColumn = 1;
        showOutlets("");
    }

    @Override
    protected void searchTextChanged(String text) {
        // The search text is upper-cased once here, and each row's text is upper-cased in
        // showOutlets, so matching ignores case.
        showOutlets(text.toUpperCase());
    }

    private void showOutlets(String search) {
        // The block is rebuilt from scratch on each call, so an earlier search leaves no cards
        // behind.
        mHTMLBSTables.reset();
        svHTMLBSTable block = mHTMLBSTables.addNewBLock("Outlets");
        int headerlength = gFirstHeaderValues.size();
        block.addContainer();
        // Requires the name column to exist; an empty header list is skipped here, which also
        // avoids dividing by zero below.
        if (headerlength > gNameColumn) {
            // Integer division drops a partial last row: 10 values with 3 headers give 3 rows.
            int rows = gFirstValues.size() / headerlength;
            for (int i = 0; i < rows; i++) {
                int ptr = i * headerlength;
                if (search.length() > 0) {
                    StringBuilder text = new StringBuilder();
                    // All cells are joined with spaces, so the search matches text in any column
                    // and can also span two neighbouring cells.
                    for (int c = 0; c < headerlength; c++)
                        text.append(gFirstValues.get(ptr + c)).append(' ');
                    if (!text.toString().toUpperCase().contains(search))
                        continue;
                }
                block.createCard("border border-warning");
                block.openCardSection("card-header bg-warning font-weight-bold");
                block.addSpan(gFirstValues.get(ptr + gNameColumn), "float-left");
                block.closeCardSection();
                block.openCardSection("card-body");
                svHTMLTable table = new svHTMLTable(true, "table table-striped table-bordered");
                table.createAndAddRowData("Code", gFirstValues.get(ptr + gCodeColumn), 3);
                table.createAndAddRowData("Name", gFirstValues.get(ptr + gNameColumn), 3);
                table.closetable();
                block.addHTML(table.getData());
                // The payload carries the row's starting offset; with 4 columns, the third row
                // sends "Select:8".
                block.addButtonInterface("Select", "btn btn-success", "float-left",
                        "callCustom1", "Select" + ":" + ptr, "fa fa-check");
                block.addHTML("<br><br>");
                block.closeCard();
            }
        }
        block.closeContainer();
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true, block.getHTML());
    }

    @Override
    protected void processInsideCustom1(String data) {
        String[] commands = data.split(":");
        // Payloads other than Select, or without an offset, are ignored.
        if (commands.length < 2 || commands[0].compareToIgnoreCase("Select") != 0)
            return;
        int ptr = svUtils.toINT(commands[1]);
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dooutletcode", gFirstValues.get(ptr + gCodeColumn));
        editor.putString("dooutletname", gFirstValues.get(ptr + gNameColumn));
        // Committed before the next screen starts, so that screen can read "dooutletcode" and
        // "dooutletname".
        editor.commit();

        // Only TLVISIT and AUDITVISIT (either case) open a screen; any other value, or none,
        // leaves this list open.
        String target = prefs.getString("TargetView", "");
        Intent intent = null;
        if (target.compareToIgnoreCase("TLVISIT") == 0)
            intent = new Intent(mCurrentActivity, svTLVisit.class);
        else if (target.compareToIgnoreCase("AUDITVISIT") == 0)
            intent = new Intent(mCurrentActivity, svKAMAuditVisit.class);
        if (intent != null)
            startActivity(intent);
    }
}
