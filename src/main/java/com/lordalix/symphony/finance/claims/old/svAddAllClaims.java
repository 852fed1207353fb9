/*
 * Collects one conveyance expense claim and uploads it with up to three proof images. onCreate
 * builds the form rows and adds text watchers that post message 2 to gMessageHandler, which
 * recomputes the Total field on the UI thread. The Upload button passes through the two-second
 * debounce in onStockMainClick to startDataupdate, where the gIsAdding flag keeps a second upload
 * from starting while one is in progress. showNext then validates the input on a worker thread,
 * builds parallel lists of field names and values, adds any picked proof files and sends it all
 * through svGoogleTokenServer. Results come back as code 9999 messages that the handler shows as
 * dialogs.
 */
package com.lordalix.symphony.finance.claims.old;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemed;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svAddAllClaims extends svTemplatizedInputThemed{
private static final int FILE_SELECT_CODE = 0;
	
	final int eSENDOTP = 3000;
	
	/**
	 * Set when an upload starts. It is cleared only on a validation failure, an upload failure or
	 * an exception, so after a successful upload this screen will not submit the claim again.
	 */
	boolean gIsAdding;
	/**
	 * Holds this activity so the anonymous handler and the worker thread can pass it where a
	 * Context is needed.
	 */
	svAddAllClaims gUpdateActivity;
	String mOfficererNo = null;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
	
		gIsAdding = false;
		gUpdateActivity = this;
		SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String type = "error";
		String code = "error" ;
  	   	if(preferences != null) {
  	   		type = preferences.getString("type", "error");
   		   	code = preferences.getString("code", "error");
   		}
   	   	
   	   	// Turns the shared template into a conveyance screen: it shows the header, hides the
   	   	// outlet-code views and the back button, and renames the update button to Upload.
   	   	findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
   	   	((TextView)findViewById(R.id.txtHeader)).setText("Conveyance");   		   	
   		findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);   		
   		findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);  		
   		((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
   		findViewById(R.id.btn_back).setVisibility(View.GONE);
   				
   		   	            
   	    int totRowId = 0;
   	
   	    
        // The date row starts with "Select Date" as its text. showNext treats any text that still
        // contains "Select" as no date chosen.
        totRowId = addInputRow("ViewD",   "Select Date", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);        
        findViewById(totRowId).setOnClickListener(getOnClickDate(totRowId));
                        
        // The ## in the label goes with the doubled type name. showNext reads From and To as two
        // separate EditText ids, 103 and 104.
        totRowId = addInputRow("EditHEditH",   "From##To", svActionBarMenuActivity.svFieldType.ANY);
                                      
        // totRowId is the second cell of this two-cell row and totRowId-1 is the first, so editing
        // either KM or Bus/Train triggers a recompute.
        totRowId = addInputRow("EditNHEditNH",   "KM(Rs 3.4/km)##Bus/Train", svActionBarMenuActivity.svFieldType.NONEMPTY);        
        ((EditText)findViewById(totRowId)).addTextChangedListener(getOnTextChange(totRowId));
        ((EditText)findViewById(totRowId-1)).addTextChangedListener(getOnTextChange(totRowId));
                
        totRowId = addInputRow("EditNH",   "Out Local Conv", svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText)findViewById(totRowId)).addTextChangedListener(getOnTextChange(totRowId));
        
        // Both Hotel and Food get a watcher, using the same totRowId and totRowId-1 pairing as the
        // KM row.
        totRowId = addInputRow("EditNHEditNH",   "Hotel##Food", svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText)findViewById(totRowId)).addTextChangedListener(getOnTextChange(totRowId));
        ((EditText)findViewById(totRowId-1)).addTextChangedListener(getOnTextChange(totRowId));              
        
        totRowId = addInputRow("EditNH",   "Misc", svActionBarMenuActivity.svFieldType.NONEMPTY);
        ((EditText)findViewById(totRowId)).addTextChangedListener(getOnTextChange(totRowId));
                
        totRowId = addInputRow("EditH",   "Remarks", svActionBarMenuActivity.svFieldType.NONEMPTY);
        
        // The Total row gets no watcher, so when the handler writes into it no further recompute
        // is triggered.
        totRowId = addInputRow("EditNH",   "Total", svActionBarMenuActivity.svFieldType.NONEMPTY);
        
        
        int folderIconId = 0;
        // Each proof button is followed by an icon row. The key passed to getOnClickPickProof is
        // the same key showNext later gives to svUtils.getFilePathAppended to find the picked
        // file.
        totRowId = addInputRow("Button",   "Select Food/Hotel Proof", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        folderIconId = addInputRow("ButtonI",   "", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        findViewById(totRowId).setOnClickListener(getOnClickPickProof(totRowId, "CLAIMPROOF1", folderIconId));
        
        
        totRowId = addInputRow("Button",   "Select Travel Proof", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        folderIconId = addInputRow("ButtonI",   "", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        findViewById(totRowId).setOnClickListener(getOnClickPickProof(totRowId, "CLAIMPROOF2", folderIconId));
        
        
        totRowId = addInputRow("Button",   "Select Misc Proof ", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        folderIconId = addInputRow("ButtonI",   "", -1, "", svActionBarMenuActivity.svFieldType.ANY, 2);
        findViewById(totRowId).setOnClickListener(getOnClickPickProof(totRowId, "CLAIMPROOF3", folderIconId));
      
   	}
	
	/**
	 * The watcher acts only in afterTextChanged and posts message 2. The handler then rebuilds the
	 * total from every amount field, not just the row that changed.
	 */
	protected TextWatcher getOnTextChange(final int pos) {
		return new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recalculate the total on the UI thread
				sendhandlerMessage(2, "Total");
				
			}
		};
	}


	/**
	 * Acts as a re-entry guard: a second tap while an upload is running, or after one has
	 * succeeded, does nothing.
	 */
	protected void startDataupdate() {
    	if(gIsAdding) return;
    	
    	gIsAdding = true;
    	
    	showNext();        	
    }
	
	private void autofill() {
    	SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    	
    	updateInputRow("ComboR", 101, "vdisplayshare", preferences);
    	updateInputRow("ComboR", 103, "vwarrantycards", preferences);
    	updateInputRow("ComboR", 105, "vbikespa", preferences);
    	
    	updateInputRow("EditH", 107, "vobservation", preferences);
    	updateInputRow("EditH", 109, "vescalatedto", preferences);
    	updateInputRow("EditH", 111, "vclosuredate", preferences);
    
    }
        
    protected void showNext() {
    	// The dialog is shown on the UI thread before the worker starts. Each exit path of the
    	// worker, including the catch, dismisses it.
    	final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);	           
        progressDialog.setMessage("Updating....");	            
        progressDialog.show();

    	// The network upload runs off the UI thread. Any message for the user is posted back
    	// through sendhandlerMessage.
    	Thread thread = new Thread(new Runnable() {
			public void run () {
				try {
					
		   	   	  	SharedPreferences preferences = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		   	   	  	
		   	   	  	String type = null;
		   	   	  	String code = null;
		   	   	  	String name = null;
		   	   	  	
		   	   	  	String latitude = "0.0";
		   	   	  	String longitude = "0.0";
		   	   	  	String accuracy = "0";
		   	   	  				   	   	  	
		   	   	  	  	if(preferences != null) {
		   	   	  	  	
		   	   	  	  		// When offline mode is "yes", code stays null. That null then goes
		   	   	  	  		// into the visit code and the uin field.
		   	   	  	  		String offlinemode = preferences.getString("offlinemode", "");
							if(offlinemode.compareToIgnoreCase("yes") == 0) {
								
							} else {						
								code = preferences.getString("code", "error");						
							}
							
							name = preferences.getString("name", "error");
			   	   	  		type = preferences.getString("type", "error");
			   	   	  		latitude = preferences.getString("Latitude", "0.0");
		   	   			    longitude = preferences.getString("Longitude", "0.0");
		   	   			    accuracy = preferences.getString("Accuracy", "0");
							
		   	   	  	  	}
		   	   	  	
		   	   	    // The two lists are parallel: the name at index i belongs to the value at
		   	   	    // index i. Every add must keep both in the same order.
		   	   	    List<String> fieldname = new ArrayList<String>();
		   	   	    List<String> fieldvalue = new ArrayList<String>();
		   	   	
		   	   	    // Field ids follow the order in which the rows were added in onCreate
		   	   	    String result = ((TextView) svAddAllClaims.this.findViewById(101)).getText().toString();
		   	   	    // Each validation failure shows a dialog, clears gIsAdding so the user can
		   	   	    // retry, and dismisses the progress dialog before returning.
		   	   	    if(result.contains("Select")) {
		   	   	    	sendhandlerMessage(9999, "Select date");
		   	   	    	gIsAdding = false;
		   	   			progressDialog.dismiss();
		   	   			return;
		   	   	    }
		   	   		// The date text must have at least three parts separated by "-". With fewer
		   	   		// parts the indexing throws, and the catch reports the upload as failed.
		   	   		String[] dateparts = result.split("-");
		   	   	    fieldvalue.add(dateparts[0]);
   	   	            fieldname.add("day");
   	   	                  	   	
   	   	            fieldvalue.add(dateparts[1]);
	   	            fieldname.add("month");
	   	            
	   	            fieldvalue.add(dateparts[2]);
   	   	            fieldname.add("year");
   	   	            
   	   	            result = ((EditText) svAddAllClaims.this.findViewById(103)).getText().toString();
   	   	            if(result.length() == 0) {
   	   	            	sendhandlerMessage(9999, "Select From");
   	   	            	gIsAdding = false;
   			        			progressDialog.dismiss();
   			   	   			return;
   	   	            }
   	   	            fieldvalue.add(result);
   	   	            fieldname.add("from");
   	   	            
   	   	            result = ((EditText) svAddAllClaims.this.findViewById(104)).getText().toString();
	   	   	        if(result.length() == 0) {
	   	   	            sendhandlerMessage(9999, "Select To");
	   	   	            gIsAdding = false;
			        	progressDialog.dismiss();
			        	return;
	   	   	        }
	   	   	        
	   	   	        fieldvalue.add(result);
	   	   	        fieldname.add("to");
   	   	           
	   	   	     String kmString = ((EditText) svAddAllClaims.this.findViewById(106)).getText().toString();
	   	   		 int km = svUtils.toINT(kmString);
	   	   		 
	   	   		 String bustrainString = ((EditText) svAddAllClaims.this.findViewById(107)).getText().toString();
	   	   		 int bustrainexp = svUtils.toINT(bustrainString);
	   	   		 
	   	   	    String outlocalString = ((EditText) svAddAllClaims.this.findViewById(109)).getText().toString();
	   	   		int outlocalexp = svUtils.toINT(outlocalString);
	   	   	        double totalamt = 0;
	   	   	    
	   	   		String hotelString = ((EditText) svAddAllClaims.this.findViewById(111)).getText().toString();
	   	   		int hotelexp = svUtils.toINT(hotelString);
	   	   		
	   	   		String foodingString = ((EditText) svAddAllClaims.this.findViewById(112)).getText().toString();
	   	   		int foodexp = svUtils.toINT(foodingString);
	   	   		
	   	   	    String miscString = ((EditText) svAddAllClaims.this.findViewById(114)).getText().toString();
	   	   		int miscexp = svUtils.toINT(miscString);
	   	   		
	   	   	    // Values for km, rate, travelamount, hotel and food are added before their names,
	   	   	    // but in the same order, so the indices still line up.
	   	   	    fieldvalue.add(""+km);
	   	   	    fieldvalue.add("3.4");
	   	   		// Travel pay is the distance times the fixed rate. For example, 50 km gives 50 *
	   	   		// 3.4 = 170.0.
	   	   		totalamt = km * 3.4;
   			     
	   			fieldvalue.add(""+totalamt);
	   			fieldvalue.add(""+hotelexp);
	   			fieldvalue.add(""+foodexp);
	   			
	   			fieldname.add("km");
	   			fieldname.add("rate");
	   			fieldname.add("travelamount");
	   			fieldname.add("hotel");
	   			fieldname.add("food");
	   			
	   			fieldvalue.add(""+bustrainexp);
	   			fieldvalue.add(""+outlocalexp);
	   	   		fieldvalue.add(""+miscexp);
   	   		
	   	   		fieldname.add("bustrain");
	   	   		fieldname.add("outlocal");
	   	   		fieldname.add("misc");
   			
		   		// The total is recomputed here from the raw inputs, not read from the Total field.
		   		// For example, travel 170.0 + bus 100 + local 30 + hotel 500 + food 200 + misc 0
		   		// gives 1000.0.
		   		totalamt = totalamt + bustrainexp + outlocalexp + hotelexp + foodexp + miscexp;   		
	       		fieldvalue.add(""+totalamt);
	       		fieldname.add("totalamount");
		  	   		
	   			result = ((EditText) svAddAllClaims.this.findViewById(116)).getText().toString();
		        fieldvalue.add(result);
		        fieldname.add("empremarks");
		    
		        // The employee's own text is sent as empremarks. The remarks field always carries
		        // the status "Pending".
		        fieldvalue.add("Pending");
   			    fieldname.add("remarks");
   			  
   		       	// The visit code is the user code followed by the complete date-time string, with
   		       	// an "A" at each end.
   		       	String visitcode = "A" + code + svUtilities.getCompleteDateTime() + "A";
   		         
   	   			fieldname.add("visitcode");
   	   			fieldvalue.add(visitcode);
   	   			    	   			
   	   	        String completedate = svUtilities.getCompleteDate();
   		        fieldvalue.add(completedate);
   		        fieldname.add("visitdate");
   		   		
   		   	    String formattedTime = svUtilities.getFormattedTime();   		
   		   		fieldvalue.add(formattedTime);
   		   	    fieldname.add("visittime");
   		   	   
        	    fieldvalue.add(code);
   			    fieldname.add("uin");
   			    
   			    fieldvalue.add(type);
	   			fieldname.add("type");
	   			
   				fieldvalue.add(name);
			    fieldname.add("name");
			    
			    // Sent as "latitude,longitude,accuracy". When preferences are missing, the
			    // defaults give "0.0,0.0,0".
			    String completeLatiValue = latitude + "," + longitude + "," + accuracy; 
			    fieldvalue.add(completeLatiValue);
   	   			fieldname.add("latlong");
   	   			
		   		String imeiNumber = svUtils.getIMEIofDevice( gUpdateActivity);
			    fieldvalue.add(imeiNumber);
		   	    fieldname.add("imei");
			    		   	    
		   		fieldvalue.add("0");
		   		fieldname.add("modifiedtime");
	   	       
		   		boolean valid = false;
	   	           
	   	       // filepathlist and filetypelist are parallel as well. A file is added with its type
	   	       // label only when the button holds an image and the stored path is non-empty.
	   	       List<String> filepathlist = new ArrayList<String>();
	   	       List<String> filetypelist = new ArrayList<String>();
	   	
	   	       // The image buttons 122, 126 and 130 follow the three proof rows. Their keys
	   	       // CLAIMPROOF1 to CLAIMPROOF3 match the keys used when the files were picked.
	   	       ImageButton imgbtn = findViewById(122);
	        	valid = svUtils.isImageInButton(imgbtn);
	  	   		if(valid == true) {            		
	  	   			
	  	   			String fullFileName = svUtils.getFilePathAppended("CLAIMPROOF1");
	            	
	            	if(fullFileName.length() != 0) {	            	
	            		filepathlist.add(fullFileName);                		
	            		filetypelist.add("foodhotelimage");
                 	
	            	}
	  	   		}
	  	   	
	  	   		imgbtn = findViewById(126);
	        	valid = svUtils.isImageInButton(imgbtn);
	  	   		if(valid == true) {
	        		
	  	   			String fullFileName = svUtils.getFilePathAppended("CLAIMPROOF2");
	            	
	            	if(fullFileName.length() != 0) {	            	
	            		filepathlist.add(fullFileName);                		
	            		filetypelist.add("travelimage");               	 	
	            	}
	  	   		}
	  	   	
	  	   		imgbtn = findViewById(130);
	        	valid = svUtils.isImageInButton(imgbtn);
	  	   		if(valid == true) {
	        		
	  	   			String fullFileName = svUtils.getFilePathAppended("CLAIMPROOF3");
	            	
	            	if(fullFileName.length() != 0) {	            	
	            		filepathlist.add(fullFileName);                		
	            		filetypelist.add("miscimage");                   	 	
	            	}
	  	   		}
	  	   	
	  	   		svGoogleTokenServer cloudServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
		   		 
	   	   		// Sends the form fields and the picked files in one request. A return value of 1
	   	   		// means success, and any other value is handled as a failure.
	   	   		int httpresult = cloudServer.setPhotoOnServer(svServerPaths.APP_TSECLAIM_NURL,"", filepathlist, filetypelist, 1536, "VMRequest", fieldname, fieldvalue);
	   	   			
	   	   		// On success gIsAdding is deliberately left set, which blocks a duplicate
	   	   		// submission of the same claim.
	   	   		if(httpresult == 1) {		
				        sendhandlerMessage(9999, getString(R.string.datauploadedonserver));
				        				        				        
				       	progressDialog.dismiss();
	   	   		} else{
	   	   			sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
	   	   			gIsAdding = false;
				    progressDialog.dismiss();
	   	   		}
				} catch (Exception e) {
					// Any exception during reading, validation or upload ends here. It frees the
					// flag so the user can try again and reports the failure.
					gIsAdding = false;
					sendhandlerMessage(9999, getString(R.string.unabletoupdatedata));
   	   				progressDialog.dismiss();
				}
	   		}       		   	   		
    	});
    	
    	thread.start();
    	
    	
    	return;
    }

	protected void showBack() {
		finish();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
			  
		super.onSaveInstanceState(savedInstanceState);
	  
	}
	
	private void createMessageHandler() {
		// Dispatches on msg.arg1. Code 9999 shows the message in a dialog, 1 passes it to the
		// status line, and 2 recomputes the total. Because this runs on the UI thread, the worker
		// can safely trigger view updates through it.
		gMessageHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.arg1) {
					case 9999:
						Bundle data = msg.getData();
						String message = data.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity,  message);
						break;
				case 1:
					data = msg.getData();
					message = data.getString("message");
					sendStatusMessage(message);
					break;
				case 2:
					// Uses the same formula and the same 3.4 rate as showNext, so the displayed
					// Total matches the uploaded totalamount. If the rate changes, both places
					// must change together.
					double finalTotal = svUtils.toINT(((EditText) findViewById(106)).getText().toString()) * 3.4 
	   		   			+ svUtils.toINT(((EditText) findViewById(107)).getText().toString()) 
	   		   			+ svUtils.toINT(((EditText) findViewById(109)).getText().toString())
	   		   			+ svUtils.toINT(((EditText) findViewById(111)).getText().toString())
	   		   			+ svUtils.toINT(((EditText) findViewById(112)).getText().toString())
	   		   			+ svUtils.toINT(((EditText) findViewById(114)).getText().toString()); 	   		   			
	   				
	   	   	        ((EditText) findViewById(118)).setText("" + finalTotal);
	   	   	        
					break;
				}
				
			}				
		};
	
	}
	
	/**
	 * A tap is ignored if it comes within 2000 ms of the last accepted tap. For example, a second
	 * tap 1500 ms later returns early without resetting the timer.
	 */
	public void onStockMainClick(View view) { 
		super.onAttachedToWindow(); 
		int id = view.getId();
			    
			    long currentTime = SystemClock.elapsedRealtime();
			    long millis = currentTime - mLastClickTime;
			    if (millis < 2000) {
			      return;
			    }
			    mLastClickTime = SystemClock.elapsedRealtime();
			    
			    switch(id) {
				   case R.id.btn_back:
					   showBack();
					   
					   
					   break;
				   case R.id.btn_stock_update:
					   startDataupdate();
					   break;				   
			    }
			} 

	protected void onDestroy(){
	   		super.onDestroy();
	   		  // Clears the Messenger built in onCreate, so the activity no longer holds a
	   		  // reference to it after destroy.
	   		  mMessenger = null;
	}   
	 	
}
