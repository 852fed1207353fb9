/*
 * Shows one sales hierarchy level as a series of tables, each with a grey header, data rows and a
 * Total row, and each table followed by a bar chart of its column totals. Tapping a data row opens
 * the next level. onCreateView builds the grid, and loadData picks the sheet for the level and
 * starts the download. showData then reads the loader's flat value list to draw every section.
 * Each section calls createRowDataAuto, which refills the shared gTotals array, and then
 * createBarChartAnaly, which reads gTotals, so the two calls must stay in that order.
 */
package com.lordalix.symphony.sales.verticalwise.fragments;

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
import com.lordalix.symphony.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.svHelpers.svCacheHelper;
import com.lordalix.symphony.svHelpers.svDataHelperSalesVertical;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.template.svDataLoader;
import com.lordalix.symphony.utilities.svFileSystem;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

public class svTabGraphical extends svFragmentTemplate
{

	/**
	 * Per-column totals for the table built last. Slot c holds the sum of that table's column
	 * position c, and slot 0 stays 0 because sums start at position 1. createRowDataAuto resets
	 * only slots 0 to 9.
	 */
	protected int[] gTotals ={0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	svGrid2DThemed mGridLayout;
	svDataLoader mDataLoader;
	int mLevel;
	String mTrade;
	/**
	 * Sheet number for the current level. loadData sets it and showData uses it as an index into
	 * labelCols, so loadData must run first and the value must lie in 0 to 9.
	 */
	int gSheetno;
	public svTabGraphical()
	{
	}

	/**
	 * Taken from the container in onCreateView. showData and row taps both use it, so they need
	 * the view created first.
	 */
	Context thisContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
	{
		// Needs a non-null container, since this line runs outside the try block.
		thisContext = container.getContext();

		  gView = inflater.inflate(R.layout.sv_layout_main_analytics,container, false);

		  try
		  {
			  thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

			  // The grid draws into layout_stock_table inside the inflated view. If this throws,
			  // the message goes to a dialog and mGridLayout stays unset, so showData would then
			  // fail on it.
			  mGridLayout = new svGrid2DThemed(gView,getActivity(),100, R.id.layout_stock_table);
		  }
		  catch(Exception e)
		  {
			  svUtils.dialogBoxNormal(this.getActivity(), e.getMessage());
		  }

		return gView;
	}

	public void loadData(svContext mainContext,int heirLevel,String passedCode,String passedTrade)
	{
		mLevel = heirLevel;
		mTrade = passedTrade;
		// A new loader is made on each call, so showData reads only the values of the latest load.
		mDataLoader = new svDataLoader(mainContext);
		String mURLSales = svServerPaths.APP_SALESREPORTDHEET_VERTICAL;

		SharedPreferences sPreference = mainContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String mType = sPreference.getString("type", "0");
		String mCacheFile = svCacheHelper.getSalesHeirCache()+heirLevel+passedCode+mType;

		     // If the level maps to sheet 3, ".../1/private/full" in the URL becomes
		     // ".../3/private/full"; a URL without that text is left unchanged.
		     gSheetno = svDataHelperSalesVertical.getSalesSheetLevel(heirLevel);

		    // point the sheet URL at the sheet of this hierarchy level
		    mURLSales = mURLSales.replace("1/private/full",gSheetno+"/private/full");

		mCacheFile+=mType+passedCode+svUtilities.getCompleteDate();
		// The file is removed before the load, so a file from an earlier load on the same day is
		// gone from this path when loadData runs.
		svFileSystem.deleteFile(mCacheFile);

		mDataLoader.loadData(mURLSales, "", mCacheFile);

	}
	public void showData(int heirLevel)
	{
		mGridLayout.clear();
		int maxRows = (mDataLoader.mValues.size()/mDataLoader.mHeaders.size());
		int nextCol=0;
		// Label column for each sheet number, indexed by gSheetno; a sheet number above 9 throws
		// here.
		int[] labelCols = {0,16,16,1,2,4,16,16,16,16};

         String mType = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).getString("type", "0");
     	String levelTitle = svDataHelperSalesVertical.getSalesTitle(heirLevel);
		int labelCol = labelCols[gSheetno];
		// Sheet 3 for type RH and sheet 4 for type BH take their labels from column 9 instead,
		// where sheet 3 would otherwise use column 1.
		if(gSheetno==3 && mType.compareToIgnoreCase("RH")==0)
		{
			labelCol=9;
		}

		if(gSheetno==4 && mType.compareToIgnoreCase("BH")==0)
		{
			labelCol=9;
		}

		// Position 0 of each set is the label and the rest are summed. Here the sums land in
		// gTotals[1] and [2], which the chart below reads as bars 1 to 2.
		int[] acSum = {labelCol,26,28};
		String[] acTiles = {levelTitle,"Target","Ach"};
		String sTitle = "AC Tgt vs Ach";
		mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
		// nextCol stays 0 and the return value is dropped, so every table starts from the first
		// data row.
		createRowDataAuto(mDataLoader,nextCol,acSum,acTiles,sTitle);
		 //AC Stuffs
		 createBarChartAnaly("AC Target,AC Ach","AC tgt Vs Ach",1,2,600,9,true,true);
		 mGridLayout.addBreakLine(9);

			//start with REF
		    sTitle = "REF Tgt vs Ach";

			int refSumCol[] = {labelCol,27,29};
			String refSumTile[] = {levelTitle,"Target","Ach"};
			mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

			createRowDataAuto(mDataLoader,nextCol,refSumCol,refSumTile,sTitle);
			//REF Stuffs
			 createBarChartAnaly("REF Target,REF Ach","REF tgt Vs Ach",1,2,600,9,true,true);
			mGridLayout.addBreakLine(9);
			 //end with ref
			//start with quantity wise graph
			 sTitle = "ProductWise";
			mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

			int refQTCol[] = {labelCol,57,58,59};
			String refQTTile[] = {levelTitle,"SAC","WAC","REF"};
			createRowDataAuto(mDataLoader,nextCol,refQTCol,refQTTile,sTitle);
			 createBarChartAnaly("SAC,WAC,REF","ProductWise",1,3,600,9,true,true);
			 mGridLayout.addBreakLine(9);
			 //end with quantitywise graph
			 //start with refWISE graph
			 sTitle = "REF DoorWise";
			mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

			int refDoor[] = {labelCol,62,63,64,65};
			String refDoorTile[] = {levelTitle,"2-Door","3-Door","4-Door","6-Door"};
			 createRowDataAuto(mDataLoader,nextCol,refDoor,refDoorTile,sTitle);
			//REF Stuffs
			 createBarChartAnaly("2-Door,3-Door,4-Door,6-Door","REF DoorWise",1,4,600,9,true,true);

			 mGridLayout.addBreakLine(9);
			//end with refWISE graph
			 //start with FixTon WISE graph
			sTitle = "SAC FIXED Speed Tonnage";
			mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
			// These seven summed columns fill gTotals[1..7], the most any table here uses, so they
			// stay inside the slots that createRowDataAuto resets.
			int trCol[] = {labelCol,66,67,68,69,70,71,72};
			String trTile[] = {levelTitle,"1","1.2","1.5","1.8","2","2.5","3.25"};
			 createRowDataAuto(mDataLoader,nextCol,trCol,trTile,sTitle);
			//SAC FIXED Speed Tonnage Wise
			 createBarChartAnaly("1,1.2,1.5,1.8,2,2.5,3.25",sTitle,1,7,600,9,true,true);
			 mGridLayout.addBreakLine(9);
			 //end with FIXTon
			 //START WITH INVTon
			 sTitle = "SAC Inverter Tonnage";
			mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
			 int trColinv[] = {labelCol,73,74,75,76,77};
			 String trTileInv[] = {levelTitle,"1","1.2","1.5","1.8","2",};
			 createRowDataAuto(mDataLoader,nextCol,trColinv,trTileInv,sTitle);

			 createBarChartAnaly("1,1.2,1.5,1.8,2",sTitle,1,5,600,9,true,true);

			 mGridLayout.addBreakLine(9);
			 //END WITH INVTon
			 //START WAC TON
			 sTitle = "WAC Tonnage";
			 mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
			 int wacCol[] = {labelCol,78,79,80,81};
			 String[] wacTitles = {levelTitle,"1","1.1","1.5","2"};
			 createRowDataAuto(mDataLoader,nextCol,wacCol,wacTitles,sTitle);

			 createBarChartAnaly("1,1.1,1.5,2",sTitle,1,4,600,9,true,true);
			 mGridLayout.addBreakLine(9);
			 //END WAC TON

			 //START - WAC STAR RATING
			 sTitle = "WAC Star Rating";
			 mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

			 int[] wacCOL2 = {labelCol,89,90,91,92};
			 String[] wacSTitles = {levelTitle,"1","2","3","4"};
			 createRowDataAuto(mDataLoader,nextCol,wacCOL2,wacSTitles,sTitle);

			 createBarChartAnaly("1,2,3,4",sTitle,1,4,600,9,true,true);
			 mGridLayout.addBreakLine(9);

			 //END - WAC STAR RATING

			 //START - SAC FIXED SPEED STAR RATING
			 sTitle = "SAC Fixed Speed Star Rating";
			 mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

			 	int[] fixStarRatingCOL = {labelCol,84,85};
				String[] fixStarRatingColVallues = {levelTitle,"2","3"};

				createRowDataAuto(mDataLoader,nextCol,fixStarRatingCOL,fixStarRatingColVallues,sTitle);

				createBarChartAnaly("2,3",sTitle,1,2,600,9,true,true);
				mGridLayout.addBreakLine(9);
			 //END - SAC FIXED SPEED STAR RATING
				//START - SAC INVERTER STAR RATING
				sTitle = "SAC Inverter Star Rating";
				mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
				int[] invStarRatingCOL = {labelCol,86,87,88};
				String[] invpStarRatingColVallues = {levelTitle,"3","4","5"};

				createRowDataAuto(mDataLoader,nextCol,invStarRatingCOL,invpStarRatingColVallues,sTitle);
				createBarChartAnaly("3,4,5",sTitle,1,3,600,9,true,true);
				mGridLayout.addBreakLine(9);
				//START - FIXSPEEDS Fix Speed Series
				 sTitle = "SAC Fix Speed Series";
				 mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);
				 // The chart below reads bars 1 to 7, one for each of these seven summed columns.
				 int[] fixSpeedSeriesCol  = {labelCol,93,94,95,96,97,98,99};
				String[] fixspeedSeriesTitle = {levelTitle,"I-Connect","Logicool","REIDAN","Ridaa","Sugoi","Toushi","Zunoh"};
				createRowDataAuto(mDataLoader,nextCol,fixSpeedSeriesCol,fixspeedSeriesTitle,sTitle);

