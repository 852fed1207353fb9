/*
 * Collects a demo and sales-loss report through a form built at runtime and validates the answers.
 * onCreate sets the layout, creates the message handler and a two-column table with a Field/Value
 * header, then starts a thread that posts messages back. A message with arg1 1 shows status text
 * and arg1 2 adds the input rows, so all view building happens on the handler's thread. Pressing
 * the update button starts a second thread that reads the inputs by view id, checks them and fills
 * parallel name and value lists, then posts the status Data Updated on server.
 */
package com.lordalix.symphony.sales;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svTable;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svSpecialRequest  extends svUITemplate
{
     List<String> gModellist=new ArrayList<>();
     svSpecialRequest gUpdateActivity;
    /**
     * Holds the header row and, once message 2 arrives, the five input rows that startDataupdate
     * later reads.
     */
    svTable mStockViewTable;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_stock_update);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gUpdateActivity=this;

        mStockViewTable=new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Field", -1);
        mStockViewTable.addView("Value", -1);
        mStockViewTable.addRow();

        ((TextView) findViewById(R.id.TextView01)).setText("Emp Id");
        EditText outletCode=findViewById(R.id.txt_outlet_code);
        startPhotLoading();
    }

    private void startPhotLoading()
    {
        // The form is assembled through handler messages sent from this thread rather than built
        // directly, so table rows are added on the thread where the handler runs.
        new Thread(new Runnable() {public void run() { loadInputForm(); } }).start();
    }

    private void loadInputForm()
    {
        try {
            sendhandlerMessage(1, "Initializing Input Form.");
            sendhandlerMessage(2,"update");
            sendhandlerMessage(1, "Please enter the answers and press update.");
        }catch (Exception e){sendhandlerMessage(1, "Unable to load data.Poor connectivity.");}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler()
    {
        // Created in onCreate with no looper given, so it binds to the main thread and may touch
        // views.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();

                // 1: status text, 2: build the input rows
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(b.getString("message"));
                        break;
                    case 2:
                        // startDataupdate reads these inputs back by fixed numeric ids, in the
                        // same top-to-bottom order as they are added here.
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Demo's Given", -1);
                        mStockViewTable.addEditView("",Color.BLACK);
                        mStockViewTable.addRow();

                        String[] spinnerArrayF = {"HDR", "IP67", "Ultra Power Saving Mode"};
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Key Feature Demo", -1);
                        mStockViewTable.addComboBox(spinnerArrayF, -1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("No. Units Sold", -1);
                        mStockViewTable.addEditView("",Color.BLACK);
                        mStockViewTable.addRow();

                        // Each reason's position must match the reasons array in startDataupdate;
                        // index 4, Other, is the one that demands free text.
                        String[] spinnerArrayR = {"Stock Availability", "Specific Colour Availability", "Competition Store Offering Lower Price","Customer expecting lower price","Other"};
                        mStockViewTable.createRow();
                        mStockViewTable.addView("Sales Loss Reason", -1);
                        mStockViewTable.addComboBox(spinnerArrayR, -1);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Other Reason", -1);
                        mStockViewTable.addEditView("",Color.BLACK);
                        mStockViewTable.addRow();

                        break;
                }
            }
        };
    }

    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        // Only the update button is handled; other views fall through.
        switch (v.getId()) {

            case R.id.btn_stock_update:
                startDataupdate();
                break;
            default:
                break;
        }
    }


    private void startDataupdate() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // ids of the input views created by the table rows
                    String demo=((EditText)findViewById(105)).getText().toString();
                    // An empty answer stops the submission with a status message before any lists
                    // are built.
                    if(demo.length()<1){sendhandlerMessage(1, "Enter Correct Demo Given.");return;};
                    Spinner featureSpinner=findViewById(108);
                    String [] keyfeature={"HDR","IP67","Ultra Power Saving Mode","All"};
                    String feature=keyfeature[featureSpinner.getSelectedItemPosition()];
                    String unit=((EditText)findViewById(111)).getText().toString();
                    if(unit.length()<1){sendhandlerMessage(1, "Enter Correct Units Sold.");return;};
                    Spinner reasonSpinner=findViewById(114);
                    String [] reasons={"Stock Availability", "Specific Colour Availability", "Competition Store Offering Lower Price","Customer expecting lower price","Other"};
                    int rindex=reasonSpinner.getSelectedItemPosition();
                    String reason=reasons[rindex];
                    String reasonoother=((EditText)findViewById(117)).getText().toString();
                    // Free text is required only for Other: Other with an empty field stops with
                    // Enter Reason, while any other reason with an empty field records na.
                    if((reasonoother.length()<1) && (rindex==4)){sendhandlerMessage(1, "Enter Reason.");return;};
                    if(reasonoother.length()<1)reasonoother="na";

                    // names and values are parallel lists of seven entries; position 0 pairs uin
                    // with the Emp Id field, and mdtime is always 0.
                    List<String> names=new ArrayList<String>();
                    names.add("uin");names.add("demogiven");names.add("keydemofeature");names.add("unitssold");names.add("saleslossreason");names.add("othermessage");names.add("mdtime");
                    List<String> values=new ArrayList<String>();
                    values.add((((EditText)findViewById(R.id.txt_outlet_code)).getText().toString()));
                    values.add(demo);values.add(feature);values.add(unit);values.add(reason);values.add(reasonoother);values.add("0");
                    svUtilities.getDay();svUtilities.getMonth();svUtilities.getYear();

                    sendhandlerMessage(1, "Data Updated on server");
                }catch (Exception e)
                {sendhandlerMessage(1, "Unable to update data."); }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the Messenger that wraps the handler once the activity is destroyed.
        mMessenger =null;
    }
}
