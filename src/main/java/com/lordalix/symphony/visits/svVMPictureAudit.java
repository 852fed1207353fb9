/*
 * Builds an audit photo form with one read-only status row and, for each of the nine picture keys,
 * a label row and an image-button row. Each creation blanks the stored value of every key in
 * shared preferences. Upload is ignored within two seconds of the last tap or while gIsAdding is
 * set, and is refused if checkImages reports an error. Otherwise a worker thread reads the nine
 * stored values, downloads the audit sheet to find the row of the stored visit code, and writes
 * the values into that row. Outcomes are posted with sendhandlerMessage: code 9995 for success,
 * 9999 for every failure.
 */
package com.lordalix.symphony.visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photographs of the KAM audit whose visit code is stored under "kamauditcode". Each picture is
 * uploaded by its image button; the links are then written into that audit row of the audit
 * sheet "data".
 */
public class svVMPictureAudit extends svReportsInputImageTemplate {
    /**
     * Parallel arrays: index i pairs a preference key, which is also the sheet column, with its
     * display name. Both loops index the two arrays together, so they must keep the same length
     * and order.
     */
    static final String[] PICTURE_KEYS = {"facadepic", "bikeframepic", "krosspic", "tvpic",
            "pricetagspic", "npdpics", "posmpic", "bikesfloorpic", "AccessoriesWallPic"};
    static final String[] PICTURE_NAMES = {"Facade", "Bike Frame", "Kross Display", "TV Screening",
            "Price Tags", "NPD Bikes", "POSM", "Bikes on Floor", "Accessories Wall"};
    svVMPictureAudit mCurrentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;

        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Audit Photographs");
        findViewById(R.id.tablerowcontrols).setVisibility(View.VISIBLE);
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        // Emptied before the loop, so the button mappings added below are not mixed with any
        // entries already held.
        gDataMapping.clear();
        gStatusEdit = addInputRow("EditR", "Status", "", svFieldType.READONLY, svFieldSize.SMALL, 6);

        SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.symphony.app",
                Context.MODE_PRIVATE).edit();
        // Each pass maps a label row in gLabelDataMapping and an image-button row in gDataMapping
        // under the same key, then blanks that key's stored value.
        for (int i = 0; i < PICTURE_KEYS.length; i++) {
            int label = addInputRow("Label", PICTURE_NAMES[i], -1, "", svFieldType.ANY, 6);
            gLabelDataMapping.add(new svFieldMapper(label, PICTURE_KEYS[i], "Label"));
            int button = addInputRow("ButtonIW", PICTURE_KEYS[i], -1, PICTURE_NAMES[i],
                    svFieldType.IMAGEBUTTON, 4, mCurrentActivity);
            gDataMapping.add(new svFieldMapper(button, PICTURE_KEYS[i], "Internal"));
            // No picture of an earlier audit is taken for this one.
            editor.putString(PICTURE_KEYS[i], "");
        }
        // commit writes synchronously, so the blanked keys are stored before any picture can be
        // taken.
        editor.commit();
    }

    @Override
    public void onStockMainClick(View v) {
        if (v.getId() != R.id.btn_stock_update) {
            super.onStockMainClick(v);
            return;
        }
        // Taps less than 2000 ms after the last accepted tap are dropped. mLastClickTime moves
        // only when a tap passes this check.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        // gIsAdding is set just before the worker starts and cleared on each way out of it, so a
        // second upload cannot overlap the first.
        if (gIsAdding)
            return;
        // A non-empty result names what is missing; it is shown and nothing is sent.
        String error = checkImages(PICTURE_KEYS, PICTURE_NAMES);
        if (error.length() > 0) {
            sendhandlerMessage(9999, error);
            return;
        }
        gIsAdding = true;
        uploadPictureLinks();
    }

    /** Writes the uploaded links into the audit row whose visit code is "kamauditcode". */
    private void uploadPictureLinks() {
        // The dialog is dismissed on every path out of the worker, including the exception path.
        final ProgressDialog progressDialog = new ProgressDialog(mCurrentActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
                            Context.MODE_PRIVATE);
                    String visitCode = prefs.getString("kamauditcode", "");
                    List<String> columns = new ArrayList<String>();
                    List<String> values = new ArrayList<String>();
                    for (String key : PICTURE_KEYS) {
                        columns.add(key);
                        values.add(prefs.getString(key, ""));
                    }
                    // svKAMAuditVisit inserted the audit into the sheet "data"; its row number
                    // (header row 1) is found by the visit code.
                    String url = svServerPaths.APP_VISITREPORTKAM_AUDIT_URL;
                    svGoogleTokenServer server = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    List<String> auditHeaders = new ArrayList<String>();
                    List<String> auditValues = new ArrayList<String>();
                    // Result 1 means the download worked; 0 is reported below as a connection
                    // failure. Cells come back flat and row-major, with auditHeaders.size() cells
                    // per sheet row.
                    int result = server.getDatafromServer(url, "", auditHeaders, auditValues, "data", false);
                    int column = svUtils.getHeaderIndex("visitcode", auditHeaders);
                    int row = -1;
                    if (result == 1 && column >= 0) {
                        // With 5 headers and the visitcode column at 2, row i's code is at i*5+2.
                        // Index i=0 becomes sheet row 2, because row 1 holds the headers. A later
                        // match overwrites row, so the last matching row wins.
                        for (int i = 0; i * auditHeaders.size() < auditValues.size(); i++) {
                            if (auditValues.get(i * auditHeaders.size() + column).compareTo(visitCode) == 0)
                                row = i + 2;
                        }
                    }
                    // row stays -1 if the download failed, the visitcode column is missing or no
                    // row matches.
                    if (row < 0) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        sendhandlerMessage(9999, result == 0 ? "Could Not Connect." : "Audit not found.");
                        return;
                    }
                    // Only the nine picture columns of the one found row are written.
                    result = server.updateDataOnServerv4(url, new int[]{row}, columns, values, null, "data");
                    gIsAdding = false;
                    progressDialog.dismiss();
                    if (result == 1)
                        sendhandlerMessage(9995, "Photographs Uploaded on Server");
                    else
                        sendhandlerMessage(9999, "Unable to update data.");
                } catch (Exception e) {
                    gIsAdding = false;
                    progressDialog.dismiss();
                    // The exception text is appended directly to the message, with no separator.
                    sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
                }
            }
        }).start();
    }
}
