/*
 * Fragment that draws target-versus-achievement and breakdown tables for one regional level, each
 * table followed by a bar chart of its column totals. onCreateView builds the grid, loadData
 * fetches records for a level and code, and showData, which needs both to have run, draws every
 * block. Each block goes through createRowDataAuto, which writes one clickable row per record and
 * accumulates per-column sums in the shared gTotals array, then through createBarChartAnaly, which
 * charts a slice of those sums. Tapping a row opens the regional screen one level deeper for that
 * row's code.
 */
package com.lordalix.symphony.sales.regionwise.fragments;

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
import com.lordalix.symphony.sales.regionwise.svSalesRegionwise;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.svHelpers.svCacheHelper;
import com.lordalix.symphony.svHelpers.svDataHelperSalesZonal;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.template.svDataLoader;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {
    svGrid2DThemed mGridLayout;
    Context thisContext;
    svDataLoader mDataLoader;
    int mLevel;
    /**
     * Column sums for the block being drawn: slot j holds the sum of the j-th listed column, slot
     * 0 stays unused, and each block overwrites the slots before its chart reads them.
     */
    protected int[] gTotals = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);

        try {
            thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            // Construction errors are shown to the user in a dialog rather than thrown.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);

        } catch (Exception e) {
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }


        return gView;
    }

    /**
     * Starts fetching the records for a level and region code; showData reads mDataLoader, so this
     * must run first.
     */
    public void loadData(svContext mcontext, int level, String raihanCode){
        mLevel = level;
        mDataLoader = new svDataLoader(mcontext);
        String serverUrl = svServerPaths.APP_SALESREPORTDHEET_ZONAL_PANINDIA;
        SharedPreferences savedPrefs = mcontext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        String type;
        type = savedPrefs.getString("type", "0");
        // The name combines the zone cache prefix, level, code and stored type; below, type, code
        // and the current date are appended again.
        String cacheFileName = svCacheHelper.getSalesZoneCache() + "" + level + raihanCode + type;
        int sheet = svDataHelperSalesZonal.getSalesSheetLevel(level);
        String query=svDataHelperSalesZonal.getSalesQuery(level, raihanCode);

        // Points the URL at the level's worksheet, e.g. sheet 3 turns "1/private/full" into
        // "3/private/full"; a URL without that text is left unchanged.
        serverUrl = serverUrl.replace("1/private/full", "" + sheet + "/private/full");

        cacheFileName = cacheFileName + type + raihanCode + svUtilities.getCompleteDate();

        // Removes any file of that name before loading, so no earlier copy of it remains on disk.
        svFileSystem.deleteFile(cacheFileName);

        mDataLoader.loadData(serverUrl, query, cacheFileName);

    }
    /**
     * Redraws every block from the loaded records; level only picks the label column's title. Each
     * block lists column 16 first as the row label, then its metric columns, and charts gTotals
     * from 1 to the metric count, so the label list needs exactly that many names; e.g.
     * ProductWise reads columns 57 to 59 into gTotals[1..3] and draws three bars.
     */
    public void showData(int level){

        // Clears earlier output so repeated calls do not stack blocks.
        mGridLayout.clear();
        int length = mDataLoader.mValues.size()/mDataLoader.mHeaders.size();

        String[] titles;
            String title = svDataHelperSalesZonal.getSalesTitle(level);
        int[] dbColnos;
        mGridLayout.addTextHeader("AC Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
             dbColnos = new int[]{16, 26, 28};
            titles = new String[3];
            titles[0] = title;
            titles[1] = "Target";
            titles[2] = "Ach";
            // Each table call must come before its chart, since the chart reads the totals that
            // call has just computed.
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "AC Tgt vs Ach");

            createBarChartAnaly("AC Target,AC Ach", "AC tgt Vs Ach", 1, 2, 600, 9, true, true);
// REF
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("REF Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 27, 29};
            titles = new String[3];
            titles[0] = title;
            titles[1] = "Target";
            titles[2] = "Ach";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "REF Tgt vs Ach");

            createBarChartAnaly("REF Target,REF Ach", "REF tgt Vs Ach", 1, 2, 600, 9, true, true);
// Product wise
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("ProductWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 57, 58, 59};
            titles = new String[4];
            titles[0] = title;
            titles[1] = "SAC";
            titles[2] = "WAC";
            titles[3] = "REF";

            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "ProductWise");

            createBarChartAnaly("SAC,WAC,REF", "ProductWise", 1, 3, 600, 9, true, true);
// REF DoorWise
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("REF DoorWise", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 62, 63, 64, 65};
            titles = new String[5];
            titles[0] = title;
            titles[1] = "2-Door";
            titles[2] = "3-Door";
            titles[3] = "4-Door";
            titles[4] = "6-Door";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "REF DoorWise");

            createBarChartAnaly("2-Door,3-Door,4-Door,6-Door", "REF DoorWise", 1, 4, 600, 9, true, true);
