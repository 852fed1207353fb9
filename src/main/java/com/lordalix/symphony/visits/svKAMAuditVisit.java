/*
 * An Android audit form that collects a score and remarks for each checklist item and uploads them
 * with visit details taken from shared preferences. After upload it hands off to a photo screen.
 * onCreate builds the rows and records, in gDataMapping, which row id feeds which preference key.
 * A click on the upload button passes through onStockMainClick's two-second debounce, then
 * startDataupdate's validation and gIsAdding guard, then showNext's background thread. That thread
 * posts its outcome back through gMessageHandler, whose code 9999 shows a dialog. gIsAdding is
 * cleared on every failing path so the button can be used again; on success it stays set and the
 * activity finishes.
 */
package com.lordalix.symphony.visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
 * Extends the shared templated input screen, so the row builder, field mapping list, messenger,
 * click time and busy flag all come from the base class.
 */
public class svKAMAuditVisit extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;
    /**
     * Holds this activity so the anonymous Runnable and Handler can pass it as the Context for the
     * progress dialog, the token server, the IMEI lookup and the dialog box.
     */
    svKAMAuditVisit gUpdateActivity;

    final int eSENDOTP = 3000;
    String mOfficererNo = null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger that wraps it is built; showNext later
        // passes that Messenger to svGoogleTokenServer.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        // No upload is running yet; startDataupdate relies on this flag being false to let the
        // first submission through.
        gIsAdding = false;

        gUpdateActivity = this;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            String type = prefs.getString("type", "error");
            String code = prefs.getString("code", "error");
        }

        // Reuses the shared template layout by changing its title, hiding the outlet-code label
        // and field, and relabelling the submit button. The button is relabelled because a
        // successful submit leads straight to the photo screen. INVISIBLE keeps the space of the
        // hidden views, while GONE removes the back button entirely, so showBack cannot be reached
        // from it.
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txtHeader)).setText("Audit Report");

        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload Photographs");
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        // Starts the mapping empty so that validation and upload only see the rows added below.
        gDataMapping.clear();

        addInputRow("DRAWLINE", 2);

        // ViewH rows are plain headings: LARGE marks a section and MEDIUM marks one checklist
        // question.
        addInputRow("ViewH", "Conversion", -1, "", svFieldType.ANY, 2, svFieldSize.LARGE);

        addInputRow("ViewH", "Share of Premium Bikes 15% of HERO sales (>6K above) - Sales data of last 30 days", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        // Each question follows the same pattern. addInputRow returns the id of the new row, a
        // ComboR row offers the scores from an array resource, and an EditH row takes remarks.
        // Each mapper ties that id to a preference key and to the kind of widget to read. Score
        // rows use svFieldType.ANY while remarks rows use NONEMPTY.
        int premiumShareRow = addInputRow("ComboR", "", R.array.select010, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(premiumShareRow, "audippremiumshare", "Combo"));
        int premiumShareRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(premiumShareRemarksRow, "audippremiumshareremarks", "Edit"));

        addInputRow("DRAWLINE", 2);

        addInputRow("ViewH", "Store Hygiene", -1, "", svFieldType.ANY, 2, svFieldSize.LARGE);

        addInputRow("ViewH", "Plan- A- Gram & Dos and Don'ts (Display Hygiene)", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int pagdndRow = addInputRow("ComboR", "", R.array.select051015, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pagdndRow, "auditpagdnd", "Combo"));
        int pagdndRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(pagdndRemarksRow, "auditpagdndremarks", "Edit"));

        addInputRow("ViewH", "Price Tags on HERO Bikes", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int priceTagsRow = addInputRow("ComboR", "", R.array.select05, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(priceTagsRow, "auditpricetags", "Combo"));
        int priceTagsRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(priceTagsRemarksRow, "auditpricetagsremarks", "Edit"));

        addInputRow("ViewH", "T.V screening with HERO content", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int tvScreenRow = addInputRow("ComboR", "", R.array.select05, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tvScreenRow, "audittvscreen", "Combo"));
        int tvScreenRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(tvScreenRemarksRow, "audittvscreenremarks", "Edit"));

        addInputRow("ViewH", "NPD bikes & talker properly Displayed", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int npdRow = addInputRow("ComboR", "", R.array.select05, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(npdRow, "auditnpd", "Combo"));
        int npdRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        // The key is spelled exactly as it appears in the upload key list in showNext; the two
        // must stay identical for the value to be sent.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(npdRemarksRow, "aauditnpdremarks", "Edit"));

        addInputRow("ViewH", "Hero Bikes display on Bike wall Frame", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int bikesOnWallRow = addInputRow("ComboR", "", R.array.select05, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(bikesOnWallRow, "auditbikesonwall", "Combo"));
        int bikesOnWallRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(bikesOnWallRemarksRow, "auditbikesonwallremarks", "Edit"));

        addInputRow("ViewH", "Store Cleaning", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int storeCleanRow = addInputRow("ComboR", "", R.array.select0510, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(storeCleanRow, "auditstoreclean", "Combo"));
        int storeCleanRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(storeCleanRemarksRow, "auditstorecleanremarks", "Edit"));

        addInputRow("DRAWLINE", 2);

        addInputRow("ViewH", "Priority Display of HERO PRODUCTS in all segments", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int priorityDisplayRow = addInputRow("ComboR", "", R.array.select0510, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(priorityDisplayRow, "auditprioritydisplay", "Combo"));
        int priorityDisplayRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(priorityDisplayRemarksRow, "auditprioritydisplayremarks", "Edit"));

        addInputRow("DRAWLINE", 2);


        addInputRow("DRAWLINE", 2);

        addInputRow("ViewH", "Accessories billed to the dealer has to be displayed in accessories board given to them", -1, "", svFieldType.ANY, 2, svFieldSize.MEDIUM);
        int accRow = addInputRow("ComboR", "", R.array.select010, "Score", svFieldType.ANY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(accRow, "auditacc", "Combo"));
        int accRemarksRow = addInputRow("EditH", "Remarks", -1, "", svFieldType.NONEMPTY, 2);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(accRemarksRow, "auditaccremarks", "Edit"));

    }

    /**
     * Returns a watcher that reacts only after the text has changed, posting message code 2 so the
     * total is recomputed on the main thread whatever the type argument is.
     */
    protected TextWatcher getOnTextChange(final int type) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                sendhandlerMessage(2, "Total");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
    }

    /**
     * Validates first. A non-empty message from autoCheck is shown through handler code 9999, and
     * the upload is not started.
     */
    private void startDataupdate() {
        String validationMessage = autoCheck(gDataMapping);
        if (validationMessage.length() > 0) {
            gIsAdding = false;
            sendhandlerMessage(9999, validationMessage);
            return;
        }

        // While a previous upload is still in flight, gIsAdding is true, so this click is dropped
        // instead of starting a second thread.
        if (gIsAdding)
            return;

        gIsAdding = true;
        showNext();
    }

    /**
     * Copies stored preference values into rows with the fixed ids 101 to 111, using the row kind
     * to decide how each value is applied.
     */
    private void autofill() {

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

        updateInputRow("ComboR", 101, "vdisplayshare", prefs);
        updateInputRow("ComboR", 103, "vwarrantycards", prefs);
        updateInputRow("ComboR", 105, "vbikespa", prefs);
        updateInputRow("EditH", 107, "vobservation", prefs);
        updateInputRow("EditH", 109, "vescalatedto", prefs);
        updateInputRow("EditH", 111, "vclosuredate", prefs);

    }

    /**
     * Runs the upload off the main thread and returns at once, because background.start() is not
     * waited on.
     */
    protected void showNext() {

        // The progress dialog is built and shown on the calling thread before the background
        // thread starts. The background thread dismisses it once the check refuses or the server
        // has answered.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();

        Thread background = new Thread(new Runnable() {
            public void run() {
                try {

                    // A non-zero result from checkAllDataAndAdd means the data was refused. The
                    // thread then stops without contacting the server, clearing the busy flag so
                    // the user can retry.
                    int err = checkAllDataAndAdd("kamaudit");
                    if (err != 0) {
                        gIsAdding = false;
                        progressDialog.dismiss();
                        return;
                    }
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String type = null;
                    String name = null;
                    String eid = null;
                    // Defaults used when no preferences object is available: zero coordinates,
                    // accuracy "0" and "0" for the PJP flag and address.
                    String frompjp = "0";
                    String vLatitude = "0.0";
                    String vLongitude = "0.0";
                    String vAccuracy = "0";
                    String vCompleteAddress = "0";


                    if (prefs != null) {

                        // The employee code is only read when offlinemode is anything other than
                        // "yes", compared without case. In offline mode eid stays null and string
                        // concatenation puts "null" into the visit code.
                        String mode = prefs.getString("offlinemode", "");
                        if (mode.compareToIgnoreCase("yes") != 0)
                            eid = prefs.getString("code", "error");

                        name = prefs.getString("name", "error");
                        type = prefs.getString("type", "error");

                        vLatitude = prefs.getString("valatitude", "0.0");
                        vLongitude = prefs.getString("valongitude", "0.0");
                        vAccuracy = prefs.getString("vaaccuracy", "0");
                        vCompleteAddress = prefs.getString("vacompleteaddress", "0");

                        frompjp = prefs.getString("frompjp", "0");
                    }


                    // The upload uses two parallel lists: entry i of updateFieldList is the column
                    // name for entry i of dbValuesList. Every step below adds to both lists
                    // together, so their order must stay aligned.
                    List<String> dbValuesList = new ArrayList<String>();
                    List<String> updateFieldList = new ArrayList<String>();

                    List<String> columnNames = new ArrayList<String>();
                    List<String> typeValues = new ArrayList<String>();
                    List<String> primaryCondition = new ArrayList<String>();

                    // The visit code is wrapped in "A" markers around the employee code and the
                    // current date-time; eid "E12" gives "AE12" followed by the date-time and a
                    // final "A".
                    String visitCode = "A" + eid + svUtilities.getCompleteDateTime() + "A";

                    dbValuesList.add(visitCode);
                    updateFieldList.add("visitcode");

                    dbValuesList.add(svUtilities.getCompleteDate());
                    updateFieldList.add("visitdate");

                    dbValuesList.add(svUtilities.getFormattedTime());
                    updateFieldList.add("visittime");

                    dbValuesList.add(eid);
                    updateFieldList.add("uin");

                    dbValuesList.add(frompjp);
                    updateFieldList.add("pjp");

                    dbValuesList.add(type);
                    updateFieldList.add("type");

                    dbValuesList.add(name);
                    updateFieldList.add("name");

                    // Outlet and location fields come from preferences with "" as the default, so
                    // missing keys upload as empty strings rather than failing.
                    dbValuesList.add(prefs.getString("dooutletcode", ""));
                    updateFieldList.add("dooutletcode");
                    dbValuesList.add(prefs.getString("dooutletname", ""));
                    updateFieldList.add("dooutletname");

                    dbValuesList.add(prefs.getString("sublocality", ""));
                    updateFieldList.add("arealocation");
                    dbValuesList.add(prefs.getString("district", ""));
                    updateFieldList.add("district");
                    dbValuesList.add(prefs.getString("city", ""));
                    updateFieldList.add("city");
                    dbValuesList.add(prefs.getString("pincode", ""));
                    updateFieldList.add("pincode");

                    // Packs position into one column as "latitude,longitude,accuracy", for example
                    // "12.9,77.6,15".
                    dbValuesList.add(vLatitude + "," + vLongitude + "," + vAccuracy);
                    updateFieldList.add("latlong");
                    dbValuesList.add(vCompleteAddress);
                    updateFieldList.add("address");

                    // distancekey is always sent as an empty value.
                    dbValuesList.add("");
                    updateFieldList.add("distancekey");


                    // Each key here is both the preference key that is read and the column name
                    // that is sent. Keys this form never maps are still sent, as whatever is
                    // stored under them or "" when nothing is.
                    String[] fields = {"audit75displayscore", "audit75displayremarks", "auditpagdnd", "auditpagdndremarks", "auditnpd", "aauditnpdremarks", "auditpricetags", "auditpricetagsremarks", "audittvscreen", "audittvscreenremarks", "auditnpd", "auditnpdtalkerremarks", "auditbikesonwall", "auditbikesonwallremarks", "auditstoreclean", "auditstorecleanremarks", "auditfinanceconv", "auditfinanceconvremarks", "auditinsurance", "auditinsuranceremarks", "auditwcard", "auditwcardremarks", "auditpassscheme", "auditpassschemeremarks", "audippremiumshare", "audippremiumshareremarks", "auditnpdbilling", "auditnpdbillingremarks", "auditacc", "auditaccremarks", "auditcrossbikesdisplay", "auditnoofkross", "observation", "escalatedto", "closuredate", "displayatlas", "displayavon", "displayfrog", "displaysk", "displaykross", "displayothers", "displayhero", "audittotaldisplay", "audittotalheroshare", "auditprioritydisplay", "auditprioritydisplayremarks", "auditram", "auditramremarks", "displayti", "displayfirefox", "auditfloorremarks", "AccessoriesWallPic"};
                    for (String field : fields) {
                        dbValuesList.add(prefs.getString(field, ""));
                        updateFieldList.add(field);
                    }
                    // The check-in value is stored under a key built from "CheckIn", the outlet
                    // code and today's date, so outlet "D01" reads "CheckInD01" followed by the
                    // date; with no entry for today it uploads "".
                    dbValuesList.add(prefs.getString("CheckIn" + prefs.getString("dooutletcode", "") + svUtilities.getCompleteDate(), ""));
                    updateFieldList.add("checkin");
                    dbValuesList.add(svUtils.getIMEIofDevice(gUpdateActivity));
                    updateFieldList.add("imei");
                    // Marks the record as submitted online and not edited; these values are fixed
                    // for every upload from this screen.
                    dbValuesList.add("online");
                    updateFieldList.add("marktype");

                    dbValuesList.add("false");
                    updateFieldList.add("edited");

                    // A second group of preference-backed columns, for score totals, processing
                    // state and photo fields, read with the same "" default.
                    fields = new String[]{"totalscore", "processed", "pdflink", "modifiedtime", "facadepic", "bikeframepic", "krosspic", "tvpic", "pricetagspic", "npdpics", "posmpic", "bikesfloorpic"};
                    for (String field : fields) {
                        dbValuesList.add(prefs.getString(field, ""));
                        updateFieldList.add(field);
                    }


                    svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                    // A response of 1 is the only value treated as success; any other value takes
                    // the failure branch.
                    int response = gserver.insertDataInServerV4(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL, "", updateFieldList, dbValuesList, "data");

                    if (response == 1) {
                        sendhandlerMessage(9999, "Data Uploaded on Server");
                        progressDialog.dismiss();
                        // gIsAdding is deliberately left true here, since showImageUploader
                        // finishes this activity and no further submission should start from it.
                        showImageUploader(visitCode);
                    } else {
                        sendhandlerMessage(9999, "Unable to update data.");
                        gIsAdding = false;
                        progressDialog.dismiss();
                    }

                } catch (final Exception e) {
                    gIsAdding = false;
                    sendhandlerMessage(9999, "Unable to update data.");
                    progressDialog.dismiss();
                }


            }


        });

        background.start();
    }


    /**
     * Has no body, so the back action does nothing on this screen.
     */
    protected void showBack() {
    }

    /**
     * Saves the visit code under "kamauditcode" for the photo screen that is opened next. commit()
     * writes it synchronously before that screen starts, and finish() removes the form from the
     * back stack.
     */
    protected void showImageUploader(String visitCode) {
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("kamauditcode", visitCode);
        editor.commit();

        Intent intent = new Intent(this, svVMPictureAudit.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /*
    * Allow communication from other threads.
    *
    * */
    private void createMessageHandler() {

        // Create the Handler object (on the main thread by default)
        gMessageHandler = new Handler() {
            // Define how to handle any incoming messages here
            @Override
            public void handleMessage(Message message) {

                // Each message carries its action in arg1 and any text under the "message" key of
                // its data bundle.
                Bundle mb = message.getData();
                switch (message.arg1) {
                    case 1:
                        sendStatusMessage(mb.getString("message"));
                        break;
                    case 2: {

                        // Case 2 recomputes the total score from the EditTexts with the fixed ids
                        // 106 to 114, weighting conversion by 3.4 and adding the other five as
                        // they are. For example, conversion 5 and the other five at 5 each gives
                        // 17 + 25, and "42.0" is written into the field with id 118.
                        double conversion = svUtils.toINT(((EditText) findViewById(106)).getText().toString());
                        double plan75 = svUtils.toINT(((EditText) findViewById(107)).getText().toString());
                        double pagdnd = svUtils.toINT(((EditText) findViewById(109)).getText().toString());
                        double pricetags = svUtils.toINT(((EditText) findViewById(111)).getText().toString());
                        double tvscreening = svUtils.toINT(((EditText) findViewById(112)).getText().toString());
                        double talker = svUtils.toINT(((EditText) findViewById(114)).getText().toString());

                        double total = conversion * 3.4 + plan75 + pagdnd + pricetags + tvscreening + talker;
                        ((EditText) findViewById(118)).setText(Double.toString(total));

                        break;
                    }
                    case 9999:
                        // Code 9999 is how background work shows a message, since the dialog has
                        // to be created on the handler's thread.
                        svUtils.dialogBoxNormal(gUpdateActivity, mb.getString("message"));
                        break;
                    default:
                        break;
                }

            }
        };


    }

    /**
     * Button click entry point: it filters rapid repeats, then routes by the id of the clicked
     * view.
     */
    public void onStockMainClick(View target) {
        super.onAttachedToWindow();

        int id = target.getId();

        // Ignore repeated clicks within two seconds
        if (2000 > (SystemClock.elapsedRealtime() - mLastClickTime)) {
            return;
        }

        // The timestamp is updated only for accepted clicks, so ignored clicks do not extend the
        // two-second window.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (id) {

            case R.id.btn_stock_update: {
                startDataupdate();
                break;
            }
            case R.id.btn_back: {
                showBack();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the messenger reference once the activity is being destroyed.
        super.onDestroy();
        mMessenger = null;
    }

}