				createBarChartAnaly("I-Connect,Logicool,REIDAN,Ridaa,Sugoi,Toushi,Zunoh",sTitle,1,7,600,9,true,true);
				mGridLayout.addBreakLine(9);
				 //END- FIXSPEEDS Fix Speed Series
				//START - INVERTERSPEEDS Inverter Series
				sTitle = "SAC Inverter Series";
				mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

				int[] invSeriesCol = {labelCol,100,101,102,103,104};
				String[] invSeriesTitles = {levelTitle,"KASHIKOI","Logicool","MERAI","Sugoi","Toushi"};
				createRowDataAuto(mDataLoader,nextCol,invSeriesCol,invSeriesTitles,sTitle);

				createBarChartAnaly("KASHIKOI,Logicool,MERAI,Sugoi,Toushi",sTitle,1,5,600,9,true,true);

				mGridLayout.addBreakLine(9);
				//END - INVERTERSPEEDS Inverter Series

				//START - WAC Series
				sTitle = "WAC Series";
				mGridLayout.addTextHeader(sTitle, 9, svActionBarMenuActivity.svFieldSize.LARGE);

				int[] wacSeriesCol = {labelCol,105,106,107,108};
				String[] wacSeriesTitles = {levelTitle,"SUMMER","SUMMER TM","SUMMER REIDAN","KAZE Plus"};

