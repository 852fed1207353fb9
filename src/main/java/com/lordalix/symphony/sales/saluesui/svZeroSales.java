/*
 * Shows a zero-sales form and uploads it as one sale record with quantity zero. onCreate builds
 * the form (reason spinner, remarks box and a spinner with the last three dates) and sets up a
 * Handler behind mMessenger. The Upload button goes through onStockMainClick and its 2-second
 * click guard to startDataupdate, which calls uploadZeroSale only when autoCheck returns no error.
 * A worker thread reads user and outlet data from the app's shared preferences, builds matching
 * key and value lists and sends them with svGoogleTokenServer. Results come back as messages whose
 * arg1 selects the handler's reaction: 1 for status text, 9996 for success and 9999 for errors.
 */
package com.lordalix.symphony.sales.saluesui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svZeroSales extends svTemplatizedInputThemed{
    private static final int FILE_SELECT_CODE = 0;
    boolean gIsAdding;

    final int eSENDOTP = 3000;
    String	mOfficererNo=null;
    /**
     * Holds this activity so the anonymous Handler and Runnable can pass it as the Context and
     * dialog owner.
     */
    svZeroSales gUpdateActivity;

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before the Messenger wraps it. The Messenger is passed to the
        // server object in uploadZeroSale, and progress and results come back through it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        gUpdateActivity = this;

        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        if(sharedPreferences != null){
            sharedPreferences.getString("type","error");
            sharedPreferences.getString("code","error");
        }

        // The inherited layout's header is shown and retitled, while the outlet-code label and
        // field are hidden with INVISIBLE, so they still take up their space.
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txtHeader)).setText("Zero Sales");
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);

        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");



        // uploadZeroSale reads the reason spinner, remarks box and date spinner back by the fixed
        // ids 101, 103 and 105. Adding or reordering rows here must keep those ids on the same
        // widgets.
        addInputRow("ComboR", "Reason for Zero Sales", R.array.whyzerosales ,"Reason for Zero Sales", svActionBarMenuActivity.svFieldType.COMBOFORCE);
        addInputRow("EditH", "Remarks", svActionBarMenuActivity.svFieldType.ANY);
        Calendar cal;
        cal = Calendar.getInstance();
        // today, yesterday and the day before
        String dates[] = new String[3];
        // The first entry comes from a helper that formats today directly; cal is used only for
        // the two earlier days.
        dates[0] = svUtilities.getCompleteDateHypeIndia();
        cal.add(Calendar.DATE, -1);
        // Calendar.MONTH is zero-based, hence the +1, and add(DATE, -1) also rolls back the month
        // and year, so on 1 March the two earlier entries are the last two days of February.
        dates[1] = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
        cal.add(Calendar.DATE, -1);
        dates[2] = svUtilities.formatCompleteDateHypen(cal.get(Calendar.DATE),cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
        addComboOptions(dates, "Zero Sale Date");
    }

    /**
     * Validates before sending: a non-empty string from autoCheck goes to the error dialog through
     * code 9999 and no upload starts; an empty string goes straight to uploadZeroSale.
     */
    private void startDataupdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        sharedPreferences.edit();

        String error = autoCheck();

        if(error.length() > 0)
            sendhandlerMessage(9999, error);
        else
            uploadZeroSale();

    }

    private void autofill() {
        getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    }

    /**
     * The progress dialog is created and shown on the calling thread before the worker starts, and
     * the worker dismisses it on both the normal and the exception path.
     */
    private void uploadZeroSale() {
        final ProgressDialog progdialog = new ProgressDialog(gUpdateActivity);
        progdialog.setIndeterminate(true);
        progdialog.setMessage("Initializing...");
        progdialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    int outletId=-1;

                    String outletcode=null;
                    String outletname=null;
                    String userId=null;
                    SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String name="";
                    // Missing keys fall back to "error" for the strings and -1 for sssid, and
                    // these fallbacks are sent as they are, so a missing sssid goes out as the
                    // text "-1".
                    if(sharedPreferences!= null)
                    {
                        userId = sharedPreferences.getString("code", "error");
                        outletname = sharedPreferences.getString("outletname", "error");
                        outletcode = sharedPreferences.getString("outletcode", "error");
                        outletId= sharedPreferences.getInt("sssid", -1);
                        name = sharedPreferences.getString("name", "error");

                    }

                    List<String> values = new ArrayList<String>();
                    List<String> keys = new ArrayList<String>();

                    // The order id puts the user code and the current date-time between two A
                    // characters, and the same string appears in the success message, so the user
                    // sees the id that was sent.
                    String orderid = "A" + userId + svUtilities.getCompleteDateTime() + "A";

                    // keys and values are filled in step so that each key sits at the same index
                    // as its value, because the two lists are passed to insertDataInServer
                    // separately.
                    values.add(orderid);            keys.add("orderid");
                    values.add(userId);             keys.add("uin");
                    values.add(name);               keys.add("name");
                    values.add(""+outletId);        keys.add("tl");
                    values.add(outletcode);         keys.add("outletcode");
                    values.add(outletname);         keys.add("outletname");

                    String reason = ((Spinner) findViewById(101)).getSelectedItem().toString();
                    String remarks = ((EditText) findViewById(103)).getText().toString();

                    // Both the date and time keys are added here, and the time value follows on
                    // the next line, so the pairs still line up as date, then time.
                    values.add(((Spinner) findViewById(105)).getSelectedItem().toString());                             keys.add("date");                   keys.add("time");
                    values.add(svUtilities.getFormattedTime());

                    // Code 1 is routed by the handler to sendStatusMessage, updating the status
                    // text while the progress dialog is up.
                    sendhandlerMessage(1, "Extracting data....");

                    // The product, pricing and customer fields of a sale record are sent blank and
                    // quantity is fixed at "0"; only the reason and remarks near the end carry the
                    // user's input.
                    values.add("");                   keys.add("vertical");
                    values.add("");                  keys.add("product");
                    values.add("");                 keys.add("compressor");
                    values.add("");                     keys.add("tonnage");
                    values.add("");                    keys.add("star");
                    values.add("");                    keys.add("series");
                    values.add("");                      keys.add("type");

                    values.add("");              keys.add("modelcode");
                    values.add("");                   keys.add("oraclecode");
                    values.add("0");                 keys.add("quantity");
                    values.add("");             keys.add("serialno");
                    values.add("");           keys.add("sellingprice");
                    values.add("");           keys.add("amount");
                    values.add("");          keys.add("invoiceno");
                    values.add("");                 keys.add("mrp");
                    values.add("");               keys.add("tlid");
                    values.add("");                  keys.add("apmid");

                    values.add("na");               keys.add("access");
                    values.add("YES");            keys.add("accepted");
                    values.add("NO");            keys.add("scanned");

                    values.add("");       keys.add("customername");
                    values.add("");     keys.add("customernumber");
                    values.add("");               keys.add("age");
                    values.add("");            keys.add("gender");
                    values.add("");             keys.add("email");
                    values.add("");        keys.add("paymenttype");
                    values.add("");       keys.add("anniversary");
                    values.add("");         keys.add("birthday");
                    values.add(reason);          keys.add("zerosalesreason");
                    values.add(remarks);          keys.add("zerosalesremarks");
                    values.add("0");            keys.add("modifiedtime");

                    sendhandlerMessage(1, "Extracting data....");

                    int status = 0;

                    // The server object receives mMessenger, the same channel this activity's
                    // handler listens on. insertDataInServer returns its status to this worker
                    // thread; only 1 counts as success, and any other value gives the try-again
                    // message.
                    svGoogleTokenServer server = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    status = server.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, "", keys, values, "data");

                    if(status == 1)
                        sendhandlerMessage(9996, "Zero Sale Placed ID = " + orderid);
                    else
                        sendhandlerMessage(9999, "Unable to add Data."+"Please Try Again.");


                    gIsAdding = false;
                    progdialog.dismiss();
                }
                catch (Exception e) {
                    // Any exception while reading the form or sending, such as a null spinner
                    // selection, is reported with its message through code 9999.
                    sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
                    progdialog.dismiss();
                }
            }
        }).start();

    }

    /**
     * finish() removes this screen after svCustomerInfo starts, so going back from there does not
     * return here.
     */
    protected void showBack(){
        Intent next = new Intent(this, svCustomerInfo.class);
        startActivity(next);
        finish();
    }

    protected void showNext(){
        SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        sharedPreferences.getString("ssalestype","error");

        Intent next = new Intent(this, com.lordalix.symphony.symphony.svOrderScreenSymphony.class);
        startActivity(next);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Creates the handler on the thread running onCreate, so worker-thread messages are handled
     * there. Each case reads its text from the bundle key "message": 9999 shows a plain dialog,
     * 9996 the standard call dialog used for success, and 1 the status line; any other arg1 is
     * ignored.
     */
    private void createMessageHandler(){
        gMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle msgBundle = msg.getData();
                String string;
                switch (msg.arg1) {

                case 9999 :
                    string = msgBundle.getString("message");
                    svUtils.dialogBoxNormal( gUpdateActivity, string);
                    break;

                case 9996 :
                    string = msgBundle.getString("message");
                    dialogBoxCallStandard(gUpdateActivity, string);

                    break;

                case 1:
                    sendStatusMessage(msgBundle.getString("message"));
                    break;
                }
            }
        };
    }

    /**
     * Shared click handler for the back and Upload buttons. A click less than 2000 ms after the
     * last accepted one is dropped: with the last accepted click at 5000 ms, a click at 6500 ms
     * returns early, and one at 7200 ms goes through and becomes the new reference time.
     */
    public void onStockMainClick(View v)    {
        super.onAttachedToWindow();

        int id = v.getId();

        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        // The time is stored before the switch, so any accepted click, even on an id not handled
        // below, restarts the 2-second window.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id){
        case R.id.btn_back :
            showBack();
            break;
        case R.id.btn_stock_update :
            startDataupdate();
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's Messenger reference when it is destroyed; onCreate makes a new one
        // for the next instance.
        mMessenger = null;
    }

}
