/*
 * Loads one sales-trade sheet for a level and code and shows it as a run of sections, each a table
 * with a totals row followed by a bar chart of those totals. loadData chooses the sheet, query and
 * cache file and starts svDataLoader. showData then reads the loaded values, which arrive as one
 * flat list with mHeaders.size() cells per row. createRowDataAuto fills gTotals for a section and
 * createBarChartAnaly reads them straight after, so each chart has to follow its own table.
 * Tapping a row opens svSalesTradewise with that row's code.
 */
package com.lordalix.symphony.sales.tradewise.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.fragments.svFragmentTemplate;
import com.lordalix.symphony.sales.tradewise.svSalesTradewise;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.svHelpers.svCacheHelper;
import com.lordalix.symphony.svHelpers.svDataHelperSalesTrade;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.template.svDataLoader;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate{
    /**
     * Level and trade from the most recent loadData call; row click listeners read them when
     * tapped, not when created.
     */
    int 	mLevel;
    /**
     * Context of the container view, kept so row taps can start the next activity.
     */
    Context thisContext;
    svGrid2DThemed mGridLayout;
    svDataLoader mDataLoader;
    String  mTrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisContext = container.getContext();

        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try
        {
            thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            // If building the grid throws, the message is shown in a dialog and mGridLayout is
            // left unassigned.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);
        }
        catch(Exception e)
        {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }



        return gView;
    }


    /**
     * Builds the request and starts the loader; showData should only run once this loader has
     * filled mValues and mHeaders.
     */
    public void loadData(svContext pContext, int pLevel, String pCode, String pTrade){
        mLevel = pLevel;
        mTrade  = pTrade;

        mDataLoader = new svDataLoader(pContext);

        String url                     = (svServerPaths.APP_SALESREPORTDHEET_TRADE_PANINDIA);
        SharedPreferences preferences  = pContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String userType                = preferences.getString("type", "0");

        // The cache name joins the cache prefix, level, code and user type, and line below appends
        // user type, code and today's date again: level 2, code X, type T gives prefix + "2XT" +
        // "TX" + date.
        String cachefileWOD = svCacheHelper.getSalesTradeCache() + pLevel + pCode + userType;

        int SheetNo = svDataHelperSalesTrade.getSalesSheetLevel(pLevel);
        String query = svDataHelperSalesTrade.getSalesTradeQuery(pLevel, pCode, pTrade);
        // The sheet number replaces the 1 before "/private/full", so sheet 3 gives
        // ".../3/private/full"; a URL without that text is used unchanged.
        String urlWOD = url.replace("1/private/full", SheetNo+"/private/full");

        cachefileWOD += (userType + pCode + svUtilities.getCompleteDate());

        // Deletes any file already stored under today's cache name before the loader is given that
        // name.
        svFileSystem.deleteFile(cachefileWOD);

        mDataLoader.loadData(urlWOD, query, cachefileWOD);

    }

    /**
     * Renders every section from the same loaded data. Each block keeps the order header, table,
     * chart, break line, because the chart reads totals that only the table just before it has
     * computed. Offset 16 comes first in every block, so it is the row label and the value a row
     * tap passes on.
     */
    public void showData(int pLevel){
        mGridLayout.clear();

        int rows   = mDataLoader.mValues.size() / mDataLoader.mHeaders.size();

        int []columns = null;
        String[] headers = null;
        String	title = svDataHelperSalesTrade.getSalesTitle(pLevel);
        String	section;

        // columns are cell offsets within one row of mValues, and headers holds one caption per
        // offset, the level title first.
        section	= "AC Tgt vs Ach";
        headers = new String[]{title,"Target","Ach"};
        columns 	= new int [] {16, 26, 28};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        // The chart shows gTotals[1] and gTotals[2], the two summed columns of the table just
        // added; in every call here the label list has exactly one name per charted total.
        createBarChartAnaly("AC Target,AC Ach", "AC tgt Vs Ach", 1, 2, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "REF Tgt vs Ach";
        headers = new String[]{title,"Target","Ach"};
        columns 	= new int [] {16, 27, 29};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("REF Target,REF Ach", "REF tgt Vs Ach", 1, 2, 600, 9, true, true);

        mGridLayout.addBreakLine(9);

        section	= "ProductWise";
        headers = new String[]{title,"SAC","WAC","REF"};
        columns 	= new int [] {16, 57,58,59};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);

        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("SAC,WAC,REF", "ProductWise", 1, 3, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "REF DoorWise";
        headers = new String[]{title,"2-Door","3-Door", "4-Door", "6-Door"};
        columns 	= new int [] {16, 62,63,64,65};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("2-Door,3-Door,4-Door,6-Door", "REF DoorWise", 1, 4, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "SAC FIXED Speed Tonnage";
        headers = new String[]{title,"1", "1.2", "1.5", "1.8", "2", "2.5", "3.25"};
        columns 	= new int [] {16, 66, 67, 68, 69, 70, 71, 72};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        // pEnd 7 matches the seven value offsets 66 to 72, so all seven totals of this table are
        // charted.
        createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25", section, 1, 7, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "SAC Inverter Tonnage";
        headers = new String[]{title,"1", "1.2", "1.5", "1.8", "2"};
        columns 	= new int [] {16, 73, 74, 75, 76, 77};
        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("1,1.2,1.5,1.8,2", section, 1, 5, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "WAC Tonnage";
        headers = new String[]{title,"1", "1.1", "1.5", "2"};
        columns 	= new int [] {16, 78, 79, 80, 81};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("1,1.1,1.5,2", section, 1, 4, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        //WAC StarRating
        section	= "WAC Star Rating";
        headers = new String[]{title,"1", "2", "3", "4"};
        columns 	= new int [] {16, 89, 90, 91, 92};
        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("1,2,3,4", section, 1, 4, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "SAC Fixed Speed Star Rating";
        headers = new String[]{title,"2","3"};
        columns 	= new int [] {16, 84, 85};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("2,3", section, 1, 2, 600, 9, true, true);
        mGridLayout.addBreakLine(9);


        section	= "SAC Inverter Star Rating";
        headers = new String[]{title,"3", "4", "5"};
        columns 	= new int [] {16, 86, 87, 88};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("3,4,5", section, 1, 3, 600, 9, true, true);
        mGridLayout.addBreakLine(9);


        section	= "SAC Fix Speed Series";
        headers = new String[]{title,"I-Connect", "Logicool", "REIDAN", "Ridaa", "Sugoi", "Toushi","Zunoh"};
        columns 	= new int [] {16, 93, 94, 95, 96, 97, 98, 99};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", section, 1, 7, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "SAC Inverter Series";
        headers = new String[]{title,"KASHIKOI", "Logicool", "MERAI", "Sugoi", "Toushi"};
        columns 	= new int [] {16, 100, 101, 102, 103, 104};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi", section, 1, 5, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

        section	= "WAC Series";
        headers = new String[]{title,"SUMMER", "SUMMER TM", "SUMMER REIDAN", "KAZE Plus"};
        columns 	= new int [] {16, 105, 106, 107, 108};

        mGridLayout.addTextHeader(section, 9, svActionBarMenuActivity.svFieldSize.LARGE);
        createRowDataAuto(mDataLoader, 0, columns, headers, section);
        createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", section, 1, 4, 600, 9, true, true);
        mGridLayout.addBreakLine(9);

    }


    /**
     * Charts gTotals[pStart..pEnd] inclusive: pStart 1 and pEnd 3 give the array {gTotals[1],
     * gTotals[2], gTotals[3]}. pFirst opens a grid row before the chart and pLast commits it;
     * every call here passes both as true, so each chart gets its own row.
     */
    public void createBarChartAnaly(String pLabel, String pTitle, int pStart, int pEnd, int pHeight, int pColspan, boolean pFirst, boolean pLast){
        if(pFirst)
            mGridLayout.createRow();

        int[] values = new int[pEnd - pStart + 1];
        int v = 0;

        for(int i = pStart; i <= pEnd; i++)
            values[v++] = gTotals[i];

        // Labels are split on commas and used in order, one per bar.
        String []labels = pLabel.split(",");

        mGridLayout.addBarChart(values, labels, pTitle, pHeight, pColspan);

        if(pLast)
            mGridLayout.addRow();
    }

    /**
     * Writes one section's table and returns the cell index just past the last row read. Row i
     * starts at cell i times the header count, and each cell is read at that start plus its
     * offset: with 120 headers, offsets {16, 26, 28} read cells 16, 26 and 28 for the first row
     * and 136, 146 and 148 for the second. mHeaders must not be empty, or the integer division
     * throws.
     */
    protected int createRowDataAuto(svDataLoader pData, int pCount, int []pColumns, String []pHeaders, String pMessage) {
        int rows   = pData.mValues.size() / pData.mHeaders.size();

        int columns= pData.mHeaders.size();

        // Totals are cleared for each section; sections here use at most seven value columns, so
        // the summed entries 1 to 7 all fall inside the cleared range.
        for(int i = 0; i < 10; i++){
            gTotals[i] = 0;
        }

        mGridLayout.createRow(Color.LTGRAY);

        for(int i = 0; i < pHeaders.length; i++)    {
            // The label column spans 2 and each value column spans 1, the same spans the data rows
            // and the totals row use.
            mGridLayout.addViewWNT(pHeaders[i], Color.BLACK, ((i == 0) ? 2 : 1), false);
        }

        mGridLayout.addRow();

        for(int i = 0, k = 0; i < rows; i++)    {
            // The listener gets the index of this row's label cell, so a tap passes on the code
            // shown in the first column.
            mGridLayout.createInterfaceRow(true, getOnClick(pColumns[0] + pCount));
            for(int j = 0; j < pColumns.length; j++){
                mGridLayout.addViewWNT( pData.mValues.get(pCount + pColumns[j]), Color.BLACK, ((j == 0) ? 2 : 1));
            }

            // Column 0 is the label and is not summed; each value cell is parsed with
            // svUtils.toINT and added to gTotals at the same position as its header.
            for(k = 1; (k < pColumns.length); k++){
                gTotals[k] += svUtils.toINT(pData.mValues.get( pCount + pColumns[k]));
            }



            pCount += columns;
            mGridLayout.addRow();
        }

        mGridLayout.createRow(true);
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);
        for(int j = 1; j < pColumns.length; j++){
            mGridLayout.addViewWNT(gTotals[j]+"", Color.BLACK, 1);
        }
        mGridLayout.addRow();

        return pCount;
    }

    /**
     * mDataLoader, mTrade and mLevel are read at tap time, so a later loadData changes what an
     * older listener passes on. When mTrade is empty, the tapped code is also passed as the trade.
     */
    protected View.OnClickListener getOnClick( final int pID) {
        return
                new View.OnClickListener() {
            public void onClick(View v) {
                String code = mDataLoader.mValues.get(pID);
                String market = mTrade;
                if(mTrade.compareToIgnoreCase("") == 0)
                    market = code;

                Intent next = new Intent(thisContext, svSalesTradewise.class);

                // The level passed on is the one getSalesSheetLevel derives from mLevel, not
                // mLevel itself.
                next.putExtra("Level", svDataHelperSalesTrade.getSalesSheetLevel(mLevel));
                next.putExtra("PassedCode", code);
                next.putExtra("Trade", market);

                thisContext.startActivity(next);

            }
        };
    }

    /**
     * Written by createRowDataAuto and read by createBarChartAnaly; index 0 stays 0 because the
     * label column is never summed.
     */
    protected int[] gTotals = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0};

}
