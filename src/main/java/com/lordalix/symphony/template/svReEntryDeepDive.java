/*
 * Sets up a report screen. Its level and target sheet id come from the launching intent on first
 * creation, or from the saved state when the screen is recreated. It then builds its HTML table on
 * the stock table layout and starts loading. The same two keys are written back on save, so a
 * recreated screen gets them again.
 */
package com.lordalix.symphony.template;

import android.os.Bundle;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.svReportCombo;
import com.lordalix.symphony.svActivity.svHTMLTable;

public class svReEntryDeepDive extends svReportCombo {
    svReEntryDeepDive gReentrActivity;
	int gLevelValue;
	String gTargetSheetID;
	
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gReentrActivity = this;
        gTargetSheetID="";
        mStockViewTable=new svHTMLTable(gReentrActivity, R.id.layout_stock_table, true);
        if (savedInstanceState == null) 
        {
         	Bundle extras = getIntent().getExtras();
         	 gLevelValue = extras.getInt("Level");
        	 gTargetSheetID= extras.getString("TargetSheetID"); 
        }
        else
        {
        	 gLevelValue = savedInstanceState.getInt("Level");
        	 gTargetSheetID= savedInstanceState.getString("TargetSheetID");
        }
        startLoading();
    }

    public void onSaveInstanceState(Bundle savedState) 
    {
        // These keys must match the ones read in onCreate, or a recreated screen loses its level
        // and sheet id.
        savedState.putInt("Level", gLevelValue);
        savedState.putString("TargetSheetID", gTargetSheetID);
        super.onSaveInstanceState(savedState);
    }

	
}
