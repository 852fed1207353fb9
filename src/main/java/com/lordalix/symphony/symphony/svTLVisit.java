/*
 * Builds and submits a store-visit report form. onCreate checks GPS, lays out the rows with
 * addInputRow, and stores each input's view id with a server column name in gDataMapping, or in
 * gLabelDataMapping for photo labels. It then clears the four stored photo keys and schedules
 * location updates. The Mark button stays disabled until textChangeCallback sees a GPS time under
 * two minutes old and posts code 4 to the message handler, which enables it. startDataupdate
 * validates the inputs and photos, then uploadVisitData sends parallel column and value lists to
 * the server on a background thread, and its outcome comes back as handler messages shown in
 * dialogs.
 */
package com.lordalix.symphony.symphony;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.template.svTemplatizedInputThemedGPS;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svTLVisit extends svTemplatizedInputThemedGPS {
	private int mAttendanceCode, gAttendanceType, gWorkingFrom, gAttendanceRemarks,
			gLoadValue;
	/**
	 * Holds this activity so inner Runnables and the Handler can pass it as the Context for
	 * dialogs, the progress dialog and the server client.
	 */
	svTLVisit gUpdateActivity;
	/**
	 * View id returned by addInputRow for the map button; buttonClickedCallback compares against
	 * it, and handler code 4 uses it to reveal the button.
	 */
	private int gButtonMap;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		createMessageHandler();
		// createMessageHandler must run first so the Messenger wraps the handler built for this
		// activity; the same messenger is later handed to svGoogleTokenServer.
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
				MODE_PRIVATE);
		sp.getString("MarkType", "error");
		bSmallSizePhoto = true;
		gUpdateActivity = this;
		// An early return here leaves the form unbuilt and autorunCode never called, so no
		// location updates are scheduled until the activity is opened again with suitable location
		// settings.
		if (!getGPSEnabled()) {
			svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
			return;
		} else if ((!getNWGPSEnabled())) {
			svUtils.dialogBox(
					this,
					"Your Location settings are not set to highest accuracy."
							+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.",
					2);
			return;
		}
		// Obtain handles to UI objects
		findViewById(R.id.tablerowcontrols).setVisibility(View.VISIBLE);
		findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtHeader)).setText("Visit");
		findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
		findViewById(R.id.txt_outlet_code).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Mark");
		// Marking stays off until a recent GPS time arrives; handler code 4 is the only place in
		// this class that enables it again.
		findViewById(R.id.btn_stock_update).setEnabled(false);
		// gDataMapping is inherited, so it is emptied before this form adds its own
		// view-id-to-column pairs.
		gDataMapping.clear();
		int cID;

		cID = addInputRow("ViewH", "ISD TARGET VS ACTUAL", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.LARGE);
		cID = addInputRow("ViewH", "Month", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.MEDIUM);
		// For this combined "##" row the code treats the returned id as the second input and cID -
		// 1 as the first, mapping target and achieved values to separate columns.
		cID = addInputRow("EditNHEditNH", "TGT##ACH",
				svActionBarMenuActivity.svFieldType.NONEMPTY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"salesmonthtgt", "Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"salesmonthach", "Edit"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("ViewH", "Mention Top Selling Brands in Outlet", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.MEDIUM);
		cID = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 1",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"topelling1", "Combo"));
		cID = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 2",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"topelling2", "Combo"));
		cID = addInputRow("ComboR", "", R.array.allbrands, "Top Selling Brand 3",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"topelling3", "Combo"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("EditNH", "No of Display Quantity", -1, "",
				svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"displayquantity", "Edit"));
		cID = addInputRow("EditNH", "Symphony Share %", -1, "",
				svActionBarMenuActivity.svFieldType.NONEMPTY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"symphonyshare", "Edit"));
		cID = addInputRow("EditH", "Top Three Selling Models of Symphony", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"topthreeselling", "Edit"));
		cID = addInputRow("EditH", "Top Three Selling Models of Competition", -1,
				"", svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"topthreesellingcomp", "Edit"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("ViewH", "Critical Checks", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.MEDIUM);
		cID = addInputRow("ComboR", "", R.array.arrayhygiene, "ISD Hygienge",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"hygiene", "Combo"));
		cID = addInputRow("ComboR", "", R.array.stockhygiene, "Stock Availability",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID, "dnd",
				"Combo"));
		cID = addInputRow("ComboR", "", R.array.yesno, "App Data Updated Regularly",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID, "appdata",
				"Combo"));
		cID = addInputRow("ComboR", "", R.array.arrayhygiene, "ISD Knowledge",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"promoterknowledge", "Combo"));
		cID = addInputRow("ComboR", "", R.array.yesno, "Travelled With Manager",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"travelwithasm", "Combo"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("ViewH", "Store Hygiene", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.MEDIUM);
		cID = addInputRow("ComboR", "", R.array.yesnona, "Display Wall",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"displaywall", "Combo"));
		cID = addInputRow("ComboR", "", R.array.yesnona, "Price Tag",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID, "pricetag",
				"Combo"));
		cID = addInputRow("ComboR", "", R.array.yesnona, "Demo Display Wheel",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"demodisplaywheel", "Combo"));
		cID = addInputRow("ComboR", "", R.array.yesnona, "In Shop Branding",
				svActionBarMenuActivity.svFieldType.COMBOFORCE, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"inshopbranding", "Combo"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("ViewH", "Visits", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2,
				svActionBarMenuActivity.svFieldSize.MEDIUM);
		cID = addInputRow("EditHEditH", "Last Visit Date##Last 3 Months Visits",
				svActionBarMenuActivity.svFieldType.ANY);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"lastvisit", "Edit"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"visitsin3months", "Edit"));

		cID = addInputRow("DRAWLINE", 2);

		cID = addInputRow("EditH", "PENDING ISSUES (IF ANY)", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"pendingissue", "Edit"));

		cID = addInputRow("EditH", "REMARKS / COMMENTS", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 2);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID, "remarks",
				"Edit"));

		cID = addInputRow("Label", "Store Pic", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 4);
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"selfiepic1", "Label"));
		cID = addInputRow("LabelLabel", "Selfie With GSB/Store##Display Wall", -1,
				"", svActionBarMenuActivity.svFieldType.ANY, 4);
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"selfiewithgsb", "Label"));
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"displaywallpic", "Label"));
		// The button keys match the SharedPreferences keys cleared at the end of onCreate and
		// checked in startDataupdate; they are mapped as "Internal" rather than as editable
		// fields.
		cID = addInputRow("ButtonIW##ButtonIW", "selfiewithgsb##displaywallpic", -1,
				"Dealer Board/GSB##Showroom Image",
				svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"selfiewithgsb", "Internal"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"displaywallpic", "Internal"));
		cID = addInputRow("LabelLabel",
				"Competion Display##Demo Cooler With Wheel", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 4);
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"competiondisplaypic", "Label"));
		gLabelDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"democoolerpic", "Label"));
		cID = addInputRow("ButtonIW##ButtonIW",
				"competiondisplaypic##democoolerpic", -1,
				"Placement Image 1##Placement Image 2",
				svActionBarMenuActivity.svFieldType.IMAGEBUTTON, 4, gUpdateActivity);
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID - 1,
				"competiondisplaypic", "Internal"));
		gDataMapping.add(new svActionBarMenuActivity.svFieldMapper(cID,
				"democoolerpic", "Internal"));
		// As with the other paired rows, the returned id is the second field (accuracy), so the
		// GPS time field is the one just before it.
		mResAccuracy = addInputRow("EditREditR", "GPS Time##Accuracy", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 6);
		mResGPSTime = mResAccuracy - 1;
		// Only this field is registered, so textChangeCallback receives the GPS time view's id.
		registerTextChange(mResGPSTime);
		mResIDAddress = addInputRow("EditH", getString(R.string.address), -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 6);
		// ADD address and map view in input layout
		gButtonMap = addInputRow("ButtonC", "View Address On Map", -1,
				"Change Password", svActionBarMenuActivity.svFieldType.ANY, 6);
		// The map button is hidden until handler code 4 arrives, which happens alongside a fresh
		// GPS fix.
		findViewById(gButtonMap).setVisibility(View.INVISIBLE);

		mResIDMAP = addInputRow("WebView", "Remarks", -1, "",
				svActionBarMenuActivity.svFieldType.ANY, 6);
		// Blanks the four photo keys that startDataupdate checks, so each visit starts with no
		// stored photo.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("competiondisplaypic", "");
		editor.putString("democoolerpic", "");
		editor.putString("displaywallpic", "");
		editor.putString("selfiewithgsb", "");
		editor.commit();
		bAllowGallery = false;
		autorunCode();
	}

	/**
	 * Only the map button is handled. The query uses the stored latitude and longitude, for
	 * example "...?q=23.7,90.4", and "error" stands in for either one when missing.
	 */
	protected void buttonClickedCallback(int code) {
		if (code == gButtonMap) {
			SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
					MODE_PRIVATE);
			final String URI_HEADER = "http://maps.google.co.in/?q=";
			String uri = URI_HEADER + sp.getString("latitude", "error") + ","
					+ sp.getString("longitude", "error");
			Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(mapCall);
		}
	}

	/**
	 * Both Runnables are posted to the thread that creates the Handlers, here the UI thread from
	 * onCreate. Location updates start after 1000 ms and refreshGPS runs 2000 ms after that, so
	 * refreshing begins once updates have had time to start.
	 */
	public void autorunCode() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startLocationUpdates();
			}
		}, 1000);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshGPS();
			}
		}, 3000);
	}

	/**
	 * Validation runs in two stages, each stopping on the first non-empty message. autoCheck
	 * covers the form fields and checkImages covers the four photos. Before returning, each stage
	 * resets gIsAdding and shows its message through handler code 9999.
	 */
	@Override
	protected void startDataupdate() {
		SharedPreferences sp = getSharedPreferences("com.lordalix.symphony.app",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String msg = autoCheck();
		if (msg.length() > 0) {
			gIsAdding = false;
			sendhandlerMessage(9999, msg);
			return;
		}
		// The two arrays are parallel: each key is paired with the display name at the same index
		// for use in messages.
		msg = checkImages(new String[] { "selfiewithgsb",
				"displaywallpic","competiondisplaypic","democoolerpic" }, new String[] {
				"Selfie With GSB/Store",
				"Display Wall","Competion Display","Demo Cooler With Wheel" });
		if (msg.length() != 0) {
			gIsAdding = false;
			sendhandlerMessage(9999, msg);
			return;
		}
		editor.commit();
		uploadVisitData();
	}

	/**
	 * The progress dialog is shown on the calling thread before the upload starts. The network
	 * insert then runs on a new thread, and every outcome, success, failure or exception, resets
	 * gIsAdding and dismisses the dialog.
	 */
	private void uploadVisitData() {
		final ProgressDialog progress = new ProgressDialog(gUpdateActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Initializing...");
		progress.show();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences sp = getSharedPreferences(
							"com.lordalix.symphony.app", MODE_PRIVATE);
					String empCode = null;
					if (sp != null) {
						empCode = sp.getString("code", "error");
						sp.getString("outletname", "error");
						sp.getString("outletcode", "error");
						sp.getInt("sssid", -1);
						sp.getString("name", "error");
					}
					List<Object> objectList = new ArrayList<Object>();
					List<String> columnList = new ArrayList<String>();
					// The visit code wraps the employee code and the current date-time string in
					// "A" characters; for example, code E7 gives "AE7" + date-time + "A".
					objectList.add("A" + empCode
							+ svUtilities.getCompleteDateTime() + "A");
					columnList.add("visitcode");
					// Each value added to objectList must be paired with a column name added to
					// columnList in the same order, and the helper methods receive both lists for
					// that reason.
					addMappingDataToList(objectList, columnList, sp,
							gDataMapping);
					addEmployeeDataToList(objectList, columnList, sp);
					addTimeAndDate(objectList, columnList, sp);
					addGpsDataToList(objectList, columnList, sp);
					objectList.add(sp.getString("dooutletcode", ""));
					columnList.add("dealercode");
					objectList.add(sp.getString("dooutletname", ""));
					columnList.add("dealername");
					// The literal text "=Row()" is sent as the value of the rowno column.
					objectList.add("=Row()");
					columnList.add("rowno");
					svGoogleTokenServer tWebServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					int status = tWebServer.insertDataInServer(
							svServerPaths.VISITDATA, "", columnList,
							objectList, "data");
					// Any status other than 1 is treated as failure and reported with a retry
					// message.
					if (status == 1) {
						gIsAdding = false;
						sendhandlerMessage(9999, "Visit Done");
					} else {
						gIsAdding = false;
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
					}
					progress.dismiss();
				} catch (Exception e) {
					gIsAdding = false;
					sendhandlerMessage(
							9999,
							getString(R.string.unabletoupdatedata) + e.getMessage());
					progress.dismiss();
				}
			}
		});
		t.start();
	}

	@Override
	protected void showBack() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the messenger reference once the activity is destroyed.
		mMessenger = null;
	}

	/**
	 * Dispatches on msg.arg1 and reads any text from the "message" key of the bundle. Code 1 shows
	 * status, 3 disables Mark, and 4 enables Mark and shows the map button. Codes 5 and 9995 show
	 * dialogBox type 2, and 9999 shows a normal dialog; any other code is ignored.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 3:
					findViewById(R.id.btn_stock_update)
							.setEnabled(false);
					break;
				case 4:
					findViewById(R.id.btn_stock_update)
							.setEnabled(true);
					findViewById(gButtonMap).setVisibility(View.VISIBLE);
					break;
				case 5:
					svUtils.dialogBox(gUpdateActivity,
							b.getString("message"),
							2);
					break;
				case 9995:
					svUtils.dialogBox(gUpdateActivity,
							b.getString("message"),
							2);
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,
							b.getString("message"));
					break;
				}
			}
		};
	}

	/**
	 * Parses the GPS time field and compares it with the current time. For example, a fix 90000 ms
	 * old passes the 120000 ms limit and posts code 4, while one 150000 ms old posts nothing.
	 */
	protected void textChangeCallback(int resID) {
		Date presentTime = new Date();
		String gpsTimeText = ((EditText) findViewById(resID)).getText()
				.toString();
		// The MMM month names are parsed using the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");

		Date gpsTime = null;
		try {
			gpsTime = sdf.parse(gpsTimeText);
			// Enable marking only when the GPS fix is less than two minutes old
			if (presentTime.getTime() - gpsTime.getTime() < 120000) {
				sendhandlerMessage(4, "Allow Attendance");
			}
		} catch (ParseException e) {
			// Text that does not match the pattern is only logged, so the Mark button keeps
			// whatever state it had.
			e.printStackTrace();
		}
	}
}
