/*
 * Builds a portrait stock-entry form with nine labelled quantity fields and uploads the entered
 * quantities to a server as one row. onCreate lays out rows through the template's addInputRow and
 * records each quantity field in gDataMapping with its column key. Tapping the upload button runs
 * startDataupdate, which validates the mapped fields and uses the shared gIsAdding flag to refuse
 * a second upload before calling showNext. showNext shows a progress dialog and, on a background
 * thread, builds matching value and column lists, posts them, and on success stores a marker for
 * the day in shared preferences. Results reach the user as sendhandlerMessage codes.
 */
package com.lordalix.symphony.symphony;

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
import com.lordalix.symphony.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svStock extends svReportsInputImageTemplate 
{
	
	/**
	 * Holds this activity so the anonymous Runnable in showNext can pass it as the Context for the
	 * dialog and the server object.
	 */
	svStock gUpdateActivity;
	final int eSENDOTP = 3000;
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Id of the upload button, which buttonClickedCallback compares clicked ids against.
	 */
	private int mBtnWithoutPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        gUpdateActivity = this;
        SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);        
        pref.getString("stockmode", "error");
        
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Stock");
		findViewById(R.id.tablerowcontrols).setVisibility(View.VISIBLE);	
		findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
		mBtnWithoutPhoto = R.id.btn_stock_update;
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_stock_update).setVisibility(View.VISIBLE);   
		
	    svActionBarMenuActivity.svFieldType NONEMPTY 	= svActionBarMenuActivity.svFieldType.NONEMPTY;
		svActionBarMenuActivity.svFieldType ANY 		= svActionBarMenuActivity.svFieldType.ANY;
		
		svActionBarMenuActivity.svFieldSize MEDIUM 		= svActionBarMenuActivity.svFieldSize.MEDIUM;
		svActionBarMenuActivity.svFieldSize LARGE 		= svActionBarMenuActivity.svFieldSize.LARGE;
		
		int SPAN = 6;
		int oIndex = -1;
		
		// Cleared before any field is added, so the mapping holds only the nine quantity fields
		// added below.
		gDataMapping.clear();
    	addInputRow("ViewH", "Stock"		,oIndex,"", ANY,SPAN,LARGE);
    	addInputRow("ViewH"	, "Enter the quantity of each category", oIndex,"", ANY,SPAN,LARGE);
       
    	// The tile arrays run in parallel, so index i gives both the label and the server column;
    	// for example, index 2 pairs "DR" with "drstock". The count of 9 in noofcategory must not
    	// exceed their length.
    	String stockcategory[] = new String[]{"Category"};
    	int noofcategory[] = new int[]{9};
    	String oTiles[] = new String[]{"MR","PSR","DR","TR","BR","MOVI","TT","Mastercool","DD"};    	
    	String oTilesvalue[] = new String[]{"mrstock","psrstock","drstock","trstock","brstock","movistock","ttstock","mastercoolstock","ddstock"};
    	
    	int cat = 0;
    	int PAR = 4;
    	// Starts at -1 and is incremented before use, so the first pass reads index 0.
    	int tileno = -1;
    	int InputFieldIndex = -1;
    	addInputRow("DRAWLINE", PAR);
    	addInputRow("ViewH", stockcategory[cat],oIndex,"", ANY,SPAN,LARGE);
    	// One label and one quantity field per tile of the category
    	for(int i=0;i<noofcategory[cat];i++)
    	{
	    	++tileno;
	    	addInputRow("ViewH", oTiles[tileno],oIndex,"", ANY,SPAN,MEDIUM);
	    	// addInputRow returns the index of the new edit field, which the mapper ties to the
	    	// tile's column key so that autoCheck and addMappingDataToList can find it.
	    	InputFieldIndex = addInputRow("EditNH", " Quantity",oIndex,"", NONEMPTY,SPAN);
	    	gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(InputFieldIndex, oTilesvalue[tileno],"Edit")); 
    	}
    	addInputRow("DRAWLINE", PAR);
    	addInputRow("ViewH", ""	,oIndex,"", ANY,SPAN,MEDIUM);
    	addInputRow("ViewH", ""	,oIndex,"", ANY,SPAN,MEDIUM);
    	addInputRow("ViewH", ""	,oIndex,"", ANY,SPAN,MEDIUM);
    }
	
	@Override
	protected void firstLoadCompleted() 
	{	
		findViewById(R.id.btn_stock_update).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void textChangeCallback(int aFieldId) 
	{
		// Any field edit sends message 3 with "Total"; which field changed is not passed on.
		sendhandlerMessage(3, "Total");
	}

	@Override
	protected void buttonClickedCallback(int aFieldId) 
	{
		if(aFieldId == mBtnWithoutPhoto)
		{
			startDataupdate(false);
		}
	}
	
	protected void startDataupdate(boolean aWithPhoto)
    {
           // autoCheck returns an empty string when every mapped field passes. Otherwise the text
           // is shown through message 9999 and no upload starts.
           String err = autoCheck(gDataMapping);
           if(err.length()>0)
           {
                gIsAdding = false;
                sendhandlerMessage(9999,err);
                return;
           }
           // Checked after validation so that a failed check still resets the flag; while an
           // upload is running, further clicks return here.
           if(gIsAdding)
           {
                return;               
           }
           SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);        
           pref.getString("stockmode", "error").compareToIgnoreCase("stockclose");
          
           // Set before showNext and cleared by the worker thread on each of its exit paths, so
           // only one upload runs at a time.
           gIsAdding = true;        
           showNext();
    }    
    
   @Override
   protected void showNext()
   {
	   final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
	   progress.setIndeterminate(true);
	   progress.setMessage("Updating....");
	   progress.show();
	   
	   new Thread(new Runnable()
	   {
		     @Override
		     public void run()
		     {	
					try{
						// Validate the input, then send the stock row to the server
						if(checkAllDataAndAdd("kamaudit") != 0)
						{
							gIsAdding = false;
							progress.dismiss();
							return;
						}             
						SharedPreferences pref = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
			   	
						List<String> oList 		= new ArrayList<String>();
						List<String> oUpdateList 	= new ArrayList<String>();
						List<String> oGlobalList = new ArrayList<String>();
						String id = pref.getString("code", "0");
						// Combines the stored employee code with the current date-time between two
						// "A" characters. With code "17", it reads "A17" followed by the date-time
						// and then "A".
						String oId = "A"+id+svUtilities.getCompleteDateTime()+"A";
			   	
						// Values go into oList and column names into oUpdateList at the same
						// positions, so every add must be paired; the helper calls below extend
						// both lists together.
						oList.add(oId);		oUpdateList.add("stockid");
						oList.add("=Row()");	oUpdateList.add("rowno");			    	
									    
						addEmployeeDataToList(oList, oUpdateList, pref);
					    addMappingDataToList(oList, oUpdateList, pref,gDataMapping);
					    addTimeAndDate(oList, oUpdateList, pref);
			   	
					    pref.getString("stockmode", "error");
					    svGoogleTokenServer oServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
						int retval = oServer.insertDataInServer(svServerPaths.APP_STOCK_PUNCH_URL2024, "", oUpdateList, oList, "data");
						// Only a return value of 1 counts as success; any other value shows the
						// failure message.
						if(retval == 1)
						{
							gIsAdding = false;
							progress.dismiss();
							SharedPreferences.Editor edit = pref.edit();
							// The key joins "stockid", the current date and the employee code,
							// which marks that this employee uploaded stock on that day.
							edit.putString("stockid"+svUtilities.getCompleteDate()+id, "yes");
							edit.commit();
							
							sendhandlerMessage(9995, getString(R.string.datauploadedonserver));
						}
						else
						{
							sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
							gIsAdding = false;
							progress.dismiss();
						}
				   }
				   catch(Exception e)
				   {		   
					    // Any exception thrown while building or sending clears the flag and shows
					    // the failure text followed by the exception message.
					    gIsAdding = false;
						sendhandlerMessage(9999, getString(R.string.unabletoupdatedata)+e.getMessage());
					    progress.dismiss();
				   }  
		     }
		   }//Runnable
	   ).start();
    }// End showNext() 
 	
}// End of class
