/*
 * Shows the logbook entries still awaiting approval for the code stored in shared preferences,
 * lets the user approve or reject each one, and opens a detail screen for a chosen entry. onCreate
 * queries the logbook sheet, and the firstLoadCompleted override renders an HTML page of cards
 * grouped by consecutive date. Buttons on that page call processInsideCustom1 or
 * processInsideCustom2 with a payload "Action:index", where index is the flat offset of the row's
 * first cell in gFirstValues. An approval or rejection updates the server on a worker thread,
 * marks the row done locally and redraws. The "logbookopearation" preference tells onResume
 * whether to reload.
 */
package com.lordalix.symphony.sales.logbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDigitalLogbook extends svReportsInputTemplate {
    /**
     * Flat offset of the row last acted on, parsed from a callback payload; set to -1 after every
     * render.
     */
    private int gIndex;
    svDigitalLogbook mCurrentActivity;
    private int gProcessed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;

        gSilentMode = true;
        gProcessed = 0;
        TextView tv = findViewById(R.id.txtHeader);
        tv.setVisibility(View.GONE);

        // A missing key yields the literal "error", which then goes into the query unchanged.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String code = prefs.getString("code", "error");

        gFirstQuery = "tlid="+code;
        // Filters on column D equal to the stored code, e.g. code 1042 gives "Select * where
        // D=1042".
        gFirstQuery = "Select * where D=" + code;
        gFirstComboUrl = svServerPaths.DIGITAL_LOG_URL;
        gCacheFileName = "";
        startFirstLoadingQ();
    }

    @Override
    protected void firstLoadCompleted() {
        showPending("");

    }
    @Override
    protected void searchTextChanged(String text) {
        showPending(text);
    }
    /**
     * Rebuilds the whole page from gFirstValues, a flat row-major list in which row r starts at
     * r*headerlength. Cells are read at fixed offsets from that start: 0 is echoed on the pending
     * line and set to "DONE" after processing, 1 and 2 form the name, 4 is the grouping date, 6
     * the store, 7 pending pieces, 8 approved and 9 rejected.
     */
    protected void showPending(String search) {
        mHTMLBSTables.reset();
        int headerlength = gFirstHeaderValues.size();
        svHTMLBSTable svHTMLPTables = mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // Integer division drops a partial trailing row, e.g. 125 cells over 12 headers gives
            // 10 rows.
            int rows = gFirstValues.size()/gFirstHeaderValues.size();
            String prevDate = "None";
            String date = "None";
            int index = 0;
            int offset;
            for (int i = 0; i < rows; i++) {
                // With 12 headers the third row starts at 24, so this reads cell 31, and the
                // approved and rejected counts sit at 32 and 33.
                offset = index + 7;
                int pendingPieces = svUtils.toINT(gFirstValues.get(offset));
                // Rows with zero pending pieces, or marked "DONE" after an approval, are hidden,
                // but index must still advance one row, or every later row would be read from the
                // wrong offset.
                if(pendingPieces==0 || gFirstValues.get(index).equals("DONE")) {
                    index = index + headerlength;
                    continue;
                }
                date = gFirstValues.get(index+4);
                // A new card is opened whenever the date changes
                if(date.compareToIgnoreCase(prevDate)!=0) {
                    // The first shown row opens the outer container, and a later key change closes
                    // the previous card instead. Only consecutive equal keys, compared ignoring case,
                    // share a card, so a key that reappears further down gets a second card.
                    if(prevDate.compareTo("None")!=0)
                        svHTMLPTables.closeCard();
                    else
                        svHTMLPTables.addContainer();
                    svHTMLPTables.createCard("border border-warning");
                    svHTMLPTables.openCardSection("card-header bg-warning font-weight-bold");
                    svHTMLPTables.addSpan("Pendency for "+date,"float-left");
                    svHTMLPTables.closeCardSection();
                    svHTMLPTables.openCardSection("card-body");
                }
                prevDate = date;
                svHTMLTable svHTMLTable = new svHTMLTable(true, "table table-striped table-bordered");
                svHTMLTable.createAndAddRowData("Name", gFirstValues.get(index + 2) + "-" + gFirstValues.get(index + 1), 3);

                svHTMLTable.createAndAddRowData("Store",gFirstValues.get(index+6),3);

                // Negative counts pass the zero check above but fail this test, so such rows get a
                // card entry without a Pending line.
                if (pendingPieces > 0) {
                    svHTMLTable.createRowWhite();
                    // Sends "Pending:<index>" to processInsideCustom2, which opens the detail
                    // screen for this row.
                    svHTMLTable.addInterfaceLView("Pending", "callCustom2", "Pending" + ":" + index);
                    svHTMLTable.addView("Re " + gFirstValues.get(index + 0) + "  -  "
                            + gFirstValues.get(offset) + " pc(s)");
                    svHTMLTable.addRow();
                }
                int approved = svUtils.toINT(gFirstValues.get(index + 8));
                int rejected = svUtils.toINT(gFirstValues.get(index + 9));
                if (approved > 0 || rejected > 0) {
                    svHTMLTable.createRowWhite();
                    svHTMLTable.addViewB("Processed");
                    svHTMLTable.addView("Approved - " + gFirstValues.get(index + 8) + " " +
                            " :- " + "Rejected - " + gFirstValues.get(index + 9) +
                            " pc(s)");
                    svHTMLTable.addRow();
                }

                svHTMLTable.closetable();
                svHTMLPTables.addHTML(svHTMLTable.getData());
                // Both buttons send the row's flat start offset, not its row number, e.g.
                // "Approve:24"; yesPressed adds it to the rowno column index to find the cell with
                // the sheet rows.
                svHTMLPTables.addButtonInterface("Approve", "btn btn-success", "float-left",
                        "callCustom1", "Approve" + ":" + index, "fa fa-check");
                svHTMLPTables.addButtonInterface("Reject", "btn btn-danger", "float-right",
                        "callCustom1", "Reject" + ":" + index, "fa fa-ban");
                svHTMLPTables.addHTML("<br><br><br><br>");
                index = index + headerlength;
            }
            // Closes the last card and the container opened by the first shown row.
            svHTMLPTables.closeCard();
            svHTMLPTables.closeContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String HTML = svHTMLPTables.getHTML();
        gIndex = -1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity, true,
                HTML);
    }
    @Override
    protected void processInsideCustom1(String data) {
        String[] commands = data.split(":");
        // A payload without a colon, such as "Approve" alone, splits into one part and is ignored.
        if (commands.length < 2)
            return;
        gIndex = svUtils.toINT(commands[1]);
        String pressedKey = commands[0];
        if(pressedKey.compareToIgnoreCase("GoBack")==0) {
            finish();
            return;
        }
        // Reject and Approve differ only in the status text written to the server.
        if (pressedKey.compareToIgnoreCase("Reject") == 0) {
            yesPressed(commands[1],"Rejected");
        }
        if (pressedKey.compareToIgnoreCase("Approve") == 0) {
            yesPressed(commands[1],"Approved");
        }
    }
    @Override
    protected void processInsideCustom2(String data) {
        String[] commands = data.split(":");
        if (commands.length < 2)
            return;
        gIndex = svUtils.toINT(commands[1]);
        // Offsets 1 and 4 of the chosen row are passed on as the target uin and date.
        String uin = gFirstValues.get(gIndex+1);
        Intent intent = new Intent(mCurrentActivity, svDigitalLogbookSingle.class);
        intent.putExtra("targetuin", uin);
        intent.putExtra("targetdate",gFirstValues.get(gIndex+4));
// Save in the preferences
        SharedPreferences savedPrefs = mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedPrefs.edit();
        // Set before launching, so on return onResume reloads only if the value has since become
        // "edited", as yesPressed sets it after a successful update.
        editor.putString("logbookopearation", "underprogress");
        editor.commit();
        mCurrentActivity.startActivity(intent);
    }
    /**
     * Radio and click callbacks only record the row offset from their code; nothing else reacts
     * here.
     */
    @Override
    protected void processInsideRadio(String radioname, String code, String value){
        gIndex = svUtils.toINT(code);
    }
    @Override
    protected void processInsideClick(String code){
        gIndex = svUtils.toINT(code);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reload the list if an entry was edited
        SharedPreferences savedPrefs = mCurrentActivity.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String operation = savedPrefs.getString("logbookopearation", "");
        // The comparison ignores case; any other value, including the empty default, keeps the
        // current data.
        if (operation.compareToIgnoreCase("edited") == 0) {
            startFirstLoadingQ();
        }
    }
    /**
     * Writes status, "Approved" or "Rejected", into the approved column of every sheet row listed
     * for this entry, off the main thread. code is the flat offset from the button payload; the
     * dialog reads "Approving.." for both.
     */
    protected void yesPressed(final String code, final String status) {
        // Create and show the progress dialog
        ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Approving..");
        progressDialog.show();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Finds the rowno column by header name; its cell holds comma-separated sheet
                    // row numbers, e.g. "14,15" becomes {14, 15}.
                    int index = svUtils.getHeaderIndex("rowno", gFirstHeaderValues);
                    int targetIndex = svUtils.toINT(code);
                    String[] commalist = gFirstValues.get(targetIndex + index).split(",");
                    int[] rowNo = new int[commalist.length];
                    for (int i = 0; i < commalist.length; i++)
                        rowNo[i] = Integer.parseInt(commalist[i]);
                    List<String> values = new ArrayList<>();
                    values.add(status);
                    List<String> columns = new ArrayList<>();
                    columns.add("approved");
                    SharedPreferences savedPrefs = getSharedPreferences("com.lordalix.symphony.app",
                            Context.MODE_PRIVATE);

                    svGoogleTokenServer mGoogleServer = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // One column and one value, so the same status goes to each listed row; only a
                    // result of 1 counts as success.
                    int result = mGoogleServer.updateDataOnServerv4(svServerPaths.APP_SALE_PUNCH_URL, rowNo,
                            columns, values, null, "data");

                    if (result == 1) {
                        sendhandlerMessage(9999, "Processed");
                        // Setting cell 0 to DONE makes showPending skip this row on redraw, so the
                        // list updates without refetching.
                        gFirstValues.set(targetIndex + 0, "DONE");
                        progressDialog.dismiss();
                        firstLoadCompleted();
// Save in the preferences
                        SharedPreferences.Editor editor = savedPrefs.edit();
                        // Persisting "edited" makes onResume reload from the server the next time
                        // this screen resumes.
                        editor.putString("logbookopearation", "edited");
                        editor.commit();
                    } else {
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, "Unable to Process.");
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    sendhandlerMessage(9999, "Error: Unable to Process");
                }
            }
        });
        worker.start();
    }
}
