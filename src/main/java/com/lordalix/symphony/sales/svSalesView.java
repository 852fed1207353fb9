/*
 * Shows sales records for the signed-in user as HTML cards, filtered by month, year and search
 * text, and exports them to CSV. onCreate reads the user's code and type from shared preferences
 * to choose the query. It then adds the search box, the month and year combos and the employee/day
 * selector, and starts the first load. The inherited template fills gFirstHeaderValues and
 * gFirstValues, a flat list that holds one row after another. firstLoadCompleted and the search,
 * combo and button callbacks call showPending, which rebuilds the cards; each card's link sends
 * Details:<offset> back through processInsideCustom1, which opens the full record in a dialog.
 */
package com.lordalix.symphony.sales;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svHTMLBSTable;
import com.lordalix.symphony.svActivity.svHTMLTable;
import com.lordalix.symphony.svContainer.svDisplayTable;
import com.lordalix.symphony.template.svReportsInputTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svSalesView extends svReportsInputTemplate
{
    svSalesView mCurrentActivity;
    private int gProcessed;
    private int gIndex;
    private boolean gEnableEdit;
    private int gMonthID;
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        mCurrentActivity=this;
        gSilentMode=true;
        gProcessed=0;

        SharedPreferences prefs =  getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String code=prefs.getString("code","error");
        String utype=prefs.getString("type","error");

        findViewById(R.id.txtHeader).setVisibility(View.GONE);
        // Default query: rows with L above zero whose B column equals the user's code; the type
        // checks below may replace it.
        gFirstQuery="Select * where L>0 AND B="+code;
        gFirstComboUrl=svServerPaths.APP_SALE_PUNCH_URL;
        gCacheFileName="";
        gFirstSheetName="data";

        // Type match ignores case: HO gets every row, Team Leader gets rows whose D equals the
        // code, and D3 Manager gets rows in the named AX group; any other type keeps the default.
        if(utype.compareToIgnoreCase("HO")==0)gFirstQuery="Select *";
        else if(utype.compareToIgnoreCase("Team Leader")==0)
            gFirstQuery="Select * where D="+code;
        else if(utype.compareToIgnoreCase("D3 Manager")==0)
            gFirstQuery="Select * where AX='D3 - Consumer Sales'";

        addSearchBox("Activity Data ",4);
        // addComboBox returns the id of the year spinner, and the month spinner has the id just
        // before it, which is why later lookups use gMonthID-1.
        gMonthID=addComboBox("Month##Year",R.array.arraymonthnames,R.array.arrayyearnames,4);
        String[] monthNames = {"January","Febuary","March","April","May","June","July","August","September","October","November","December" };
        registerComboChange(gMonthID-1);registerComboChange(gMonthID);
        // Preselects the current month and year; monthNames is indexed with getMonthNo()-1, so a
        // month number of 1 selects January.
        updateInputRow("ComboR",gMonthID-1,monthNames[svUtilities.getMonthNo()-1],null);
        updateInputRow("ComboR",gMonthID,""+svUtilities.getYear(),null);
        addSelectComboBox("Employee","Day","name","day",4,true);
        startFirstLoadingQ("salesview_copy");

        findViewById(R.id.tablerowcontrolsspecial).setVisibility(View.VISIBLE);
    }

    @Override
    protected void donwloadSpecialClicked() {
        // The month part is the spinner position plus one and the year part is the selected text,
        // so March gives ReportSales_3_ followed by the year.
        String filename="ReportSales"+
                "_"+(((Spinner)findViewById(gMonthID-1)).getSelectedItemPosition()+1)+
                "_"+((Spinner)findViewById(gMonthID)).getSelectedItem().toString();

        svUtils.csvsaveopen(mCurrentActivity,filename,gFirstHeaderValues,gFirstValues);
    }

    @Override
    protected void comboSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Redraws only after the combo boxes report initialised, so selection events fired while
        // they are being filled do not render.
        if(gComboBoxSelectInitiized)showPending("");
    }
    @Override
    protected void firstLoadCompleted()
    {
        showPending("");
    }

    @Override
    protected void searchTextChanged(String t)
    {
        showPending(t.toUpperCase());
    }

    @Override
    protected void buttonClickedCallback(int btntext) {
        if(gComboBoxSelectInitiized)showPending("");
    }

    /**
     * Rebuilds every card from scratch and loads the result as the page; a row is shown only if
     * isFilterPart returns false and it passes the search and month/year checks.
     */
    protected void showPending(String search) {
        mHTMLBSTables.reset();
        // Without headers the row width is zero, so it stops here before the division below.
        if(gFirstHeaderValues.size()==0)return;
        int monthid=((Spinner)findViewById(gMonthID-1)).getSelectedItemPosition();
        String yearid=((Spinner)findViewById(gMonthID)).getSelectedItem().toString();
        svHTMLBSTable hm=mHTMLBSTables.addNewBLock("LeadsTable");
        try {
            // Row count is values divided by row width: with 40 headers and 120 values there are
            // three rows, starting at ptr 0, 40 and 80. Each skip path must still advance ptr by
            // the row width, or later rows would be read from the wrong offsets.
            int size=gFirstValues.size()/gFirstHeaderValues.size();
            int ptr=0;
            for(int i=0;i<size;i++)
            {
                if(isFilterPart(ptr))
                {
                    ptr+=gFirstHeaderValues.size();
                    continue;
                }
                // The searchable text is the uppercased join of columns 1, 7, 5, 8, 9, 10 and 24,
                // with a space only after column 1; gSearchString is matched as a substring of it.
                String searchingstring=(gFirstValues.get(ptr+1)+" "+gFirstValues.get(ptr+7)+gFirstValues.get(ptr+5)+gFirstValues.get(ptr+8)+gFirstValues.get(ptr+9)+gFirstValues.get(ptr+10)+gFirstValues.get(ptr+24)).toUpperCase();

                if(gSearchString.length()>0)
                    if(!searchingstring.contains(gSearchString))
                    {
                        ptr+=gFirstHeaderValues.size();
                        continue;
                    }
                // Column 32 holds the month as a number from 1, while the spinner position is zero
                // based, so March at position 2 matches 3.
                if(svUtils.toINT(gFirstValues.get(ptr+32))!=(monthid+1))
                {
                    ptr+=gFirstHeaderValues.size();
                    continue;
                }
                // Column 33 is the year, compared as an integer with the selected year text.
                if(svUtils.toINT(gFirstValues.get(ptr+33))!=svUtils.toINT(yearid))
                {
                    ptr+=gFirstHeaderValues.size();
                    continue;
                }
                hm.createCard("border border-warning");
                hm.openCardSection("card-header bg-warning font-weight-bold");
                hm.addSpan(" Sales Data for "+gFirstValues.get(ptr+2)+" on "+gFirstValues.get(ptr+6),"float-left");
                hm.closeCardSection();
                hm.openCardSection("card-body");

                String state=gFirstValues.get(ptr+4);
                svHTMLTable mSubtable=new svHTMLTable(true,"table table-striped table-bordered");
                mSubtable.createAndAddRowData("Category",gFirstValues.get(ptr+8),3);
                mSubtable.createAndAddRowData("SKU",gFirstValues.get(ptr+9),"Serial No",gFirstValues.get(ptr+12));
                mSubtable.createAndAddRowData("MRP",gFirstValues.get(ptr+16),"SP",gFirstValues.get(ptr+13));
                mSubtable.createAndAddRowData("Quantity",gFirstValues.get(ptr+11),"Amount",gFirstValues.get(ptr+14));
                mSubtable.createAndAddRowData("Cust Name",gFirstValues.get(ptr+18),3);
                mSubtable.createAndAddRowData("Cust No",gFirstValues.get(ptr+19),3);
                mSubtable.createAndAddRowData("Invoice No",gFirstValues.get(ptr+15),3);
                mSubtable.createRowWhite();
                // The invoice image is added only when column 23 holds a Google Docs link.
                if(gFirstValues.get(ptr+23).contains("https://docs.google.com/uc"))
                    mSubtable.addImageLink("Invoice",gFirstValues.get(ptr+23),3);
                mSubtable.addRow();
                mSubtable.addViewB("All Details");
                // The link carries ptr, the row's start offset in the flat list rather than its
                // row number; processInsideCustom1 gets it back as gIndex.
                mSubtable.addInterfaceLViewS("Click Here", "callCustom1", "Details:" + ptr, 3);
                mSubtable.addRow();
                mSubtable.closetable();
                hm.addHTML(mSubtable.getData());
                hm.closeCard();
                hm.closeContainer();
                ptr+=gFirstHeaderValues.size();
            }
        } catch (Exception e) {e.printStackTrace(); }
        String html=hm.getHTML();

        // Clears any earlier Details selection before the page is reloaded.
        gIndex=-1;
        loadDataHTMLWithInterfaceCSS(mCurrentActivity,true,html);
    }

    @Override
    protected void processInsideCustom2(String result) {
    }

    @Override
    protected void processInsideCustom1(String result) {

        // Callback text has the form action:number, as in Details:80; with fewer than two parts
        // nothing happens.
        final String data[]=result.split(":");
        if (data.length<2) return;
        gIndex=svUtils.toINT(data[1]);

        if(data[0].compareToIgnoreCase("GoBack")==0)
        {
            finish();
            return;
        }
        if(data[0].compareToIgnoreCase("Reject")==0)
        {
        }
        if(data[0].compareToIgnoreCase("Approve")==0)
        {
        }
        if(data[0].compareToIgnoreCase("Details")==0)
        {
            // The dialog is built on the UI thread whichever thread delivers the callback, and it
            // reads gIndex, the row offset parsed above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    svDisplayTable displist=new svDisplayTable(mCurrentActivity,gFirstHeaderValues,gFirstValues,"",gIndex);
                    displist.setTitle("Call Details");
                    displist.initializeData();
                    displist.show();
                }
            });
        }
    }

}
