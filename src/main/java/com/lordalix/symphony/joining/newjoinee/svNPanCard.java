/*
 * Builds a PAN card entry form on the shared image-input template and uploads it to the HR
 * document endpoint. onCreate lays out a read-only status row, a 10-character PAN field and a
 * photo picker, and records each row in the template's mapping lists. The relabelled button runs
 * startDataupdate, which checks the fields and the photo and then calls showNext. showNext does
 * the upload on a worker thread. The inherited gIsAdding flag is set before the upload starts and
 * cleared on every exit path, so a second tap is ignored while a submission is running.
 */
package com.lordalix.symphony.joining.newjoinee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svReportsInputImageTemplate;

import java.util.ArrayList;

public class svNPanCard extends svReportsInputImageTemplate {
    final int eSENDOTP = 3000;
    /**
     * Reference to this activity, used as the Context inside the anonymous upload Runnable and
     * passed to the photo button row.
     */
    svNPanCard gUpdateActivity;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Id of the relabelled Add Details button; buttonClickedCallback compares clicked ids against
     * it to start a submission.
     */
    private int mBtnWithoutPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gUpdateActivity = this;
        SharedPreferences lPref =
                getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("PAN Card Details");
        findViewById(R.id.tablerowcontrols).setVisibility(View.VISIBLE);
        findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Add Details");
        mBtnWithoutPhoto = R.id.btn_stock_update;
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        // Clearing first stops rows from an earlier onCreate from being checked or uploaded again.
        // The row ids returned by addInputRow are tied to their server keys through these
        // mappings.
        gDataMapping.clear();
        gStatusEdit = addInputRow("EditR",
                "Status", "", svActionBarMenuActivity.svFieldType.READONLY,
                svActionBarMenuActivity.svFieldSize.SMALL, 6);

        int lPanNumberRow = addInputRow("EditHL",
                "10 digit PAN Number", 10, "",
                svActionBarMenuActivity.svFieldType.NONEMPTY, 6);
        // Mapped to key "epan", so autoCheck checks the PAN text and it is sent under that name.
        gDataMapping.add(new svFieldMapper(lPanNumberRow, "epan", "Edit"));

        int lPhotoLabelRow = addInputRow("Label",
                "PAN Card Photo", -1, "",
                svActionBarMenuActivity.svFieldType.ANY, 6);
        gLabelDataMapping.add(new svFieldMapper(lPhotoLabelRow, "panphoto", "Label"));
        int lPhotoButtonRow = addInputRow("ButtonIW",
                "panphoto", -1, "PAN Card Photo",
                svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4,
                gUpdateActivity);
        // The photo button is also mapped under "panphoto", the same key that checkImages receives
        // and that is blanked in preferences below.
        gDataMapping.add(new svFieldMapper(lPhotoButtonRow, "panphoto", "Internal"));

        // Resets the stored "panphoto" value to an empty string each time the screen is created;
        // commit writes it synchronously.
        SharedPreferences.Editor lEditor = lPref.edit();
        lEditor.putString("panphoto", "");
        lEditor.commit();
    }

    @Override
    protected void textChangeCallback(int viewId) {
        // Every text edit posts handler message 3 with "Total", whichever view changed.
        sendhandlerMessage(3, "Total");
    }

    @Override
    protected void buttonClickedCallback(int buttonId) {
        // Only the Add Details button starts a submission; any other button id is ignored here.
        if (buttonId == mBtnWithoutPhoto) {
            startDataupdate(false);
        }
    }

    private void startDataupdate(boolean isPhotoMandatory) {

        // autoCheck returns an empty string when every mapped field passes. Any other text is the
        // error shown to the user through message 9999.
        String lErrorMessage = autoCheck(gDataMapping);
        if (lErrorMessage.length() > 0) {
            gIsAdding = false;
            sendhandlerMessage(
                    9999,
                    lErrorMessage);
        } else {
            // Guards against double taps: while a submission is already running, this call does
            // nothing.
            if (gIsAdding) {
                return;
            } else {
                // Set before the photo check so the flag is already held; each failing branch
                // below clears it again.
                gIsAdding = true;
                final String[] lImageField = {"panphoto"};
                final String[] lImagemessage = {"PAN Card Photo",};
                // The two arrays are parallel: field "panphoto" is reported as "PAN Card Photo"
                // when it is missing.
                String lErrorStringImage =
                        checkImages(lImageField, lImagemessage);
                if (lErrorStringImage.length() != 0) {
                    gIsAdding = false;
                    sendhandlerMessage(
                            9999,
                            lErrorStringImage);
                } else
                    showNext();
            }
        }
    }

    @Override
    protected void showNext() {
        final ProgressDialog lProgressDialog =
                new ProgressDialog(gUpdateActivity);
        lProgressDialog.setIndeterminate(true);
        lProgressDialog.setMessage("Updating....");
        lProgressDialog.show();
        // Network work runs off the UI thread, and results return through handler messages.
        Thread lUploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-zero result from this check ends the upload before anything is sent.
                    int lError = checkAllDataAndAdd(
                            "kamaudit");

                    if (lError != 0) {
                        gIsAdding = false;
                        lProgressDialog.dismiss();
                        return;
                    }
                    SharedPreferences lPref = getSharedPreferences(
                            "com.lordalix.symphony.app", Context.MODE_PRIVATE);

                    ArrayList<String> lValue = new ArrayList<String>();
                    ArrayList<String> lVariable = new ArrayList<String>();

                    // Fills the two lists in step, so lVariable.get(i) names the value at
                    // lValue.get(i).
                    addMappingDataToList(
                            lValue,
                            lVariable,
                            lPref,
                            gDataMapping);

                    lPref.getString("masterrow", "error");
                    lPref.getString("callingid", "error");
                    svGoogleTokenServer lConnector = new svGoogleTokenServer(
                            gUpdateActivity,
                            mMessenger);
                    int lResult = lConnector.insertDataInServerV4(svServerPaths
                            .APP_HRDOCUMENT_DATA, "", lVariable, lValue, "data");

                    // Only a result of 1 counts as success and sends message 9995. Any other value
                    // shows the failure text through 9999.
                    if (lResult == 1) {
                        gIsAdding = false;

                        lProgressDialog.dismiss();
                        sendhandlerMessage(
                                9995,
                                getString(R.string.datauploadedonserver));
                    } else {
                        sendhandlerMessage(
                                9999,
                                getString(R.string.unabletoupdatedata));
                        gIsAdding = false;
                        lProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // An exception also clears the flag, and its message is appended to the
                    // failure text.
                    gIsAdding = false;
                    sendhandlerMessage(
                            9999,
                            getString(R.string.unabletoupdatedata) +
                                    e.getMessage());
                    lProgressDialog.dismiss();
                }
            }
        });
        lUploadThread.start();
    }
}
