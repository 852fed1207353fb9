/*
 * An enquiry form with four input rows whose Upload button sends them as one record. A click,
 * debounced by time, runs startDataupdate: autoCheck must return an empty string and no upload may
 * be running. uploadEnquiry then reads the four fields on the UI thread and builds parallel key
 * and value lists on a worker thread. Those lists add the user's saved profile and the current
 * date and time, and insertDataInServer sends them. Results return through the handler: 9996
 * reports the new enquiry id, 9999 shows an error, and 1 shows a status line.
 */
package com.lordalix.symphony.sales;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Enquiry entry: customer name, mobile, product and remarks, uploaded as one row of the enquiry
 * sheet with the user's code, outlet, date and time.
 */
public class svInquiry extends svTemplatizedInputThemed {
    svInquiry gUpdateActivity;
    /**
     * These hold the view ids that addInputRow returns; text() reads each field back by its id.
     */
    private int gNameId, gMobileId, gProductId, gRemarksId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        // Starts cleared so the first Upload is allowed; it is set while an upload runs and
        // cleared by the worker.
        gIsAdding = false;
        gUpdateActivity = this;

        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Enquiry");
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Upload");

        // The row order here is the order the fields appear on screen; the ids, not the order,
        // decide which value goes into which key.
        gNameId = addInputRow("EditH", "Customer Name", svActionBarMenuActivity.svFieldType.NONEMPTY);
        gMobileId = addInputRow("EditNH", "Mobile", svActionBarMenuActivity.svFieldType.MOBILE);
        gProductId = addInputRow("EditH", "Product", svActionBarMenuActivity.svFieldType.NONEMPTY);
        gRemarksId = addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.ANY);
    }

    private void startDataupdate() {
        // A non-empty result is the message shown to the user, and nothing is uploaded.
        String error = autoCheck();
        if (error.length() > 0) {
            sendhandlerMessage(9999, error);
            return;
        }
        // A second Upload while one is still in progress is ignored.
        if (gIsAdding)
            return;
        gIsAdding = true;
        uploadEnquiry();
    }

    private void uploadEnquiry() {
        final ProgressDialog progdialog = new ProgressDialog(gUpdateActivity);
        progdialog.setIndeterminate(true);
        progdialog.setMessage("Initializing...");
        progdialog.show();

        // Field text is read here on the UI thread, before the worker starts, so the worker never
        // touches the views.
        final String customerName = text(gNameId);
        final String mobile = text(gMobileId);
        final String product = text(gProductId);
        final String remarks = text(gRemarksId);

        new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String userId = prefs.getString("code", "error");
                    // The id joins the user's code and the current date-time between two "A"
                    // markers, so code 123 gives "A123" + date-time + "A".
                    String enquiryid = "A" + userId + svUtilities.getCompleteDateTime() + "A";

                    // keys and values are parallel: keys.get(i) names values.get(i), so each pair
                    // must be added together.
                    List<String> values = new ArrayList<String>();
                    List<String> keys = new ArrayList<String>();
                    values.add(enquiryid);                                  keys.add("enquiryid");
                    values.add(userId);                                     keys.add("uin");
                    values.add(prefs.getString("name", "error"));           keys.add("name");
                    // "sssid" is the tlid value saved at login; it is -1 if it was never saved.
                    values.add("" + prefs.getInt("sssid", -1));             keys.add("tl");
                    values.add(prefs.getString("outletcode", "error"));     keys.add("outletcode");
                    values.add(prefs.getString("outletname", "error"));     keys.add("outletname");
                    values.add(svUtilities.getCompleteDate());              keys.add("date");
                    values.add(svUtilities.getFormattedTime());             keys.add("time");
                    values.add(customerName);                               keys.add("customername");
                    values.add(mobile);                                     keys.add("customernumber");
                    values.add(product);                                    keys.add("product");
                    values.add(remarks);                                    keys.add("remarks");

                    svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // Only status 1 counts as a successful insert; any other status shows the
                    // retry message.
                    int status = server.insertDataInServer(svServerPaths.APP_ENQUIRY_NURL, "", keys, values, "data");
                    if (status == 1)
                        sendhandlerMessage(9996, "Enquiry Placed ID = " + enquiryid);
                    else
                        sendhandlerMessage(9999, "Unable to add Data." + "Please Try Again.");
                    // Both the normal path and the exception path clear the flag and close the
                    // progress dialog, so the form can be used again.
                    gIsAdding = false;
                    progdialog.dismiss();
                } catch (Exception e) {
                    gIsAdding = false;
                    // The exception's message is appended to the error text.
                    sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
                    progdialog.dismiss();
                }
            }
        }).start();
    }

    private String text(int id) {
        // Returns the raw text without trimming, so spaces are uploaded as typed.
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void createMessageHandler() {
        // Created in onCreate on the UI thread, this handler runs the worker's messages on that
        // thread.
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle msgBundle = msg.getData();
                switch (msg.arg1) {
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, msgBundle.getString("message"));
                        break;
                    case 9996:
                        dialogBoxCallStandard(gUpdateActivity, msgBundle.getString("message"));
                        break;
                    case 1:
                        sendStatusMessage(msgBundle.getString("message"));
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        // Clicks within 2000 ms of the last accepted click are dropped, Back included: with taps
        // at 10000 and 11500 ms the second is ignored, while one at 12100 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_stock_update:
                // Upload goes through startDataupdate, so validation and the in-progress check
                // always run first.
                startDataupdate();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the Messenger on destroy stops this activity from holding the handler through
        // it.
        mMessenger = null;
    }
}
