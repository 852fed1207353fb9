/*
 * Fetches a sales report sheet for one level, code and trade, then draws it as a scrolling set of
 * tables, each followed by a bar chart of its column totals. loadData must run first, because
 * showData, createRowDataAuto and the click listeners all read the svDataLoader it creates. The
 * loader's mValues is read as one flat list, row by row, with mHeaders.size() cells per row.
 * createRowDataAuto writes column sums into gTotals, and createBarChartAnaly reads them back, so
 * each table must be drawn right before its chart. Tapping a table row opens svSalesTypewise for
 * that row's code.
 */
package com.lordalix.symphony.sales.typewise.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.fragments.svFragmentTemplate;
import com.lordalix.symphony.sales.typewise.svSalesTypewise;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.svHelpers.svCacheHelper;
import com.lordalix.symphony.svHelpers.svDataHelperSalesType;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.template.svDataLoader;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate {
	/**
	 * Themed grid that receives every header, row and chart, in the order they are added.
	 */
	svGrid2DThemed mGridLayout;
	/**
	 * Running column sums shared by createRowDataAuto and createBarChartAnaly; slot i holds the
	 * total of the i-th selected column, and slot 0 stays unused.
	 */
	protected int[] gTotals =  {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	svDataLoader mDataLoader;
	/**
	 * Level and trade are stored by loadData so the row click listeners can build the drill-down
	 * intent later.
	 */
	int mLevel;
	String mTrade;
	/**
	 * Taken from the container in onCreateView and used to start the drill-down activity.
	 */
	Context thisContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		thisContext = container.getContext();

		// Inflated without attaching, because the framework adds the returned view to the
		// container itself.
		gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);



		try {
			thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
			
			// The grid fills the layout_stock_table area of the inflated view; if this throws, the
			// error message is shown in a dialog and the view is still returned.
			mGridLayout = new svGrid2DThemed(gView, getActivity(), 100, R.id.layout_stock_table);
			
		} 
		
		catch (Exception e) {
			svUtils.dialogBoxNormal(getActivity(), e.getMessage());
		}

		return gView;
	}
	
	/**
	 * Builds the sheet URL and the cache file name from the level, code, trade and stored sales
	 * type, then hands all three to a new svDataLoader.
	 */
	public void loadData(svContext context, int level, String code, String trade){
		mLevel = level;
		
		mTrade = trade;
		
		mDataLoader = new svDataLoader(context);

		String sheetPath = svServerPaths.APP_SALESREPORTDHEET_TYPE_PANINDIA;
		
		// The sales type comes from the app's shared preferences and defaults to "0", so the cache
		// name changes when the user switches type.
		String salesType = context.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getString("type", "0");
		
		String file = svCacheHelper.getSalesTradeCache() + level + code + salesType;
		
		int sheetLevel = svDataHelperSalesType.getSalesSheetLevel(level);
		
		String query = svDataHelperSalesType.getSalesTypeQuery(level, code, trade);
		
		// Replaces the level in the base path, so a sheet level of 3 turns "1/private/full" into
		// "3/private/full".
		sheetPath = sheetPath.replace("1/private/full", "" + sheetLevel +  "/private/full");
		

		// The date suffix gives each day its own cache file name.
		file += salesType + code + svUtilities.getCompleteDate();

		// Removes any file already at this path before the loader is asked to fill it.
		svFileSystem.deleteFile(file);
	
		mDataLoader.loadData(sheetPath, query, file);
	}


	
	/**
	 * Draws twelve sections, each a header, a table, a totals row, a bar chart and a break line.
	 * Every section reads all records from index 0 but picks a different set of columns.
	 */
	public void showData(int level){
		mGridLayout.clear();

		int type = 0;
		
		// Record count, found by dividing the flat cell count by the width, e.g. 550 cells over
		// 110 headers gives 5 records.
		int rows = mDataLoader.mValues.size()/mDataLoader.mHeaders.size();

		
		// Each entry is a column index within one record, and index 16 leads every set as the
		// row's code. Each header array must have exactly one label per column, because
		// createRowDataAuto draws one header cell per label.
		int[] ac_stck_tgt_ach = { 16, // code
				26, // ac tgt
				28, // ac ach
		};
		
		String[] ac_stck_tgt_ach_h = {
				"",
				"Target",
				"Ach"
		};
		
		

		int[] ref_stck_tgt_ach = {
				16, // code
				27, // ref tgt
				29, // ref ach
		}; 
		
		String[] ref_stck_tgt_ach_h = {
				"",
				"Target",
				"Ach"
		};
		
		int[] sac_stck = {
				16, // code
				57, // sac
				58, // wac
				59, // ref
		};
		
		int[] ref_gtin_tgt_ach = {
				16, // code
				62, // ref_gtin_2
				63, // ref_gtin_3
				64, // ref_gtin_4
				65, // ref_gtin_6
		};
		
		String[] ref_gtin_tgt_ach_h = {
				"",
				"2-Door",
				"3-Door",
				"4-Door",
				"6-Door"
		};
		
		String[] sacit_gtin_tgt_ach_h = {
				"",
				"1",
				"1.2",
				"1.5",
				"1.8",
				"2"
		};
		
		String[] wactonnage_gtin_tgt_ach_h = {
				"",
				"1",
				"1.1",
				"1.5",
				"2"
		};
		
		String[] wac_star_h = {
				"",
				"1",
				"2",
				"3",
				"4"
		};
		
		String[] sac_star_tgt_ach_h = {
				"",
				"2",
				"3",
				};
		
		
		String[] sacit_star_tgt_ach_h = {
				"",
				"3",
				"4",
				"5"
		};
		
		String[] it_series_tgt_ach_h = {
				"",
				"KASHIKOI",
				"Logicool",
				"MERAI",
				"Sugoi",
				"Toushi"
		};
		
		String[] fix_series_tgt_ach_h = {
				"",
				"I-Connect",
				"Logicool",
				"REIDAN",
				"Ridaa",
				"Sugoi",
				"Toushi",
				"Zunoh"
		};
		
		
		String[] wac_series_h = {
				"",
				"SUMMER",
				"SUMMER TM",
				"SUMMER REIDAN",
				"KAZE Plus"
		};
		
		String[] ac_stck_tgt_ach_series= {
				"",
				"SAC",
				"WAC",
				"REF"
		};
		
		String[] fix_tonnage = {
				"",
				"1",
				"1.2",
				"1.5",
				"1.8",
				"2",
				"2.5",
				"3.25"
		};
		
		// Slot 0 of every header array is the code column's label, so it is replaced by the level
		// title.
		String title = svDataHelperSalesType.getSalesTitle(level);
		
		ac_stck_tgt_ach_h[0] = title;
		ref_stck_tgt_ach_h[0] = title;
		ref_gtin_tgt_ach_h[0] =title;
		ac_stck_tgt_ach_series[0] =title;
		fix_tonnage[0] = title;
		sacit_gtin_tgt_ach_h[0] =title;
		wactonnage_gtin_tgt_ach_h[0] =title;
		wac_star_h[0] = title;
		// A chained assignment sets the title in both series header arrays at once.
		it_series_tgt_ach_h[0] = fix_series_tgt_ach_h[0] = title;
		sac_star_tgt_ach_h[0] =title;
		sacit_star_tgt_ach_h[0] = title;
		wac_series_h[0] = title;
		
		
		mGridLayout.addTextHeader("AC Tgt vs Ach", 9, svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
		
		
		
		
		// type is 0, so startPos is 0 and the table starts at the first record.
		int row = createRowDataAuto(mDataLoader, type * rows, ac_stck_tgt_ach, ac_stck_tgt_ach_h, "AC Tgt vs Ach");
		// Bars 1..2 are the totals of the two value columns just summed. endPos must equal the
		// column array's length minus 1, and names must list one label per bar.
		createBarChartAnaly("AC Target,AC Ach", "AC tgt Vs Ach", 1, 2, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("REF Tgt vs Ach",9,svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
	
		row = createRowDataAuto(mDataLoader, type * rows, ref_stck_tgt_ach, ref_stck_tgt_ach_h, "REF Tgt vs Ach");
		createBarChartAnaly("REF Target,REF Ach", "REF tgt Vs Ach", 1, 2, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("ProductWise",9,svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
	
		// Product columns 57 to 59 are labelled with the SAC, WAC and REF series header.
		row = createRowDataAuto(mDataLoader, type * rows, sac_stck, ac_stck_tgt_ach_series, "ProductWise");
		createBarChartAnaly("SAC,WAC,REF", "ProductWise", 1 , 3, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("REF DoorWise",9,svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
	
		row = createRowDataAuto(mDataLoader, type * rows, ref_gtin_tgt_ach, ref_gtin_tgt_ach_h, "REF DoorWise");
		createBarChartAnaly("2-Door,3-Door,4-Door,6-Door", "REF DoorWise", 1 , 4, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("SAC FIXED Speed Tonnage", 9,svActionBarMenuActivity.svFieldSize.LARGE );
		
		type = 0;
		
		// Column 16, then the seven columns 66 to 72, one for each fixed-speed tonnage.
		int[] sac_ft = new int[8];
		sac_ft[0] = 16;
		for (int i =0; i < 7; i++)
			sac_ft[i + 1] = 66 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_ft, fix_tonnage, "SAC FIXED Speed Tonnage");
		createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25", "SAC FIXED Speed Tonnage", 1 , 7, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);

		mGridLayout.addTextHeader("SAC Inverter Tonnage",9,svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
		
		// Column 16, then columns 73 to 77, matching the five inverter tonnage labels.
		int[] sac_ty = new int[6];
		sac_ty[0] = 16;
		for (int i =0; i < 5; i++)
			sac_ty[i + 1] = 73 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_ty, sacit_gtin_tgt_ach_h, "SAC Inverter Tonnage");
		createBarChartAnaly("1,1.2,1.5,1.8,2", "SAC Inverter Tonnage", 1 , 5, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("WAC Tonnage", 9,svActionBarMenuActivity.svFieldSize.LARGE );
		
		type = 0;
		
		// Column 16, then columns 78 to 81.
		int[] wac_ty = new int[5];
		wac_ty[0] = 16;
		for (int i =0; i < 4; i++)
			wac_ty[i + 1] = 78 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, wac_ty, wactonnage_gtin_tgt_ach_h, "WAC Tonnage");
		createBarChartAnaly("1,1.1,1.5,2", "WAC Tonnage", 1, 4, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		mGridLayout.addTextHeader("WAC Star Rating",9,svActionBarMenuActivity.svFieldSize.LARGE );
		type = 0;
		
		// Star ratings 1 to 4 read columns 89 to 92.
		int[] wac_st = new int[5];
		wac_st[0] = 16;
		for (int i =0; i < 4; i++)
			wac_st[i + 1] = 89 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, wac_st, wac_star_h, "WAC Star Rating");
		createBarChartAnaly("1,2,3,4", "WAC Star Rating", 1, 4, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		
		mGridLayout.addTextHeader("SAC Fixed Speed Star Rating",9,svActionBarMenuActivity.svFieldSize.LARGE );
		type = 0;
		
		// Two ratings read columns 84 and 85, so the chart range is 1 to 2.
		int[] sac_ft_rt = new int[3];
		sac_ft_rt[0] = 16;
		for (int i =0; i < 2; i++)
			sac_ft_rt[i + 1] = 84 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_ft_rt, sac_star_tgt_ach_h, "SAC Fixed Speed Star Rating");
		createBarChartAnaly("2,3", "SAC Fixed Speed Star Rating", 1, 2, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		
		mGridLayout.addTextHeader("SAC Inverter Star Rating",9,svActionBarMenuActivity.svFieldSize.LARGE );
		
		type = 0;
		
		// Three ratings read columns 86 to 88.
		int[] sac_ity_rt = new int[4];
		sac_ity_rt[0] = 16;
		for (int i =0; i < 3; i++)
			sac_ity_rt[i + 1] = 86 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_ity_rt, sacit_star_tgt_ach_h, "SAC Inverter Star Rating");
		createBarChartAnaly("3,4,5", "SAC Inverter Star Rating", 1, 3, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		
		mGridLayout.addTextHeader("SAC Fix Speed Series",9,svActionBarMenuActivity.svFieldSize.LARGE );
		
		type = 0;
		
		// Seven series read columns 93 to 99, matching the seven labels in fix_series_tgt_ach_h.
		int[] sac_fs_ser = new int[8];
		sac_fs_ser[0] = 16;
		for (int i =0; i < 7; i++)
			sac_fs_ser[i + 1] = 93 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_fs_ser, fix_series_tgt_ach_h, "SAC Fix Speed Series");
		createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh", "SAC Fix Speed Series", 1, 7, 600, 9, true, true);

		
		mGridLayout.addBreakLine(9);
		
		mGridLayout.addTextHeader("SAC Inverter Series",9,svActionBarMenuActivity.svFieldSize.LARGE );
		
		type = 0;
		
		// Five series read columns 100 to 104.
		int[] sac_it_ser = new int[6];
		sac_it_ser[0] = 16;
		for (int i =0; i < 5; i++)
			sac_it_ser[i + 1] = 100 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, sac_it_ser, it_series_tgt_ach_h, "SAC Inverter Series");
		createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi", "SAC Inverter Series", 1, 5, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		mGridLayout.addTextHeader("WAC Series", 9, svActionBarMenuActivity.svFieldSize.LARGE);
		
		type = 0;
		
		// Four series read columns 105 to 108.
		int[] wac_ser = new int[5];
		wac_ser[0] = 16;
		for (int i =0; i < 4; i++)
			wac_ser[i + 1] = 105 + i;
		
		row = createRowDataAuto(mDataLoader, type * rows, wac_ser, wac_series_h, "WAC Series");
		createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus", "WAC Series", 1, 4, 600, 9, true, true);
		
		mGridLayout.addBreakLine(9);
		
		
		
	}
	
	/**
	 * Copies gTotals[startPos..endPos] into the chart, e.g. start 1 and end 7 gives seven bars
	 * from gTotals[1] to gTotals[7]. The comma-separated names are split into one label per bar.
	 * beg and end control whether the chart opens and closes its own grid row.
	 */
	public void createBarChartAnaly(String names, String title, int startPos, int endPos, int height, int weightSum, boolean beg, boolean end){
		
		if (beg)
			mGridLayout.createRow();
		
		int[] values = new int[endPos - startPos + 1];
		int index = 0;
		for (int i = startPos; i <= endPos; i++, index++)
			values [index] = gTotals[i];
		
		mGridLayout.addBarChart(values, names.split(","), title, height, weightSum);
		
		if(end)
			mGridLayout.addRow();
		
	}
	
	/**
	 * Draws a grey header row, one clickable row per record and a totals row, and returns startPos
	 * moved past every record read. For example, 5 records of 110 columns starting at 0 return
	 * 550.
	 */
	protected int createRowDataAuto(svDataLoader dataManager, int startPos, int[] pCols, String[] pHeader, String title) {
		
		// Cell (r, c) of the flat list sits at r * cols + c, so record 2's code column 16 is at
		// index 236 when cols is 110.
		int rows = dataManager.mValues.size()/dataManager.mHeaders.size();
		
		int cols = dataManager.mHeaders.size();
		
		// Only slots 0 to 9 are cleared, which covers every column set used here because the
		// largest has 8 entries.
		for(int i = 0; i < 10; i++) gTotals[i] = 0;
		
		mGridLayout.createRow(Color.LTGRAY);
		
		// The first cell has weight 2 and the rest weight 1, so the code column is twice as wide
		// as each value column.
		for (int i = 0; i < pHeader.length; i++)
			mGridLayout.addViewWNT( pHeader[i], Color.BLACK, i == 0 ? 2 : 1, false);
		
		mGridLayout.addRow();
		
		for (int r = 0; r < rows; r++, startPos += cols) {
			
			// The listener receives the flat index of this record's code cell and reads its value
			// only when the row is tapped.
			mGridLayout.createInterfaceRow(true, this.getOnClick(pCols[0] + startPos));
			
			for (int i = 0; i < pCols.length; i++)
				mGridLayout.addViewWNT(dataManager.mValues.get(pCols[i] + startPos), Color.BLACK, i == 0 ? 2 : 1);
			
			// Sums start at column 1 so the code column is never parsed as a number; gTotals[i]
			// lines up with pCols[i].
			for(int i = 1; i < pCols.length; i++)
				gTotals[i] += svUtils.toINT(dataManager.mValues.get(pCols[i] + startPos));

			mGridLayout.addRow();
		}
		
		
		// The totals row repeats the same cell weights as the data rows so its columns align.
		mGridLayout.createRow(true);
		mGridLayout.addViewWNT("Total", Color.BLACK, 2);
		
		for(int i = 1; i < pCols.length; i++)
		mGridLayout.addViewWNT("" + gTotals[i],  Color.BLACK, 1);
		
		mGridLayout.addRow();
		
		return startPos;
	}
	
	/**
	 * Opens svSalesTypewise for the tapped code, passing the sheet level derived from mLevel
	 * rather than mLevel itself.
	 */
	protected View.OnClickListener getOnClick(int pID) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mDataLoader.mValues.get(pID);
				
				String trade = mTrade;
				
				// When the stored trade is empty, the tapped code is passed as the trade.
				if (mTrade.compareToIgnoreCase("") == 0)
					trade = code;

				Intent intent = new Intent(thisContext, svSalesTypewise.class);
				intent.putExtra("Level", svDataHelperSalesType.getSalesSheetLevel(mLevel));
				intent.putExtra("PassedCode", code);
				intent.putExtra("Trade", trade);
				thisContext.startActivity(intent);
			}
		};
	}


}
