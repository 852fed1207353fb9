/*
 * Shows the training documents as a list of cards and opens a document's link on request. onCreate
 * sets the header, hides the outlet controls, points the first query at the training URL and
 * starts loading. firstLoadCompleted finds the title and link columns and renders one card per row
 * into HTML with an Open button. Each button carries its row's start offset in the flat value
 * list, and processInsideCustom1 uses that offset to read the link and open it.
 */
package com.lordalix.symphony.trainings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

/**
 * Training documents: one card per row of the training sheet ("title", "link"); its button opens
 * the link.
 */
public class svCatalogue extends svReportsInputTemplate {
    /**
     * The screen itself, passed to loadDataHTMLWithInterfaceCSS when the cards are rendered.
     */
    svCatalogue mCurrentActivity;
    private int gTitleColumn;
    private int gLinkColumn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        gSilentMode = true;

        TextView header = findViewById(R.id.txtHeader);
        header.setVisibility(View.VISIBLE);
        header.setText("Training");
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        findViewById(R.id.tablerowcontrols).setVisibility(View.GONE);

        gFirstComboUrl = svServerPaths.APP_TRAINING_URL;
        gFirstQuery = "";
        gCacheFileName = "";
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        gTitleColumn = svUtils.getHeaderIndex("title", gFirstHeaderValues);
        gLinkColumn = svUtils.getHeaderIndex("link", gFirstHeaderValues);
        // Missing headers fall back to the first column for the title and the second for the link.
        if (gTitleColumn < 0)
            gTitleColumn = 0;
        if (gLinkColumn < 0)
            gLinkColumn = 1;

        mHTMLBSTables.reset();
        svHTMLBSTable block = mHTMLBSTables.addNewBLock("Trainings");
        block.addContainer();
        int headerlength = gFirstHeaderValues.size();
        // The guard prevents indexing past a row when the sheet has fewer columns than the chosen
        // indexes.
        if (headerlength > gLinkColumn && headerlength > gTitleColumn) {
            // Values are stored flat, row by row. Integer division drops an incomplete last row,
            // for example 7 values with 3 columns give 2 rows.
            int rows = gFirstValues.size() / headerlength;
            for (int i = 0; i < rows; i++) {
                int ptr = i * headerlength;
                block.createCard("border border-warning");
                block.openCardSection("card-header bg-warning font-weight-bold");
                block.addSpan(gFirstValues.get(ptr + gTitleColumn), "float-left");
                block.closeCardSection();
                block.openCardSection("card-body");
                // The payload is the row start, for example "Open:6" for the third row of a
                // 3-column sheet.
                block.addButtonInterface("Open", "btn btn-success", "float-left",
                        "callCustom1", "Open" + ":" + ptr, "fa fa-book");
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
        if (commands.length < 2 || commands[0].compareToIgnoreCase("Open") != 0)
            return;
        // For example, "Open:6" with the link in column 1 reads value 7, with surrounding spaces
        // removed.
        String link = gFirstValues.get(svUtils.toINT(commands[1]) + gLinkColumn).trim();
        // ACTION_VIEW hands the link to whichever app handles that kind of URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
