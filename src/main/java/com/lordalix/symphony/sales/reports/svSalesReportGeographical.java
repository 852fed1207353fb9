/*
 * Shows one level of a drill-down sales report and opens the next level when the user taps a row.
 * The integer "Level" from the launching intent, kept across recreation, decides the data source
 * and layout. Level 8 reads a day's store-location records from the mobile server. Any other level
 * reads the spreadsheet worksheet with that number through the token server. Both sources fill the
 * inherited gHeaderValues and gValues, and customeLoader turns that flat list into HTML tables and
 * bar charts. processClick starts this same activity again one level deeper, filtered by the
 * tapped row's first column.
 */
package com.lordalix.symphony.sales.reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svSalesReportGeographical extends svReportCombo{

    /**
     * Holds this activity so the anonymous Runnable in startLoading can pass it as a Context.
     */
    svSalesReportGeographical gSalesUpdateActivity;
    /**
     * Report depth. Values 2 to 7 index the level labels in customeLoader, and 8 selects the
     * store-location layout; processClick hands level+1 to the next screen.
     */
    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity=this;
        // customeLoader writes every row into this table, so it is created before startLoading
        // runs.
        mStockViewTable=new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
        // On a fresh start the level comes from the intent extras; after recreation it comes from
        // the bundle written in onSaveInstanceState, so a rotated screen reloads the same level.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gLevelValue=extras.getInt("Level");
        } else { gLevelValue= savedInstanceState.getInt("Level");}
        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same "Level" key that onCreate reads back.
        savedInstanceState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void startLoading(){

        final ProgressDialog progress = new ProgressDialog(gSalesUpdateActivity);
        progress.setIndeterminate(true);
        progress.setMessage("Connecting to Server..");
        progress.show();

        // Network access runs off the UI thread, and results go back only through
        // sendhandlerMessage: code 23 for success, 9999 with an error text otherwise.
        Thread background = new Thread(new Runnable() {
            public void run() {
                int result=0;

                String url;
                // Level 8 reads a per-month table whose name joins the month and year from
                // svUtilities, and it narrows the inherited gQuery to today's date by appending an
                // AND clause.
                if(gLevelValue==8){
                    int day=svUtilities.getDay();
                    String month=svUtilities.getMonth();
                    int year=svUtilities.getYear();

                    String tablename="storelocation_" +month+"_"+year;
                    String todaydate=svUtilities.getFormattedDate(day,Integer.parseInt(month),year);

                    String query=gQuery+" AND date="+todaydate;
                    result=svMobileServer.getDatafromServer(mMessenger, tablename, "data",query,gHeaderValues, gValues, "", false, "");
                    // Any result other than 1 ends here with one generic message, so the 2 and 0
                    // branches below are reached only from the spreadsheet path.
                    if(result!=1){
                        progress.dismiss();
                        sendhandlerMessage(9999,"Unable to get data.");
                        return;
                    }
                }else{
                    // The level number doubles as the worksheet position in the feed address built
                    // from gBookname.
                    url= "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + gLevelValue + "/private/full";
                    result = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger).getDatafromServer(url, gQuery, gHeaderValues, gValues, "", false);
                }

                // Result codes: 1 means data arrived, 2 means no rows, 0 means the connection
                // failed, and any other value gets a generic fetch error.
                if(result==1){
                    sendhandlerMessage(23,"update");
                    progress.dismiss();
                }else if(result==2){
                    sendhandlerMessage(9999,"No Data Found.");
                    progress.dismiss();
                }else{
                    if(result==0){
                        sendhandlerMessage(9999,"Could Not Connect.");
                    }else{
                        sendhandlerMessage(9999,"Unable to Fetch Data.");
                    }
                    progress.dismiss();
                    return;
                }
            }
        });
        background.start();
    }

    @Override
    protected void customeLoader(){
        // Starts from an empty table, so the level 8 layout and the summary layout both begin
        // clean.
        mStockViewTable.reset();
        if(gLevelValue==8) {

            // Seventeen header cells, matching the seventeen record columns 2 to 18 that the loop
            // below reads.
            mStockViewTable.createRow();
            mStockViewTable.addHView("Time", Color.BLACK);
            mStockViewTable.addHView("Outlet", Color.BLACK);
            mStockViewTable.addHView("Outlet Code", Color.BLACK);
            mStockViewTable.addHView("Distributor", Color.BLACK);
            mStockViewTable.addHView("Microdistributor", Color.BLACK);
            mStockViewTable.addHView("Outlet Target", Color.BLACK);
            mStockViewTable.addHView("Counter Vol", Color.BLACK);
            mStockViewTable.addHView("Counter Value", Color.BLACK);
            mStockViewTable.addHView("      Order       ", Color.BLACK);
            mStockViewTable.addHView("Total", Color.BLACK);
            mStockViewTable.addHView("Remarks", Color.BLACK);
            mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
            mStockViewTable.addHView("Address", Color.BLACK);
            mStockViewTable.addHView("Location", Color.BLACK);
            mStockViewTable.addHView("IMEI", Color.BLACK);
            mStockViewTable.addHView("Stock", Color.BLACK);
            mStockViewTable.addHView("Total Stock", Color.BLACK);
            mStockViewTable.addRow();
            int index=0;
            // gValues is a flat row-major list with gHeaderValues.size() entries per record, and
            // integer division drops any incomplete trailing record. index is the offset of the
            // current record's first column.
            for (int i = 0; i < gValues.size()/gHeaderValues.size(); i++) {
                mStockViewTable.createRow();
                // Columns 0 and 1 of each record are not shown, and each record needs at least 19
                // columns.
                for (int j = 2; j <= 18; j++) {
                    if(j==15){
                        // location column holds comma separated coordinates
                        String[] locs=gValues.get(index+j).split(",");
                        // Both parts must parse as numbers: a value without a comma fails at the
                        // array index, and non-numeric text makes parseDouble throw.
                        Double latitude= Double.parseDouble(locs[0]);
                        Double longitude=Double.parseDouble(locs[1]);
                        mStockViewTable.addLocation(latitude,longitude,Color.BLACK);
                    }else{
                        // Each cell is HTML-escaped before it enters the table markup.
                        mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+j))+" ", Color.BLACK);
                    }
                }
                index += gHeaderValues.size();
                mStockViewTable.addRow();
            }
        }else {

            int rows = gValues.size() / gHeaderValues.size();
            String[] tempheader;
            // The level must be 2 to 7 here, otherwise the subtraction indexes outside this
            // six-entry array.
            String[] levels={"Zone","State","Branch","City","UIN","UIN"};
            // Levels 2 to 7 index this array. 2 maps to Zone, 6 and 7 map to UIN.
            String level=levels[gLevelValue-2];

            // Seven labels match the seven column indices in arr. At level 6 the second column
            // shows a name instead of a reportee count.
            tempheader = new String[]{level, "Reportees", "Tgt AC", "MTD AC", "Tgt REF","MTD  Ref","MTD Air P"};

            if (gLevelValue == 6) {
                tempheader[1] = "Name";
            }

            // Each index array passed to createRowDataAuto has one entry per header label and
            // picks record columns. Every section starts with column 0, the geographic label.
            int[] arr = new int[]{0, 1, 2, 3, 4, 5,6};
            createRowDataAuto(0, arr, rows, gHeaderValues.size(), tempheader, "Tgt vs Ach");
            createBarChart(2, 3, tempheader, "Tgt Vs Ach - AC", R.id.graphbar);
            createBarChart(4, 5, tempheader, "Tgt Vs Ach - Ref", R.id.graphbar1);
            String[] tempheader2 = new String[]{level, "Reportees", "Fixed", "Inverter"};
            String[] tempheader1 = new String[]{level, "Reportees", "SAC", "WAC"};

            // rows2, rows3, rows5 and rows6 all equal rows, because gValues does not change during
            // this method.
            int rows2 = gValues.size() / gHeaderValues.size();
            createRowDataAuto(0, new int[]{0, 7, 8, 9}, rows2, gHeaderValues.size(), tempheader1, "AC Sales Breakup");
            createBarChart(2, 3, tempheader1, "AC Sales Breakup", R.id.graphbar2);

            int rows3 = gValues.size() / gHeaderValues.size();
            createRowDataAuto(0, new int[]{0, 7, 11, 12}, rows3, gHeaderValues.size(), tempheader2, "Compressor");
            createBarChart(2, 3, tempheader2, "Compressor", R.id.graphbar3);
            String[] tempheader3 = new String[]{level, "Reportees", "1 Ton", "1.2 T", "1.5T ", "1.8 T", "2 T"};

            int rows5 = gValues.size() / gHeaderValues.size();
            createRowDataAuto(0, new int[]{0, 13, 14, 15, 16, 17, 18}, rows5, gHeaderValues.size(), tempheader3, "SAC Tonnage");
            createBarChart(2, 6, tempheader3, "SAC Tonnage", R.id.graphbar4);

            String[] tempheader4 = new String[]{level, "Reportees", "1 Ton", "1.1 T", "1.2 T ", "1.5 T", "2 T"};
            int rows6 = gValues.size() / gHeaderValues.size();
            createRowDataAuto(0, new int[]{0, 19, 20, 21, 22, 23, 24}, rows6, gHeaderValues.size(), tempheader4, "WAC Tonnage");
            createBarChart(2, 6, tempheader4, "WAC Tonnage", R.id.graphbar5);


            String[] tempheader5 = new String[]{level, "Reportees", "0-30k", "30k-50k", "50k-70k", "70k-1L", "Above 1L"};


            String[] tempheader6 = new String[]{level, "Reportees", "CASSETTE", "KAZE", "REIDAN", "SUMMER", ""};

            // Price Range reuses rows6, shows record columns 25 to 30 under tempheader5's seven
            // labels, and gets no bar chart.
            createRowDataAuto(0, new int[]{0, 25, 26, 27, 28, 29, 30}, rows6, gHeaderValues.size(), tempheader5, "Price Range");


            mStockViewTable.createRow();
            // The trailing 7 matches the seven columns of the series tables that follow.
            mStockViewTable.addHView("<H3>Cassette / WAC Series</H3>", Color.BLACK,7);
            mStockViewTable.addRow();

            if (gLevelValue == 6) {
                tempheader6[1] = "Name";
            }
            mStockViewTable.createRow();
            for (int j = 0; j < tempheader6.length; j++) {
                mStockViewTable.addHView(tempheader6[j], Color.BLACK);
            }
            mStockViewTable.addRow();
            // This table is built by hand so each row carries a click handler. The handler passes
            // the record's offset, which processClick parses back; with 42 header values, for
            // example, the second row sends "42".
            int index=0;
            int[] total={0,0,0,0,0,0,0,0,0};
            for (int i = 0; i < gValues.size()/gHeaderValues.size(); i++) {
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + index + "')");
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+0)), Color.BLACK);
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+31)), Color.BLACK);
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+32)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+33)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+34)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+35)), Color.BLACK);
                mStockViewTable.addView("", Color.BLACK);

                // total[j] sums record column 30+j, which is shown in position j of the row, so
                // each total sits under its values: j=1 sums column 31 and j=5 sums column 35.
                // Slot 6 stays 0 under the blank seventh header.
                for (int j = 1; j < 6; j++) {
                    total[j]+=svUtils.toINT(gValues.get(index+j+30));
                }

                index += gHeaderValues.size();
                mStockViewTable.addRow();
            }

            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);

            // Seven cells in all: the label plus total[1] to total[6].
            for (int j = 1; j < 7; j++) {
                mStockViewTable.addView(""+total[j], Color.BLACK);
            }
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("<H4></H4>", Color.BLACK,7);
            mStockViewTable.createRow();
            mStockViewTable.createRow();
            mStockViewTable.addHView("<H3>SAC Series</H3>", Color.BLACK,7);
            mStockViewTable.addRow();
            String[] tempheader7 = new String[]{level, "Reportees", "KASHIKOI", "MERAI", "RIDAA", "ZUNOH","TOUSHI"};

            if (gLevelValue == 6) {
                tempheader7[1] = "Name";
            }
            mStockViewTable.createRow();
            for (int j = 0; j < tempheader7.length; j++) {
                mStockViewTable.addHView(tempheader7[j], Color.BLACK);
            }
            mStockViewTable.addRow();
            index=0;
            // Totals restart from zero for the SAC table.
            total=new int[]{0,0,0,0,0,0,0,0,0};
            for (int i = 0; i < gValues.size()/gHeaderValues.size(); i++) {
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + index + "')");
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+0)), Color.BLACK);
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+36)), Color.BLACK);
                mStockViewTable.addLView(TextUtils.htmlEncode(gValues.get(index+37)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+38)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+39)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+40)), Color.BLACK);
                mStockViewTable.addView(TextUtils.htmlEncode(gValues.get(index+41)), Color.BLACK);


                // Here the six value columns are 36 to 41, so total[j] sums column 35+j, again
                // under display position j.
                for (int j = 1; j < 7; j++) {
                    total[j]+=svUtils.toINT(gValues.get(index+j+35));
                }

                index += gHeaderValues.size();
                mStockViewTable.addRow();
            }

            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);
            for (int j = 1; j < 7; j++) {
                mStockViewTable.addView(""+total[j], Color.BLACK);
            }
            mStockViewTable.addRow();


            // Empty H4 cells spanning seven columns add vertical space after the last table.
            mStockViewTable.createRow();
            mStockViewTable.addView("<H4></H4>", Color.BLACK,7);
            mStockViewTable.createRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("<H4></H4>", Color.BLACK,7);
            mStockViewTable.createRow();

        }
        // Runs for both layouts, after all rows have been added.
        mStockViewTable.closetable();
    }
    
    @Override
    protected void processClick(String mentryID){
        // Level 7 rows are the deepest drill-down, so tapping them opens nothing.
        if(gLevelValue==7){
            return;
        }

        this.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        // mentryID is the record offset embedded by createInterfaceRow, so gValues.get(index) is
        // the first column of the tapped record: its zone, state, branch, city or UIN.
        int index=svUtils.toINT(mentryID);
        String uinID=gValues.get(0+index);
        Intent svIntent;
        svIntent = new Intent(this, svSalesReportGeographical.class);
        svIntent.putExtra("Book", "YOUR_SPREADSHEET_ID");
        // The next screen is one level deeper. For example, a tap on value v at level 3 opens
        // level 4 with Query state="v", and that screen labels its first column Branch.
        svIntent.putExtra("Level", gLevelValue+1);

        // Zone, state, branch and city values are wrapped in double quotes, while UIN values are
        // passed unquoted.
        if(gLevelValue==2){
            svIntent.putExtra("Query", "zone=\""+uinID+"\"");
        } else if(gLevelValue==3){
            svIntent.putExtra("Query", "state=\""+uinID+"\"");
        } else if(gLevelValue==4){
            svIntent.putExtra("Query", "branch=\""+uinID+"\"");
        }else if(gLevelValue==5){
            svIntent.putExtra("Query", "city=\""+uinID+"\"");
        } else if(gLevelValue==6){
            svIntent.putExtra("Query", "uin="+uinID);
        } else if(gLevelValue==7){
            svIntent.putExtra("Query", "uin="+uinID);
        }
        // These extras set up the inherited report screen; the new activity reads Level in
        // onCreate.
        svIntent.putExtra("ShowButton", false);
        svIntent.putExtra("CustomLoader",true);
        svIntent.putExtra("Columnvalues","");
        svIntent.putExtra("Selector","");
        svIntent.putExtra("Fixed",true);
        svIntent.putExtra("NoSelector",true);
        svIntent.putExtra("Title","Sales Summary");
        startActivity(svIntent);
    }

}