// SAC FIXED
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            // The widest blocks have seven metric columns, filling gTotals[1..7].
            dbColnos = new int[]{16, 66, 67, 68, 69, 70, 71, 72};
            titles = new String[8];
            titles[0] = title;
            titles[1] = "1";
            titles[2] = "1.2";
            titles[3] = "1.5";
            titles[4] = "1.8";
            titles[5] = "2";
            titles[6] = "2.5";
            titles[7] = "3.25";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC FIXED Speed Tonnage");

            createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25", "SAC FIXED Speed Tonnage", 1, 7, 600, 9, true, true);
// SAC INV
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC Inverter Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 73, 74, 75, 76, 77};
            titles = new String[6];
            titles[0] = title;
            titles[1] = "1";
            titles[2] = "1.2";
            titles[3] = "1.5";
            titles[4] = "1.8";
            titles[5] = "2";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC Inverter Tonnage");
            createBarChartAnaly("1,1.2,1.5,1.8,2", "SAC Inverter Tonnage", 1, 5, 600, 9, true, true);
// WAC Tonnage
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("WAC Tonnage", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 78, 79, 80, 81};
            titles = new String[5];
            titles[0] = title;
            titles[1] = "1";
            titles[2] = "1.1";
            titles[3] = "1.5";
            titles[4] = "2";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "WAC Tonnage");
            createBarChartAnaly("1,1.1,1.5,2", "WAC Tonnage", 1, 4, 600, 9, true, true);
// WAC Star Rating
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("WAC Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 89, 90, 91, 92};
            titles = new String[5];
            titles[0] = title;
            titles[1] = "1";
            titles[2] = "2";
            titles[3] = "3";
            titles[4] = "4";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "WAC Star Rating");
            createBarChartAnaly("1,2,3,4", "WAC Star Rating", 1, 4, 600, 9, true, true);

// SAC FIXED STAR Rating
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC Fixed Speed Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 84, 85};
            titles = new String[3];
            titles[0] = title;
            titles[1] = "2";
            titles[2] = "3";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC Fixed Speed Star Rating");
            createBarChartAnaly("2,3", "SAC Fixed Speed Star Rating", 1, 2, 600, 9, true, true);
// SAC INV STAR Rating
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC Inverter Star Rating", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 86, 87, 88};
            titles = new String[4];
            titles[0] = title;
            titles[1] = "3";
            titles[2] = "4";
            titles[3] = "5";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC Inverter Star Rating");
            createBarChartAnaly("3,4,5", "SAC Inverter Star Rating", 1, 3, 600, 9, true, true);
// SAC Fix SPEED SERIES
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC Fix Speed Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 93, 94, 95, 96, 97, 98, 99};
            titles = new String[8];
            titles[0] = title;
            titles[1] = "I-Connect";
            titles[2] = "Logicool";
            titles[3] = "REIDAN";
            titles[4] = "Ridaa";
            titles[5] = "Sugoi";
            titles[6] = "Toushi";
            titles[7] = "Zunoh";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC Fix Speed Series");
            createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", "SAC Fix Speed Series", 1, 7, 600, 9, true, true);
// SAC Inverter SERIES
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("SAC Inverter Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 100, 101, 102, 103, 104};
            titles = new String[6];
            titles[0] = title;
            titles[1] = "KASHIKOI";
            titles[2] = "Logicool";
            titles[3] = "MERAI";
            titles[4] = "Sugoi";
            titles[5] = "Toushi";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "SAC Inverter Series");
            createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi", "SAC Inverter Series", 1, 5, 600, 9, true, true);
