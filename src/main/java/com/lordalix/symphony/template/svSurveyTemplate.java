/*
 * Builds a question form from rows fetched from a server sheet and submits the answers back as one
 * row. onCreate reads the book name and mode, then loadStockData fetches column names and flat
 * values on a worker thread. Code 2 then makes the UI-thread handler run setQuestions, which adds
 * one table row or image input per question and numbers each answer field answerN in gDataMapping.
 * The update button runs startDataupdate on a worker thread. It validates the inputs, gathers the
 * fixed columns and the mapped answers, checks image uploads, and then inserts or updates on the
 * server. Code 4 finally calls the postSurvey hook.
 */
package com.lordalix.symphony.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSurveyTemplate extends svReportsInputImageTemplate {
	/**
	 * Time of the last accepted click on the update button, used for the one-second click guard.
	 */
	private long mLastClickTime = 0;
	svSurveyTemplate gUpdateActivity;
	String mBookName;
	String mMode;
	String mQuestions;
	boolean bValidating;
	private int gCount;
	/**
	 * Set when the form is built and read at submit to compute timetaken in milliseconds.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	List<String> gNameList = new ArrayList<String>();
	List<String> gValues = new ArrayList<String>();
	/**
	 * Parallel to gImageLargeList: this list holds the answer keys checked in preferences, and
	 * that list holds the question labels used in error messages.
	 */
	protected List<String> gImageSmallList = new ArrayList<String>();
	protected List<String> gImageLargeList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger that wraps it, which is given to server
		// objects so they can post back to this activity.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		bValidating = false;
		TableRow row = findViewById(R.id.tablerowcontrols);
		row.setVisibility(View.VISIBLE);
		gUpdateActivity = this;
		mQuestions = "";
		// mMode later decides whether a submission updates or inserts.
		// Both BookName and Mode are read only when BookName is present.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey("BookName")) {
				mBookName = extras.getString("BookName");
				mMode = extras.getString("Mode");
			}
		} else {
			if (savedInstanceState.containsKey("BookName")) {
				mBookName = savedInstanceState.getString("BookName");
				mMode = savedInstanceState.getString("Mode");
			}
			// Questions is only restored here; a fresh start leaves it empty.
			if (savedInstanceState.containsKey("Questions")) {
				mQuestions = savedInstanceState.getString("Questions");
			}
		}
		startLoading();
	}

	protected void startLoading() {
		loadStockData();
	}

	private void setQuestions() {
		SharedPreferences prefs = getSharedPreferences(
				"com.lordalix.symphony.app", Context.MODE_PRIVATE);
		int columns;
		String questionLabel;
		String questionType;
		String questionRule ;
		String answerPromt ;
		String answerType ;
		String answerRule ;

		// gValues is flat and row-major, with elementCount values per question, so gNameList must
		// be non-empty. Each row's first six values are read as label, type, rule, prompt, answer
		// type and answer rule. For example, 18 values over 6 names give 3 questions, and question
		// 1 starts at index 6.
		int elementCount = gNameList.size();
		int optionCount = gValues.size() / elementCount;
		int i = 0, j = 0;
		int id;
		// Exactly six columns lays each row out as two columns (question and answer); any other
		// count gives one column.
		if (elementCount == 6) {
			columns = 2;
		} else {
			columns = 1;
		}
		for (i = 0; i < optionCount; i++) {
			j = 0;
			questionLabel = gValues.get(i * (elementCount) + j);
			j++;
			questionType = gValues.get(i * (elementCount) + j);
			j++;
			questionRule= gValues.get(i * (elementCount) + j);
			j++;
			answerPromt = gValues.get(i * (elementCount) + j);
			j++;
			answerType = gValues.get(i * (elementCount) + j);
			j++;
			answerRule= gValues.get(i * (elementCount) + j);

			// An image question gets a label row and an image button. Its answer key shares gCount
			// with addElement, so answer numbers follow question order across both kinds of
			// question.
			if (questionType.compareToIgnoreCase("IMAGE") == 0) {
				gCount++;
				id = addInputRow("Label", questionLabel, -1,
					"", svFieldType.ANY,
					4);
				gLabelDataMapping.add(new svFieldMapper(id, "image",
					"Label"));
				id = addInputRow(
						"ButtonIW",
						"image", -1,
						questionLabel, svFieldType.IMAGEBUTTON,
						2, gUpdateActivity);
				gDataMapping.add(new svFieldMapper(id, "answer" + gCount, "Internal"));
				
				SharedPreferences.Editor edit = prefs.edit();
				// Clearing the key makes checkImages report this image as not uploaded until an
				// upload stores a result for it.
				edit.putString("answer" + gCount, "");
				edit.commit();
				
				gImageLargeList.add(questionLabel);
				gImageSmallList.add("answer"+gCount);
			} else {
				mStockViewTable.createRow();
				// An answer type of "na" gives a row holding only the question element, with no
				// answer field.
				if (answerType.compareToIgnoreCase("na") == 0) {
					addElement(questionLabel, questionType,questionRule,columns);
					mStockViewTable.addRow();
				} else {
					addElement(questionLabel, questionType,questionRule,columns);
					id = addElement(answerPromt, answerType,answerRule,columns);
					mStockViewTable.addRow();
					// A date answer takes its value through the click handler from getOnClickDate;
					// making the field unfocusable stops it from being typed into.
					if (answerType.compareToIgnoreCase("Date") == 0) {
						EditText inView = findViewById(id);
						inView.setOnClickListener(getOnClickDate(id));
						inView.setFocusable(false);
					}
				}
			}
		}
		id = addInputRow("ViewH", "", -1, "",
				svFieldType.ANY,6,svFieldSize.MEDIUM);
		id = addInputRow("ViewH", "", -1, "",
				svFieldType.ANY,6,svFieldSize.MEDIUM);
		 Button btnUpdate = findViewById(R.id.btn_stock_update);
		 btnUpdate.setEnabled(true);
		 // Timing starts once the form is built and the update button is enabled.
		 mStartTime =  SystemClock.elapsedRealtime();
		 mEndTime = 0;
	}

	/**
	 * Maps the rule NONEMPTY or MOBILE to that validation type and any other rule to ANY. For
	 * Combo the rule is instead the option list, e.g. "Yes##No" gives Yes and No. Each input type
	 * takes the next answer number; Header consumes none. Image and unknown types return 0.
	 */
	private int addElement(String label, String type,String fieldRule, int cols) {
		int id = 0;
		svActionBarMenuActivity.svFieldType fieldType=svActionBarMenuActivity.svFieldType.ANY;
		if (fieldRule.compareToIgnoreCase("NONEMPTY")==0)
			fieldType = svActionBarMenuActivity.svFieldType.NONEMPTY;
		else if(fieldRule.compareToIgnoreCase("MOBILE")==0)
			fieldType = svActionBarMenuActivity.svFieldType.MOBILE;

		if (type.compareToIgnoreCase("EditH") == 0) {
			id = mStockViewTable.addEditViewH("", label, fieldType, cols,
					svFieldSize.NORMAL, -1);
			gCount++;
			gDataMapping.add(new svFieldMapper(id, "answer" + gCount, "Edit"));
		} else if (type.compareToIgnoreCase("EditNH") == 0) {
			id = mStockViewTable.addEditViewNWH("", Color.BLACK, cols, label,
					fieldType, svFieldSize.NORMAL,
					-1);
			gCount++;
			gDataMapping.add(new svFieldMapper(id, "answer" + gCount, "Edit"));
		} else if (type.compareToIgnoreCase("Date") == 0) {
			// A required date uses NONEMPTYDATETIME for validation; otherwise plain DATE.
			if (fieldRule.compareToIgnoreCase("NONEMPTY")==0)
				id = mStockViewTable.addDate(label, cols,
					svFieldType.NONEMPTYDATETIME);
			else
				id = mStockViewTable.addDate(label, cols,
					svFieldType.DATE);
			gCount++;
			gDataMapping.add(new svFieldMapper(id, "answer" + gCount, "Date"));
		} else if (type.compareToIgnoreCase("Header") == 0) {
			id = mStockViewTable.addViewW(label, Color.RED, cols,
					svFieldSize.LARGE);
		} else if (type.compareToIgnoreCase("Combo") == 0) {
			String[] values =fieldRule.split("##");
			gCount++;
			id = mStockViewTable.addComboBox(values, label, Color.BLACK,
					cols);
			gDataMapping.add(new svFieldMapper(id, "answer" + gCount, "Combo"));
		}
		else if (type.compareToIgnoreCase("Image") == 0)
		{
			
		}
		return id;
	}

	private void loadStockData() {
		final ProgressDialog ringProgressDialog = new ProgressDialog(
				gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// Mappings, lists and the answer counter are reset before each fetch so a
					// reload does not add to the old numbering.
					gDataMapping.clear();
					gNameList.clear();
					gValues.clear();
					gCount = 0;
					svGoogleTokenServer server = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					sendhandlerMessage(1,"Fetching data.. ");
					int ret = server.getDatafromServer(mBookName, "", gNameList,
							gValues, "", false);

					// A return of 1 is success; on success code 2 makes the handler build the form
					// on the UI thread, since setQuestions adds views.
					if (ret != 1) {
						ringProgressDialog.dismiss();
						sendhandlerMessage(9999,"Unable to get question list.");
					} else {
						sendhandlerMessage(1, "Initializing Input Form.");
						sendhandlerMessage(2,"update");
						ringProgressDialog.dismiss();
						sendhandlerMessage(9999, "Please enter the answers and press update.");
					}
				} catch (Exception e) {
					ringProgressDialog.dismiss();
					sendhandlerMessage(9999,
							"Unable to load data.Poor connectivity.");
				}
			}
		}).start();
	}

	public void onSaveInstanceState(Bundle savedState) {
		savedState.putString("BookName", mBookName);
		savedState.putString("Mode", mMode);
		savedState.putString("Questions", mQuestions);
		super.onSaveInstanceState(savedState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				Bundle bundle = message.getData();
				switch (message.arg1) {
				case 1: {
					
					sendStatusMessage(bundle.getString("message"));
					break;
				}
				case 2: {
					setQuestions();
					break;
				}
				case 9999: {

					svUtils.dialogBoxNormal(
							gUpdateActivity, bundle.getString("message"));
					break;
				}
				case 100: {
					svUtils.dialogBoxNormal(
							gUpdateActivity, 
							"Q&A Done.Login again to continue.");
					SharedPreferences prefs = gUpdateActivity
							.getSharedPreferences("com.lordalix.symphony.app",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					// Before returning to the main tabbed screen, case 100 stores Normal under the
					// command key and finishes this activity.
					edit.putString("command", "Normal");
					edit.commit();
					Intent i = new Intent(gUpdateActivity, svMainTabbedActivty.class);
					gUpdateActivity.startActivity(i);
					finish();
					break;
				}
				case 4: 
				{
					postSurvey();
					break;
				}
				default:
					break;
				}
			}

		};
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();

		final int id = v.getId();
		// Clicks within 1000 ms of the last accepted click are ignored, e.g. a tap at 10500 ms
		// after one at 10000 ms.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		if (id == R.id.btn_stock_update) {
			if(bValidating == true)
				return;
			bValidating  = true;
			startDataupdate(); 
			bValidating  = false;
		}
	}

	protected void startDataupdate() {
		final ProgressDialog ringProgressDialog = new ProgressDialog(
				gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					
					// autoCheck returns an empty string when every mapped field passes its rule;
					// any other text aborts the submit and is shown to the user.
					String strError = autoCheck(gDataMapping);
					if (strError.length() > 0) {
						gIsAdding = false;
						ringProgressDialog.dismiss();
						sendhandlerMessage(9999,strError);
						return;
					}
					
					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.symphony.app", Context.MODE_PRIVATE);
					// A missing user code becomes the text error, and a missing sssid becomes "0".
					final String uin = prefs.getString("code", "error");
					final String tl = "" + prefs.getInt("sssid", 0);
					List<String> columnValues = new ArrayList<String>();
					List<String> columnNames = new ArrayList<String>();
					List<String> inputRange = new ArrayList<String>();
					

					sendhandlerMessage(1,"Extracting quantity....");
					
					// Names and values are appended in lockstep, so index i of one list pairs with
					// index i of the other; later additions must keep that order.
					columnNames.add("uin");
					columnNames.add("tl");
					columnNames.add("apm");
					columnNames.add("date");
					columnNames.add("time");
					
					columnValues.add(uin);
					columnValues.add(tl);
					columnValues.add("na");
					String date = "#" + svUtilities.getCompleteDateTime();
					String time = "#" + svUtilities.getFormattedTime();
					columnValues.add(date);
					columnValues.add(time);
					
					mEndTime =  SystemClock.elapsedRealtime();
					columnNames.add("timetaken");
					// timetaken is the number of milliseconds since setQuestions finished, e.g.
					// 45000 for a 45-second session.
					columnValues.add(""+(mEndTime - mStartTime));
					addMappingDataToList(columnValues, columnNames,prefs, gDataMapping);
					
					//Check If images are uploaded
					if(gImageLargeList.size()>0)
					{
						// Images are checked after the answers are collected but before
						// modifiedtime is appended; an image that is unfinished or failed stops
						// the submit with its label in the message.
						String[] imageSmallList=gImageSmallList.toArray(new String[gImageSmallList.size()]);
						String[]  imageLargeList=gImageLargeList.toArray(new String[gImageLargeList.size()]);
						String strNotUploaded=checkImages(imageSmallList, imageLargeList);
						if (strNotUploaded.length() != 0) {
							gIsAdding = false;
							ringProgressDialog.dismiss();
							sendhandlerMessage(9999,strNotUploaded);
							return;
						}
					}
					
					columnNames.add("modifiedtime");
					columnValues.add("0");
					
					String bookUrl = mBookName.replace(
							"1/private/",
							"2/private/");
					svGoogleTokenServer server = new svGoogleTokenServer(
				 			svSurveyTemplate.this, mMessenger);

					String query = "uin=" + uin;
					int ret;
					// A null mode falls back to INSERT. UPDATE uses the uin query to update or
					// insert the row. Any other mode sends nothing but still reaches code 4 below.
					if (mMode == null) 
					{
						mMode = "INSERT";
					}
					if (mMode.compareToIgnoreCase("UPDATE") == 0)
					{
						ret = server.updateInsertDataOnServer(bookUrl, query,
								columnNames, columnValues, inputRange);
						if (ret != 1) {
							ringProgressDialog.dismiss();
							sendhandlerMessage(9999, "Unable to update.");
							bValidating = false;
							return;
						}
					} 
					else if (mMode.compareToIgnoreCase("INSERT") == 0) 
					{
						ret = server.insertDataInServer(bookUrl, query, columnNames,
								columnValues);
						if (ret != 1) {
							ringProgressDialog.dismiss();
							sendhandlerMessage(9999, "Unable to update.");
							bValidating = false;
							return;
						}
					}

					ringProgressDialog.dismiss();
					bValidating = false;
					// Code 4 makes the handler run postSurvey on the UI thread after a successful
					// submit.
					sendhandlerMessage(4, "");

				} catch (Exception e) {
					ringProgressDialog.dismiss();
					sendhandlerMessage(9999,"Error." + e.getMessage());
					bValidating = false;
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread after the server accepts the answers; it does nothing in this class.
	 */
	protected void postSurvey()
	{
		
	}
	protected void onDestroy() {
		super.onDestroy();
		// release your Messenger -- you don't want to leak!
		mMessenger = null;
	}
	
   protected void jobFinished()
   {
	 	
   }
}
