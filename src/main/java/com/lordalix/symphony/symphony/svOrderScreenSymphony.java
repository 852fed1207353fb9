/*
 * Builds a portrait sales-entry form for a geyser sale, prefilled from the app's shared
 * preferences, then validates it and uploads one row to a remote sheet. onCreate lays out rows
 * through the template's addInputRow and records each field in gDataMapping, which later drives
 * both lookups by name and the upload. It then starts a product-list load, and showPending and
 * comboSelected use that list to run the cascading product combos. Changing the last combo in the
 * cascade order copies MRP, tank, heating and warranty values from the matching product row. The
 * upload goes through buttonClickedCallback, showNext and startDataForUpdate, and gIsAdding blocks
 * repeat submissions until each path clears it, while team leaders also get an employee picker
 * that overwrites the employee and outlet fields.
 */
package com.lordalix.symphony.symphony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svDialog.svDialogInterface;
import com.lordalix.symphony.svDialog.svSelectDialogSC;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclass of the image-capable report template; it relies on inherited state such as
 * gDataMapping, gFirstHeaderValues, gFirstValues, gEmpValues and gIsAdding.
 */
public class svOrderScreenSymphony extends svReportsInputImageTemplate {

    /**
     * View id of the Upload Sales button; buttonClickedCallback sends every id other than the
     * employee button down the upload path.
     */
    private int gButtonClickID;
    /**
     * Set to 1 by the first showPending; until then comboSelected and processComboLast return at
     * once, so combo events that arrive before the product list has been processed do not cascade.
     */
    private int gProcessed;
    svOrderScreenSymphony mCurrentActivity;
    private int gHiddenInvoice;
    private int gIndex;
    private int gInvoiceLabel;
    /**
     * View id of the Select Employee button, compared in buttonClickedCallback.
     */
    private int gButtonSelectEMp;
    private int gStatusEdit;
    private boolean mInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCurrentActivity = this;
        gSilentMode = true;
        gProcessed = 0;
        mInitialized = false;
        // The template's header text and control row are hidden and its stock-update button is
        // relabelled Next, so the screen shows only the rows added below.
        TextView txtheader = findViewById(com.lordalix.symphony.R.id.txtHeader);
        txtheader.setVisibility(View.GONE);

        TableRow tr = findViewById(R.id.tablerowcontrols);
        tr.setVisibility(View.GONE);
        final Button bnext = findViewById(R.id.btn_stock_update);
        bnext.setText("Next");
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        prefs.getString("code","error");
        gStatusEdit = addInputRow("EditR","Status","",svFieldType.READONLY, svFieldSize.SMALL, 6);
        // outlettype and type steer the layout below: MT or RCS outlets get relaxed field types,
        // and type chooses between Flexi inputs, a date combo and the team-leader employee lookup.
        String outlettype = prefs.getString("outlettype","error");
        String scanresult = prefs.getString("scanresult","");
        String type = prefs.getString("type","error");
        int row;

        // For a multi-field row, addInputRow returns the id of the last field. The field before it
        // is row - 1, and in a three-field row the first is row - 2.
        row = addInputRow("EditREditR","UIN##Name",-1,"",svFieldType.NONEMPTY,12);
        // Each mapping pairs a view id with the field name used in the upload; the order they are
        // added here is the column order that startDataForUpdate sends.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "empuin", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "empname", "Edit"));
        setTextinUILopper(row,prefs.getString("name","error"));
        setTextinUILopper(row - 1,prefs.getString("code","error"));