				createRowDataAuto(mDataLoader,nextCol,wacSeriesCol,wacSeriesTitles,sTitle);

				createBarChartAnaly("SUMMER,SUMMER TM,SUMMER REIDAN,KAZE Plus",sTitle,1,4,600,9,true,true);

				mGridLayout.addBreakLine(9);
				 //END - WAC Series


	}


	/**
	 * Copies gTotals[startCollum..endCollum] into the chart; for example, 1 and 4 give four bars
	 * from slots 1 to 4. The labels are split on commas in the same order as the slots. preNewRow
	 * and postNewRow open and close a grid row around the chart.
	 */
	public void createBarChartAnaly(String barLabels,String chartTitle,int startCollum,int endCollum,int height,int weightSum,boolean preNewRow,boolean postNewRow)
	{
		if(preNewRow)
			mGridLayout.createRow();
		int[] barValues = new int[endCollum-startCollum+1];
		int arrPos = 0;
		for(int eachCol=startCollum;eachCol<=endCollum;eachCol++)
		{
			barValues[arrPos] =gTotals[eachCol];
			arrPos++;
		}
		String[] eachCategory = barLabels.split(",");
		mGridLayout.addBarChart(barValues, eachCategory, chartTitle, height, weightSum);

        if(postNewRow)
		  mGridLayout.addRow();
	}

	/**
	 * Builds one table: a grey header row, one row per data row, then a Total row. mValues is one
	 * flat row-major list, so cell (row r, column c) sits at c + startPos + r*maxCols. Returns
	 * startPos moved past the last row, e.g. 0 + 3 rows * 110 columns = 330.
	 */
	protected int createRowDataAuto(svDataLoader dataLoader,int startPos,int[] collumIndexes,String[] columnLabel,String salesReportTitle)
	{
   		//COMPUTER TOTAL
   		int maxRows = (dataLoader.mValues.size()/dataLoader.mHeaders.size());

   		// maxCols is the row stride in the flat list, and maxRows is the list size divided by it,
   		// so the header list must be non-empty or the division above throws.
   		int maxCols = dataLoader.mHeaders.size();

   		// Clears the previous table's sums so the chart after this table shows only this table's
   		// totals.
   		for(int eachGT=0;eachGT<10;eachGT++)
   			gTotals[eachGT] =0;

   		 int colorTitleBackground = Color.LTGRAY;
   		 int colorTitleText = Color.BLACK;

		   mGridLayout.createRow(colorTitleBackground);


		   for(int eachColumn=0;eachColumn<columnLabel.length;eachColumn++)
		   {
			   // The label column gets weight 2 and the others weight 1, matching the data rows
			   // and the Total row.
			   mGridLayout.addViewWNT(columnLabel[eachColumn], colorTitleText,eachColumn!=0?1:2,false);
		   }

		   mGridLayout.addRow();

		   for(int eachRow=0;eachRow<maxRows;eachRow++)
		   {
			   // The row's tap target is the flat index of its label cell; for example, label
			   // column 4 in row 2 with 110 columns gives 224.
			   mGridLayout.createInterfaceRow(true,getOnClick(collumIndexes[0]+startPos));

			   for(int eachColumn=0;eachColumn<collumIndexes.length;eachColumn++)
			   {

				   mGridLayout.addViewWNT(dataLoader.mValues.get(collumIndexes[eachColumn]+startPos), Color.BLACK,eachColumn!=0?1:2);
			   }

			   for(int eachColumn=1;eachColumn<collumIndexes.length;eachColumn++)
			   {
				   // Each value is parsed with svUtils.toINT and added to the slot for its
				   // position in collumIndexes, not for its sheet column.
				   gTotals[eachColumn] +=svUtils.toINT(dataLoader.mValues.get(collumIndexes[eachColumn]+startPos));
			   }
			   // Moves to the same columns in the next row of the flat list.
			   startPos+=maxCols;
			   mGridLayout.addRow();

			}

			//ADDTOTAL

		    mGridLayout.createRow(true);
			mGridLayout.addViewWNT("Total", colorTitleText,2);
			for(int eachColumn=1;eachColumn<collumIndexes.length;eachColumn++)
			{
				// Prints sums for positions 1 onward only, under the "Total" label in the label
				// column.
				mGridLayout.addViewWNT(""+gTotals[eachColumn], colorTitleText,1);
			}

			  mGridLayout.addRow();


    	return startPos;
	}


	protected View.OnClickListener getOnClick(final int pID)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
						// pID is the flat index of the tapped row's label cell.
						String codeForNextLevel = mDataLoader.mValues.get(pID);
						// At level 5 the code is read two columns left of the label in the same
						// row, so pID 224 reads index 222.
						if(mLevel==5)
							codeForNextLevel = mDataLoader.mValues.get(pID-2);//Code for next Level


						String cTrade = mTrade;
						// With no trade set yet, the tapped code becomes the trade. This happens
						// before the level-1 override below, so at level 1 the trade is the tapped
						// label while the code becomes "100".
						if(mTrade.compareToIgnoreCase("")==0)
						{
							cTrade = codeForNextLevel;
						}


						if(mLevel==1)
							codeForNextLevel = "100";
						Intent newActivity = new Intent(thisContext,svSalesACCTabbedActivty.class);

						// The next activity gets the following level from
						// svDataHelperSalesVertical, plus the chosen code and trade, which its own
						// fragments can then pass to loadData.
						newActivity.putExtra("Level",svDataHelperSalesVertical.getSalesSheetNextLevel(mLevel));
						newActivity.putExtra("PassedCode", codeForNextLevel);
						newActivity.putExtra("Trade",cTrade );
						thisContext.startActivity(newActivity);

			}
		};
	}

}