// WAC SERIES
            mGridLayout.addBreakLine(9);
            mGridLayout.addTextHeader("WAC Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
            dbColnos = new int[]{16, 105, 106, 107, 108};
            titles = new String[5];
            titles[0] = title;
            titles[1] = "SUMMER";
            titles[2] = "SUMMER TM";
            titles[3] = "SUMMER REIDAN";
            titles[4] = "KAZE Plus";
            createRowDataAuto(mDataLoader, 0, dbColnos, titles, "WAC Series");
            createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", "WAC Series", 1, 4, 600, 9, true, true);

        mGridLayout.addBreakLine(9);
    }
    /**
     * Copies gTotals from startIndex to endIndex inclusive into the chart values, e.g. 1 to 4
     * gives four bars matched in order with the comma-separated labels. preNewRow and postNewRow
     * wrap the chart in its own grid row.
     */
    public void createBarChartAnaly(String labelsXString, String Title, int startIndex, int endIndex,
                                    int height, int weightSum, boolean preNewRow, boolean postNewRow) {
        if (preNewRow)
            mGridLayout.createRow();
        int [] dataYint = new int[endIndex-startIndex+1];
        int index = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            dataYint[index] = gTotals[i];
            index = index+1;
        }
        String[] labelsX = labelsXString.split(",");
        mGridLayout.addBarChart(dataYint, labelsX, Title,
                height,weightSum);
        if (postNewRow)
            mGridLayout.addRow();
    }
    /**
     * Draws a table over all loaded records at the given column offsets: a grey header of titles,
     * one clickable row per record and a Total row, leaving the column sums in gTotals for the
     * chart that follows. rowIndex[0] is the label column and is not summed. Returns the flat
     * offset just past the last record.
     */
    protected int createRowDataAuto(svDataLoader Loader, int rowBeginPos, int[] rowIndex, String[] titles,
                                    String lastvalue){

        // Records are stored flat, rowSize cells each; e.g. 330 values over 110 headers is three
        // records.
        int plength = Loader.mValues.size()/Loader.mHeaders.size();
        int rowSize = Loader.mHeaders.size();
        // Ten slots cover every block here, since the widest uses indices 1 to 7.
        for(int i=0;i<10;i++)
            gTotals[i] = 0;

        mGridLayout.createRow(Color.LTGRAY);
        for (int i = 0; i < titles.length; i++)
            mGridLayout.addViewWNT(titles[i], Color.BLACK, i == 0 ? 2 : 1,false);
        mGridLayout.addRow();

        for (int i = 0; i < plength; i++) {
            // Start of record i, e.g. with 110 headers record 2 starts at 220, so its label cell
            // is 236.
            int pos = i * rowSize + rowBeginPos;
            mGridLayout.createInterfaceRow(true,
                    getOnClick( rowIndex[0] + pos));
            for (int j = 0; j < rowIndex.length; j++)
                mGridLayout.addViewWNT(Loader.mValues.get(pos + rowIndex[j]), Color.BLACK,
                        j == 0 ? 2 : 1);
            // Sums start at j = 1, so the label column never adds to the totals.
            for (int j = 1; j < rowIndex.length; j++)
                gTotals[j] += svUtils.toINT(Loader.mValues.get(pos + rowIndex[j]));
            mGridLayout.addRow();
        }
        mGridLayout.createRow(true);
        mGridLayout.addViewWNT("Total", Color.BLACK, 2);
        for (int i = 1; i < rowIndex.length; i++)
            mGridLayout.addViewWNT("" + gTotals[i], Color.BLACK, 1);
        mGridLayout.addRow();


        // Callers here ignore the returned offset.
        return rowBeginPos + plength * rowSize;

    }
    /**
     * Reads the cell at pos when tapped rather than when built, and opens the regional screen at
     * the level after mLevel with that cell as the passed code.
     */
    protected View.OnClickListener getOnClick(final int pos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String raihancode = mDataLoader.mValues.get(pos);
                Intent i = new Intent(thisContext, svSalesRegionwise.class);
                i.putExtra("Level",svDataHelperSalesZonal.getSalesSheetNextLevel(mLevel));
                i.putExtra("PassedCode", raihancode);
                thisContext.startActivity(i);

            }
        };
    }
}