        row = addInputRow("EditREditR","Outlet Code##Outlet Name",-1,"",svFieldType.NONEMPTY,12);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "eoutletcode", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "eoutletname", "Edit"));
        setTextinUILopper(row - 1,prefs.getString("outletcode","error"));
        setTextinUILopper(row,prefs.getString("outletname","error"));

        row = addInputRow("EditREditR","TL Code##Outlet Type",-1,"",svFieldType.NONEMPTY,12);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "etl", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "eoutlettype", "Edit"));
        // ssid is stored as an int, so it is turned into text; a missing key gives the string -1.
        setTextinUILopper(row - 1,""+prefs.getInt("ssid",-1));
        setTextinUILopper(row,prefs.getString("outlettype","error"));

        // The returned id is matched in buttonClickedCallback to open the employee picker.
        gButtonSelectEMp = addInputRow("ButtonC","Select Employee",-1, "Change Password", svFieldType.ANY,12);

        addInputRow("DRAWLINE",12);

        addInputRow("ViewH","Customer Details",-1,"", svFieldType.ANY,6, svFieldSize.MEDIUM);
        row = addInputRow("EditHEditNH","Customer Name##Mobile",-1,"3,3",svFieldType.NONEMPTY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "customername", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "customernumber", "Edit"));
        // Mobile gets MOBILE validation by default; for MT and RCS outlets the block below sets
        // both customer fields to ANY instead.
        setFieldType(row,svFieldType.MOBILE);

        if(outlettype.compareToIgnoreCase("MT") == 0 || outlettype.compareToIgnoreCase("RCS") == 0){
            setFieldType(row,svFieldType.ANY);
            setFieldType(row - 1,svFieldType.ANY);
        }

        row = addInputRow("EditNHL","Pincode of Customer",6,"",svFieldType.NONEMPTY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "pincode", "Edit"));

        addInputRow("DRAWLINE",6);
        addInputRow("ViewH","Product Details",-1,"", svFieldType.ANY,6, svFieldSize.NORMAL);
        // Product combos start with the placeholder array R.array.nodata; the cascade begun in
        // showPending works over them once the product list is loaded.
        row = addInputRow("ComboRCComboRC","Model Name##Capacity", R.array.nodata,"", svFieldType.ANY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "modelname", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "capacity", "Combo"));

        row = addInputRow("ComboRCComboRC","Body Type##Smart Bath", R.array.nodata,"", svFieldType.ANY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "bodytype", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "smartbath", "Combo"));


        // On screen Pure POD comes before SKU Name, but the cascade order in showPending and
        // comboSelected has skuname before puropod, so puropod is the last step.
        row = addInputRow("ComboRCComboRC","Pure POD##SKU Name", R.array.nodata,"", svFieldType.ANY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "puropod", "Combo"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "skuname", "Combo"));


        row = addInputRow("EditREditNH","MRP##Sold Price",-1,"",svFieldType.NONEMPTY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "mrp", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "sellingprice", "Edit"));
        // MRP is read-only because processComboLast copies it from the product row; only Sold
        // Price is typed, and showNext checks it against MRP.
        setFieldType(row - 1,svFieldType.READONLY);

        // Tank and heating, like the warranty row below, are read-only and filled by
        // processComboLast.
        row = addInputRow("EditREditR","Tank##Heating Element",-1,"",svFieldType.READONLY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "tank", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "heating", "Edit"));

        addInputRow("DRAWLINE",6);
        addInputRow("ViewH","Warranty",-1,"", svFieldType.ANY,6, svFieldSize.NORMAL);
        row = addInputRow("EditREditREditR","Tank##Heating Element##Over All",-1,"",svFieldType.READONLY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 2, "wtank", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "wheating", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "woverall", "Edit"));

        // Flexi users type a quantity and pick a sale date; other users get quantity as an
        // Internal mapping with view id -1, read from preferences at upload, plus a combo of
        // dates.
        if(type.compareToIgnoreCase("Flexi") == 0) {
            row = addInputRow("EditNH", "Quantity", -1, "", svFieldType.NONEMPTY, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "quantity", "Edit"));

            row = addInputRow("DateF", "Sale Date", -1, "01-04-2023 00:00:00", svFieldType.MINDATE, 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "date", "Date"));
        }else{
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(-1, "quantity", "Internal"));

            // getDatesArray is called with 3, or with 7 for team leaders.
            String dates[] = svUtils.getDatesArray(3);
            if(type.compareToIgnoreCase("team Leader") == 0)
                dates = svUtils.getDatesArray(7);

            row = addComboOptions(dates, "Date Type", 6);
            gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "date", "Combo"));
        }

        row = addInputRow("EditHEditH","Inovice Number##Serial Number",-1,"", svFieldType.NONEMPTY,6);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row - 1, "invoiceno", "Edit"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "serialno", "Edit"));
        // The serial number is prefilled from the saved scan result, empty when none was stored.
        setTextinUILopper(row, scanresult);

        if(outlettype.compareToIgnoreCase("MT") == 0 || outlettype.compareToIgnoreCase("RCS") == 0){
            setFieldType(row, svFieldType.ANY);
            setFieldType(row - 1, svFieldType.ANY);
        }

        // Internal mappings have no view; at upload their values come from preferences under the
        // same key, so invoiceimage and amount must be stored there before sending.
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(-1, "invoiceimage", "Internal"));
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(-1, "amount", "Internal"));

        gFirstQuery = "";
        // The label goes into gLabelDataMapping, not gDataMapping, so it is left out of the upload
        // loop.
        row = addInputRow("Label","Upload Invoice/Delivery Note/Proof of Sale",-1,"", svFieldType.ANY, 6);
        gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "invoiceimage", "Label"));

        // Image button that is given this activity; checkImages in showNext requires its image
        // unless the outlet is MT or RCS.
        row = addInputRow("ButtonIW", "invoiceimage", -1, "Invoice Image", svFieldType.IMAGEBUTTON, 4, mCurrentActivity);
        gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(row, "invoiceimage", "Internal"));

        // Any click on a button other than the employee button is treated as this upload.
        gButtonClickID = addInputRow("ButtonC","Upload Sales",-1, "", svFieldType.NONEMPTY,6);

        // The stored quantity and invoice image are reset as the screen opens so values from an
        // earlier order are not sent; commit writes them synchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("quantity", "1");
        editor.putString("invoiceimage", "");
        editor.commit();

        // The product list is read with Select * from sheet data of productlist_geyser and cached
        // under a name built from a fixed prefix, svUtilities.getCompleteDate() and the user type;
        // firstLoadCompleted then runs showPending.
        gFirstQuery = "Select * ";
        gCacheFileName = "produtsym2025" + svUtilities.getCompleteDate() + type;
        gFirstSheetName = "data";
        startFirstLoadingQ("productlist_geyser");


        // Team leaders also start the employee lookup right away.
        if(type.compareToIgnoreCase("team Leader") == 0) {
            loadEmployeeData();
        }

        mInitialized = true;
    }

    /**
     * Runs the employee query off the UI thread and, when it returns 1, opens the picker on the UI
     * thread; otherwise nothing is shown and any exception is ignored.
     */
    protected void loadEmployeeData(){
        try {
            Thread newThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                    String type = prefs.getString("type", "error");

                    if (type.compareToIgnoreCase("team Leader") == 0) {
                        String id = prefs.getString("code", "error");

                        // Both lists are cleared before the fetch so results are not added to a
                        // previous load.
                        gEmpHeaderValues.clear();
                        gEmpValues.clear();

                        svGoogleTokenServer svgt = new svGoogleTokenServer(mCurrentActivity, null);
                        // Only rows with column AH equal to Working and column V equal to this
                        // user's code are requested.
                        String query = "Select * where AH='Working' AND V=" + id;
                        if (svgt.getDatafromServerQ(svServerPaths.APP_EMPMASTER_URL_MAIN, query, gEmpHeaderValues, gEmpValues, "data") == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Confirming this dialog does not fill fields itself; it calls
                                    // selectEmployeeClick, which opens the picker again and fills
                                    // the fields on that dialog's OK.
                                    svSelectDialogSC sd = new svSelectDialogSC(mCurrentActivity, mCurrentActivity, gEmpHeaderValues, gEmpValues, "0,14,10", new svDialogInterface() {
                                        @Override
                                        public void onOKPressed(List<String> confdata) {
                                            svUtils.toINT(confdata.get(0));
                                            selectEmployeeClick();
                                        }

                                        @Override
                                        public void onCancelPressed(String text) {
                                        }
                                    });
                                    sd.setTitle("Select");
                                    sd.setSelector(8);
                                    sd.LoadData();
                                    sd.show();
                                }
                            });
                        }
                    }
                }
            });
            newThread.start();
        }catch (Exception ex){

        }
    }

    /**
     * Called once the product list has loaded; runs the full cascade with no filter.
     */
    @Override
    protected void firstLoadCompleted() {
        showPending("");
    }

    /**
     * Search text reruns the same rebuild.
     */
    @Override
    protected void searchTextChanged(String text) {
        showPending(text);
    }

    /**
     * Resets the HTML tables, then, unless the product list is empty, reruns the combo cascade
     * from the first option and marks the list as processed.
     */
    protected void showPending(String filter){
        mHTMLBSTables.reset();

        // An empty header list means the load returned nothing; the user gets No Data and
        // gProcessed is left as it was.
        if(gFirstHeaderValues.size() == 0){
            sendhandlerMessage(9999, "No Data");
            return;
        }

        // Parallel arrays: field names, their display labels, and each field's column in the
        // product list; their order defines the cascade.
        String bodyOptionsHeaders[] = new String[]{"modelname","capacity","bodytype","smartbath","skuname","puropod"};
        String bodyOptionsValues[] = new String[]{"Model Name","Capacity","Body Type","Smart Bath","SKU Name","Pure POD"};
        int bodyOptionsIndex[] = new int[]{0,1,2,3,4,5};

        int minIndex =0;
        processOptionsRecurSive(bodyOptionsHeaders, bodyOptionsValues,bodyOptionsIndex, minIndex);
        gProcessed = 1;
    }

    /**
     * Each combo change reruns the cascade from the option after the changed one, and a change to
     * the last one, puropod, fills the product details instead. For example, changing capacity
     * gives index 1, so options are reprocessed from index 2, bodytype, onward.
     */
    @Override
    protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
        if(gProcessed == 1) {
            int viewId = parent.getId();
            String fieldName = svUtils.findMap(gDataMapping, viewId);

            final String bodyOptionsHeaders[] = new String[]{"modelname","capacity","bodytype","smartbath","skuname","puropod"};
            final String bodyOptionsValues[] = new String[]{"Model Name","Capacity","Body Type","Smart Bath","SKU Name","Pure POD"};
            int bodyOptionsIndex[] = new int[]{0,1,2,3,4,5};

            int numHeaders = Arrays.asList(bodyOptionsHeaders).size(); //Number of Options

            int index = svUtils.getHeaderIndex(fieldName, Arrays.asList(bodyOptionsHeaders));
            if(index != numHeaders - 1) {
                processOptionsRecurSive(bodyOptionsHeaders, bodyOptionsValues,bodyOptionsIndex, index+1);
            }else{
                processComboLast(0);
                return;
            }
        }
    }

    /**
     * Finds the first product row whose skuname column matches the selected SKU, ignoring case,
     * and copies its MRP, tank, heating and warranty values into the read-only fields.
     */
    @Override
    protected void processComboLast(int minIndex) {
        if(gProcessed != 1)
            return;

        getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        final String bodyOptionsHeaders[] = new String[]{"modelname","capacity","bodytype","smartbath","skuname","puropod"};
        final String bodyOptionsValues[] = new String[]{"Model Name","Capacity","Body Type","Smart Bath","SKU Name","Pure POD"};
        int bodyOptionsIndex[] = new int[]{0,1,2,3,4,5};

        // skuname is option 4, and its entry in bodyOptionsIndex gives product-list column 4 to
        // compare.
        int indexh = svUtils.getHeaderIndex("skuname", Arrays.asList(bodyOptionsHeaders));
        int index = (bodyOptionsIndex)[indexh];
        String value = ((Spinner) findViewById(svUtils.findMap(gDataMapping, "skuname"))).getSelectedItem().toString();
        // gFirstValues is one flat list of rows, each numHearders long, so row i starts at i times
        // that count. With 13 headers the third row starts at 26, and its MRP at column 12 is
        // entry 38.
        int numHearders = gFirstHeaderValues.size();
        int numRows = gFirstValues.size() / numHearders;
        int strt = 0;
        for(int i = 0;i < numRows;i++){
            if(value.compareToIgnoreCase(gFirstValues.get(strt + index)) == 0){
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "mrp"))).setText(gFirstValues.get(strt + 12));
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "tank"))).setText(gFirstValues.get(strt + 6));
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "heating"))).setText(gFirstValues.get(strt + 7));

                ((EditText)findViewById(svUtils.findMap(gDataMapping, "wtank"))).setText(gFirstValues.get(strt + 9));
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "wheating"))).setText(gFirstValues.get(strt + 10));
                ((EditText)findViewById(svUtils.findMap(gDataMapping, "woverall"))).setText(gFirstValues.get(strt + 11));

                // Only the first matching row is used; with no match the fields keep their
                // previous values.
                break;
            }
            strt += gFirstHeaderValues.size();
        }
    }


    /**
     * Toolbar back and the system back key both just close the screen.
     */
    @Override
    protected void showBack() {
        finish();
    }

    @Override
    protected void showNext() {

        // Checks the required fields through the template, and any nonzero result aborts. Every
        // early return in this method clears gIsAdding so the upload button works again.
        if(checkAllDataAndAdd("audit") != 0) {
            gIsAdding = false;
            return;
        }

        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String type = prefs.getString("type", "error");

        //Validation for selling price

        String mrp = ((EditText) findViewById(svUtils.findMap(gDataMapping, "mrp"))).getText().toString();
        int qty = 0;

        // In non-Flexi layouts quantity is mapped with view id -1, so the quantity is taken as 1.
        int id = svUtils.findMap(gDataMapping, "quantity");

        if(id == -1)
            qty = 1;
        else
            qty = svUtils.toINT(((EditText) findViewById(svUtils.findMap(gDataMapping, "quantity"))).getText().toString());

        // DSO and PHO users may enter up to 100 units, others up to 50; for other users 50 passes
        // and 51 is rejected.
        int qtylimit = 50;
        if(type.toUpperCase().compareToIgnoreCase("DSO") == 0 || type.toUpperCase().compareToIgnoreCase("PHO") == 0) {
            qtylimit = 100;
        }
        if(qty > qtylimit) {
            sendhandlerMessage(9999, "Maximum Quantity is " + qtylimit);
            gIsAdding = false;
            return;
        }
        String soldprice = ((EditText) findViewById(svUtils.findMap(gDataMapping, "sellingprice"))).getText().toString();
        double dmrp = svUtils.toDouble(mrp);
        double dsoldprice = svUtils.toDouble(soldprice);
        // Sold price must lie between half the MRP and the MRP, both ends included; with MRP
        // 12000, 6000 through 12000 pass and 5999 fails.
        if(dsoldprice < 0.5 * dmrp) {
            sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
            gIsAdding = false;
            return;
        }
        if(dsoldprice > dmrp) {
            sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
            gIsAdding = false;
            return;
        }

        String outletType = prefs.getString("outlettype","error");

        // MT and RCS outlets skip the invoice image check; other outlets need the invoice image,
        // or the checkImages message is shown.
        if(outletType.compareToIgnoreCase("MT") == 0 || outletType.compareToIgnoreCase("RCS") == 0){
        }else {
            String msg = checkImages(new String[]{"invoiceimage"}, new String[]{"Invoice Image"});
            if (msg.length() != 0) {
                gIsAdding = false;
                sendhandlerMessage(9999, msg);
                return;
            }
        }

        // amount is saved for the Internal amount mapping that startDataForUpdate reads; a sold
        // price of 6000 with quantity 2 stores 12000.0.
        editor.putString("amount",""+(dsoldprice * qty));
        editor.commit();

        startDataForUpdate();
    }

    /**
     * Shows an indeterminate progress dialog, then builds and sends one row on a worker thread;
     * every outcome dismisses the dialog and clears gIsAdding.
     */
    protected void startDataForUpdate(){
        final ProgressDialog ringProgressDialog = new ProgressDialog(mCurrentActivity);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Updating....");
        ringProgressDialog.show();

        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
                    String id = null;
                    if (prefs != null) {
                        id = prefs.getString("code", "error");
                        prefs.getString("outletname", "error");
                        prefs.getString("outletcode", "error");
                        prefs.getString("outlettype", "error");
                        prefs.getInt("sssid", -1);
                        prefs.getString("name", "error");
                    }
                    // A missing or default code means there is no stored login, so the upload
                    // stops with a session message.
                    if (id == null || id.length() < 1 || id.compareToIgnoreCase("error") == 0) {
                        ringProgressDialog.dismiss();
                        sendhandlerMessage(9999, "Session Expired.Login Again");
                        gIsAdding = false;
                        return;
                    }

                    List<String> addData = new ArrayList<>();
                    List<String> addDataH = new ArrayList<>();

                    // The order id is the user's code and svUtilities.getCompleteDateTime()
                    // wrapped in A at both ends, and it is shown to the user on success.
                    String orderid = ("A" + id + svUtilities.getCompleteDateTime() + "A");
                    addData.add(orderid);
                    addDataH.add("orderid");

                    // The fixed leading columns come from the visible employee and outlet fields,
                    // so an employee picked by a team leader is what gets sent.
                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"empuin"));
                    addDataH.add("uin");

                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"empname"));
                    addDataH.add("name");

                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"etl"));
                    addDataH.add("tl");

                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"eoutletcode"));
                    addDataH.add("outletcode");

                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"eoutletname"));
                    addDataH.add("outletname");

                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"eoutlettype"));
                    addDataH.add("outlettype");

                    addData.add(svUtilities.getFormattedTime());
                    addDataH.add("time");

                    sendhandlerMessage(1, "Extracting data....");
                    // Next comes one column per gDataMapping entry, in the order onCreate added
                    // them and named by the mapping's field name. The field type decides how the
                    // view is read: Edit, Combo and List prefixes ignore case, Date and Time
                    // prefixes are case-sensitive, Internal comes from preferences, and any other
                    // type sends empty text.
                    for (int i = 0; i < gDataMapping.size(); i++) {
                        int viewid = gDataMapping.get(i).mId;
                        String actfieldname = gDataMapping.get(i).mFieldName;
                        String fieldType = gDataMapping.get(i).mFieldType;

                        String val = "";
                        if (fieldType.toUpperCase().startsWith("EDIT")) {
                            val = ((EditText) findViewById(viewid)).getText().toString();
                        } else if (fieldType.toUpperCase().startsWith("COMBO")) {
                            Spinner spn = findViewById(viewid);
                            val = spn.getSelectedItem().toString();
                        } else if (fieldType.toUpperCase().startsWith("LIST")) {
                            RadioGroup group = findViewById(viewid);
                            int selectedId = group.getCheckedRadioButtonId();
                            val = ((RadioButton) findViewById(selectedId)).getText().toString();
                        } else if (fieldType.compareToIgnoreCase("Other") == 0 || fieldType.compareToIgnoreCase("IMAGE") == 0) {
                            val = "";
                        } else if (fieldType.startsWith("Date")) {
                            val = ((TextView) findViewById(viewid)).getText().toString();
                        } else if (fieldType.startsWith("Time")) {
                            val = ((TextView) findViewById(viewid)).getText().toString();
                        } else if (fieldType.compareToIgnoreCase("internal") == 0) {
                            val = prefs.getString(actfieldname, "");
                        }
                        addData.add(val);
                        addDataH.add(actfieldname);
                    }

                    // Then come the trailing fixed columns: the TL code repeated as tlid, and
                    // constant values for access, accepted, scanned, deleted and approved.
                    addData.add(svUtils.findValueText(mCurrentActivity, gDataMapping,"etl"));
                    addDataH.add("tlid");
                    addData.add("");
                    addDataH.add("apmid");

                    addData.add("na");
                    addDataH.add("access");

                    addData.add("YES");
                    addDataH.add("accepted");

                    addData.add("NO");
                    addDataH.add("scanned");

                    addData.add("0");
                    addDataH.add("deleted");

                    addData.add("0");
                    addDataH.add("approved");

                    // The invoice image value is read from preferences, and the text error is sent
                    // if the key is absent.
                    addData.add(prefs.getString("invoiceimage","error"));
                    addDataH.add("invoiceimage");

                    // rowno is sent as the formula text =Row() rather than a number.
                    addData.add("=Row()");
                    addDataH.add("rowno");

                    addData.add("0");
                    addDataH.add("modifiedtime");

                    String sheetname = "data";
                    String lastRow = "";
                    svGoogleTokenServer svgt = new svGoogleTokenServer(mCurrentActivity, mMessenger);
                    // When the result is 1 the form data is cleared through svUtils.clearAllData
                    // and message 31 carries the order id; any other result reports failure and
                    // leaves the form as it is.
                    if (svgt.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL, lastRow, addDataH, addData, sheetname) == 1) {
                        svUtils.clearAllData(mCurrentActivity);
                        sendhandlerMessage(31, "Sale Placed ID = " + orderid);
                    } else {
                        sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
                    }
                    gIsAdding = false;
                    ringProgressDialog.dismiss();

                } catch (Exception ex) {
                    // Any exception thrown while reading fields or sending ends here and reports
                    // failure with its message.
                    gIsAdding = false;
                    sendhandlerMessage(9999, "Unable to update data." + ex.getMessage());
                    ringProgressDialog.dismiss();
                }
            }
        });
        uploadThread.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The employee button opens the picker directly. Every other button is the upload, guarded by
     * a 2000 ms debounce on mLastClickTime and by gIsAdding, which stays true until the upload
     * path finishes or fails.
     */
    @Override
    protected void buttonClickedCallback(int id) {
        if (id == gButtonSelectEMp)
            selectEmployeeClick();
        else {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (gIsAdding)
                return;//Drop all other clicks
            else
                gIsAdding = true;
            showNext();
        }
    }

    /**
     * Opens the employee picker over gEmpHeaderValues and gEmpValues. On OK the first confirmed
     * value is used as the flat index where the chosen record starts in gEmpValues, and fields are
     * copied from fixed offsets: with a start of 40, empname gets entry 50 and etl gets entry 59.
     */
    protected void selectEmployeeClick(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                svSelectDialogSC sd = new svSelectDialogSC(mCurrentActivity,mCurrentActivity, gEmpHeaderValues, gEmpValues, "0,14,10", new svDialogInterface() {
                    @Override
                    public void onOKPressed(List<String> confdata) {
                        int row = svUtils.toINT(confdata.get(0));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int viewid = svUtils.findMap(gDataMapping, "empuin");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 0));

                                viewid = svUtils.findMap(gDataMapping, "empname");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 10));

                                viewid = svUtils.findMap(gDataMapping, "eoutletcode");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 12));

                                viewid = svUtils.findMap(gDataMapping, "eoutletname");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 14));

                                viewid = svUtils.findMap(gDataMapping, "eoutlettype");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 15));

                                viewid = svUtils.findMap(gDataMapping, "etl");
                                ((EditText)findViewById(viewid)).setText(gEmpValues.get(row + 19));

                            }
                        });
                    }

                    @Override
                    public void onCancelPressed(String text) {
                    }
                });
                sd.setTitle("Select");
                sd.setSelector(8);
                sd.LoadData();
                sd.show();
            }
        });
    }
}
