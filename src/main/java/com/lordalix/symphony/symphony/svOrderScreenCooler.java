/*
 * An Android form screen for recording one cooler sale. It builds its input rows on the reports
 * template, fills employee and outlet fields from the "com.lordalix.symphony.app" preferences, and
 * loads a product list whose category and SKU spinners cascade into the MRP field and hidden
 * product codes. The upload button runs a debounce check, then showNext validates quantity, price
 * band and invoice image and stores the amount, then startDataForUpdate builds parallel header and
 * value lists on a worker thread and inserts them on the server. For team leaders, an employee
 * list is fetched and a picker overwrites the employee and outlet fields. gProcessed gates the
 * spinner handlers until the spinners are filled. gIsAdding blocks duplicate submissions and is
 * cleared on each early return of showNext and on every path of the worker thread.
 */
package com.lordalix.symphony.symphony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svDialog.svDialogInterface;
import com.lordalix.symphony.svDialog.svSelectDialogSC;
import com.lordalix.symphony.template.svReportsInputImageTemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svOrderScreenCooler extends svReportsInputImageTemplate {

	/**
	 * Row ids returned by addInputRow; gFindProduct is matched in buttonClickedCallback, and
	 * gProcessed stays 0 until showPending has filled the spinners, which keeps comboSelected and
	 * processComboLast inactive before that.
	 */
	private int gStatusEdit,gInvoiceLabel,gButtonClickID,gProcessed,gFindProduct,gIndex;
	/**
	 * Row id of the invoice image button; several Internal mappings below reuse it as their row
	 * id.
	 */
	private int gHiddenInvoice;
	private boolean mInitialized;
	private int gButtonSelectEMp;

	/**
	 * Kept so anonymous Runnables and dialog callbacks can reach the activity, where "this" would
	 * mean the inner class.
	 */
	svOrderScreenCooler mCurrentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mCurrentActivity = this;

		gSilentMode = true;
		gProcessed = 0;
		mInitialized = false;

		TextView txtheader = findViewById(R.id.txtHeader);
		txtheader.setVisibility(View.GONE);
		TableRow tablerow = findViewById(R.id.tablerowcontrols);
		tablerow.setVisibility(View.GONE);

		Button btnnext = findViewById(R.id.btn_stock_update);
		btnnext.setText("Next");

		// Login session values live in these preferences and are read again in the worker threads,
		// so keys must match across methods.
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String empcode = prefs.getString("code", "error");

		gStatusEdit = addInputRow("EditR", "Status", "",
				svFieldType.READONLY,svFieldSize.SMALL,6);

		String outlettype = prefs.getString("outlettype", "error");
		String invoiceno = prefs.getString("scanresult", "");
		String type =  prefs.getString("type", "error");


		int row;
		// For a two-field row labelled with "##", the code addresses the second field as row and
		// the first as row - 1; each mapping ties a widget to the key used in the upload.
		row = addInputRow("EditREditR", "UIN##Name",-1,"", svFieldType.NONEMPTY,12);
		gDataMapping.add(new svFieldMapper(row - 1, "empuin", "Edit"));
		gDataMapping.add(new svFieldMapper(row , "empname", "Edit"));
		setTextinUILopper(row, prefs.getString("name","error"));
		setTextinUILopper(row - 1, prefs.getString("code","error"));

		row = addInputRow("EditREditR", "Outlet Code##Outlet Name",-1,"" , svFieldType.NONEMPTY,12);
		gDataMapping.add(new svFieldMapper(row - 1, "eoutletcode", "Edit"));
		gDataMapping.add(new svFieldMapper(row , "eoutletname", "Edit"));
		setTextinUILopper(row - 1, prefs.getString("outletcode","error"));
		setTextinUILopper(row, prefs.getString("outletname","error"));

		row = addInputRow("EditREditR", "TL Code##Outlet Type",-1,"" , svFieldType.NONEMPTY,12);
		gDataMapping.add(new svFieldMapper(row - 1, "etl", "Edit"));
		gDataMapping.add(new svFieldMapper(row , "eoutlettype", "Edit"));
		// The TL code comes from the int preference "ssid" and is shown as text, so a missing key
		// displays "-1".
		setTextinUILopper(row - 1, ""+prefs.getInt("ssid",-1));
		setTextinUILopper(row, prefs.getString("outlettype","error"));

		// Its id is compared in buttonClickedCallback to open the employee picker.
		gButtonSelectEMp =addInputRow("ButtonC", "Select Employee",-1,"Change Password", svFieldType.ANY,12 );

		addInputRow("DRAWLINE",12 );

		addInputRow("ViewH", "Customer Details",-1,"" , svFieldType.ANY,6,svFieldSize.MEDIUM);

		row = addInputRow("EditHEditNH", "Customer Name##Mobile",-1,"3,3", svFieldType.NONEMPTY,6);
		gDataMapping.add(new svFieldMapper(row - 1, "customername", "Edit"));
		gDataMapping.add(new svFieldMapper(row , "customernumber", "Edit"));
		// The mobile field is validated as a mobile number unless the outlet type is MT or RCS
		// (case-insensitive), where both customer fields accept anything.
		setFieldType(row , svFieldType.MOBILE);

		if((outlettype.compareToIgnoreCase("MT") == 0) ||
				(outlettype.compareToIgnoreCase("RCS") == 0)) {
			setFieldType(row , svFieldType.ANY);
			setFieldType(row - 1 , svFieldType.ANY);
		}

		row = addInputRow("EditNHL", "Pincode of Customer",6,"" , svFieldType.NONEMPTY,6);
		gDataMapping.add(new svFieldMapper(row , "pincode", "Edit"));

		addInputRow("DRAWLINE",6);

		gFindProduct = addInputRow("ViewHButtonC", "Product Details##Find Model..", -1, "",svFieldType.ANY, 6,svFieldSize.NORMAL);
		// Both spinners start with R.array.nodata and are refilled by processOptionsRecurSive once
		// the product list has loaded.
		row = addInputRow("ComboRCComboRC", "Category##SKU Name",R.array.nodata,"" , svFieldType.ANY,6);
		gDataMapping.add(new svFieldMapper(row - 1, "category", "Combo"));
		gDataMapping.add(new svFieldMapper(row , "skuname", "Combo"));

		row = addInputRow("EditREditNH", "MRP##Sold Price", -1, "", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(row - 1, "mrp", "Edit"));
		gDataMapping.add(new svFieldMapper(row, "sellingprice", "Edit"));

		// Only the Flexi type gets an editable quantity and a free date; other types map quantity
		// to row -1 with no widget, and its preference value is written as "1" below.
		if(type.compareToIgnoreCase("Flexi") == 0) {
			row = addInputRow("EditNH", "Quantity",-1,"" , svFieldType.NONEMPTY,6);
			gDataMapping.add(new svFieldMapper(row , "quantity", "Edit"));

			row = addInputRow("DateF", "Sale Date", -1, "01-04-2023 00:00:00", svFieldType.MINDATE, 6);
			gDataMapping.add(new svFieldMapper(row, "date", "Date"));
		}
		else {
			gDataMapping.add(new svFieldMapper(-1, "quantity", "Internal"));


			// The date choices come from svUtils.getDatesArray with 3, or with 7 for team leaders.
			String[] dateslist = svUtils.getDatesArray(3);
			if(type.compareToIgnoreCase("team Leader") == 0)
				dateslist = svUtils.getDatesArray(7);

			row = addComboOptions(dateslist, "Date Type", 6);
			gDataMapping.add(new svFieldMapper(row, "date", "Combo"));
		}

		row = addInputRow("EditHEditH", "Inovice Number##Serial Number", -1, "", svFieldType.NONEMPTY, 6);
		gDataMapping.add(new svFieldMapper(row - 1, "invoiceno", "Edit"));
		gDataMapping.add(new svFieldMapper(row, "serialno", "Edit"));
		// The value from the "scanresult" preference goes into the Serial Number field (row), not
		// the invoice field (row - 1).
		setTextinUILopper(row, invoiceno);

		if((outlettype.compareToIgnoreCase("MT") == 0) ||
				(outlettype.compareToIgnoreCase("RCS") == 0)) {
			setFieldType(row , svFieldType.ANY);
			setFieldType(row - 1, svFieldType.ANY);
		}

		// These Internal entries have no widget; their values are taken from preferences under the
		// same keys, with amount written in showNext.
		gDataMapping.add(new svFieldMapper(-1, "invoiceimage", "Internal"));
		gDataMapping.add(new svFieldMapper(-1, "amount", "Internal"));

		gFirstQuery = "";
		gInvoiceLabel = addInputRow("Label", "Upload Invoice/Delivery Note/Proof of Sale", -1, "", svFieldType.ANY, 6);
		gLabelDataMapping.add(new svFieldMapper(gInvoiceLabel, "invoiceimage", "Label"));
		// This mapping lets the image chosen through this button be checked by checkImages in
		// showNext under the key "invoiceimage".
		gHiddenInvoice = addInputRow("ButtonIW", "invoiceimage", -1, "Invoice Image",
				svFieldType.IMAGEBUTTON,4,mCurrentActivity);
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "invoiceimage", "Internal"));

		gButtonClickID =addInputRow("ButtonC", "Upload Sales",-1,"" , svFieldType.NONEMPTY,6);


		// Resetting quantity and invoiceimage here keeps values from a previous sale out of this
		// one.
		SharedPreferences.Editor editor1 = prefs.edit();
		editor1.putString("quantity", "1");
		editor1.putString("invoiceimage", "");
		editor1.commit();

		gFirstQuery = "Select * ";
		// The cache name includes the value of svUtilities.getCompleteDate() and the user type, so
		// a change in either gives a separate cache.
		gCacheFileName = "productcooler2025" + svUtilities.getCompleteDate()+type;
		gFirstSheetName = "2025";

		// These product codes are filled into preferences by processComboLast; clearing them first
		// means a sale without an SKU match sends empty codes.
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "sapcode", "Internal"));
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "eancode", "Internal"));
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "material", "Internal"));
		gDataMapping.add(new svFieldMapper(gHiddenInvoice, "range", "Internal"));

		editor1.putString("sapcode", "");
		editor1.putString("eancode", "");
		editor1.putString("material", "");
		editor1.putString("range", "");
		editor1.commit();

		// After the product list is loaded, firstLoadCompleted calls showPending, which fills the
		// spinners.
		startFirstLoadingQ("symphony_productlist");
		if(type.compareToIgnoreCase("team Leader") == 0) {
			loadEmployeeData();
		}
		mInitialized = true;

	}

	/**
	 * Runs the employee query on a background thread and shows the picker on the UI thread only
	 * when the server call returns 1. The query keeps rows whose column AH is 'Working' and column
	 * V equals the logged-in code. The picker's OK opens selectEmployeeClick, a second picker over
	 * the same lists, which copies the chosen row into the form.
	 */
	protected void loadEmployeeData() {
		try {
			new Thread(new Runnable() {
				public void run() {
					SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
					String type =  prefs.getString("type", "error");
					if(type.compareToIgnoreCase("team Leader") == 0) {
						String empcode = prefs.getString("code", "error");
						// Both lists are cleared before the fetch so a repeated call does not
						// append duplicate rows.
						gEmpHeaderValues.clear();
						gEmpValues.clear();
						svGoogleTokenServer svToken = new svGoogleTokenServer(mCurrentActivity,null);
						String query = "Select * where AH='Working' AND V=" + empcode;
						int res = svToken.getDatafromServerQ(svServerPaths.APP_EMPMASTER_URL_MAIN, query,
								gEmpHeaderValues, gEmpValues, "data");
						if (res == 1) {
							runOnUiThread(new Runnable() {
								public void run() {
									svSelectDialogSC dialog = new svSelectDialogSC(mCurrentActivity, mCurrentActivity,
											gEmpHeaderValues, gEmpValues, "0,14,10", new svDialogInterface() {
										@Override
										public void onOKPressed(List<String> list) {
											int code = svUtils.toINT(list.get(0));
											selectEmployeeClick();
										}

										@Override
										public void onCancelPressed(String string) {
										}
									});
									dialog.setTitle("Select");
									dialog.setSelector(8);
									dialog.LoadData();
									dialog.show();
								}
							});
						}
					}
				}
			}).start();
		}
		catch (Exception e) {

		}
	}
	@Override
	protected void firstLoadCompleted() {
		showPending("");
	}

	@Override
	protected void searchTextChanged(String enteredText) {
		showPending(enteredText);
	}

	/**
	 * Clears the template tables and, if no product headers were loaded, reports "No Data" and
	 * returns with gProcessed still 0. Otherwise it fills the cascade from level 0. headerIDs
	 * fixes the level order, and selectValue gives the product column for each level: category is
	 * column 0 and SKU is column 1.
	 */
	protected void showPending(String enteredText) {
		mHTMLBSTables.reset();
		if (gFirstHeaderValues.size() == 0) {
			sendhandlerMessage(9999, "No Data");
			return;
		}
		String[] headerIDs = new String[]{"category","skuname"};
		String[] headerValues = new String[]{"Category","SKU Name"};
		int[] selectValue = new int[]{0,1};


		processOptionsRecurSive(headerIDs, headerValues, selectValue, 0);
		gProcessed = 1;
	}

	@Override
	protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
		if(gProcessed == 1) {
			int componentID = parent.getId();
			String fd = svUtils.findMap(gDataMapping, componentID);

			String[] headerIDs = new String[]{"category","skuname"};
			String[] headerValues = new String[]{"Category","SKU Name"};
			int[] selectValue = new int[]{0,1};

			List<String> headerIDsList = Arrays.asList(headerIDs);
			int index = svUtils.getHeaderIndex(fd, headerIDsList);
			if (index != headerIDsList.size() - 1) {
				processOptionsRecurSive(headerIDs, headerValues, selectValue, index + 1);
			} else {
				processComboLast(0);
			}
		}
	}

	@Override
	protected void processComboLast(int minIndex) {
		if(gProcessed == 1) {
			SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

			int index = -1;

			String[] headerIDs = new String[]{"category","skuname"};
			String[] headerValues = new String[]{"Category","SKU Name"};
			int[] selectValue = new int[]{0,1};
			SharedPreferences.Editor editor = prefs.edit();

			List<String> headerIDsList = Arrays.asList(headerIDs);
			index = selectValue[svUtils.getHeaderIndex("skuname", headerIDsList)];
			Spinner skuSpinner = findViewById(svUtils.findMap(gDataMapping, "skuname"));
			String comboText = skuSpinner.getSelectedItem().toString();

			int indexcat = selectValue[svUtils.getHeaderIndex("category", headerIDsList)];
			Spinner categorySpinner = findViewById(svUtils.findMap(gDataMapping, "category"));
			String comboTextcat = categorySpinner.getSelectedItem().toString();

			EditText mrpTextbox = findViewById(svUtils.findMap(gDataMapping, "mrp"));

			// Integer division, so a trailing partial row is never read.
			int cnt = gFirstValues.size() / gFirstHeaderValues.size();
			int k = 0;
			for (int i = 0; i < cnt; i++) {
				if ((comboText.compareToIgnoreCase(gFirstValues.get(k + index)) == 0) &&
						(comboTextcat.compareToIgnoreCase(gFirstValues.get(k + indexcat)) == 0)) {
					// product row columns: 2 = MRP, 5 = SAP code, 6 = EAN code, 8 = material, 9 = range
					String mrp = gFirstValues.get(k + 2);
					mrpTextbox.setText(mrp);

					editor.putString("sapcode", gFirstValues.get(k + 5));
					editor.putString("eancode", gFirstValues.get(k + 6));
					editor.putString("material", gFirstValues.get(k + 8));
					editor.putString("range", gFirstValues.get(k + 9));
					editor.commit();
					break;
				}
				k += gFirstHeaderValues.size();
			}
		}
	}

	@Override
	protected void showBack() {
		finish();
	}

	@Override
	protected void showNext() {

		// A non-zero result means a form check failed; clearing gIsAdding lets the user press
		// upload again.
		int res = checkAllDataAndAdd("audit");
		if(res != 0) {
			gIsAdding = false;
			return;
		}
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String type =  prefs.getString("type", "error");
		EditText mrpTextbox = findViewById(svUtils.findMap(gDataMapping, "mrp"));
		String mrpStr = mrpTextbox.getText().toString();

		// For non-Flexi types quantity is mapped to row -1, so findMap gives -1 and quantity stays
		// 1.
		int qntid = svUtils.findMap(gDataMapping, "quantity");
		int quantity = 1;
		if(qntid != -1) {
			EditText quantityTextbox = findViewById(qntid);
			quantity = svUtils.toINT(quantityTextbox.getText().toString());
		}
		// DSO and PHO users may enter up to 100 units and all others up to 50. For example, 60
		// units pass for DSO but are rejected for any other type.
		int limit = 50;
		if(type.toUpperCase().compareToIgnoreCase("DSO") == 0 ||
		type.toUpperCase().compareToIgnoreCase("PHO") == 0) {
			limit = 100;
		}

		if(quantity > limit) {
			sendhandlerMessage(9999, "Maximum Quantity is " + limit);
			gIsAdding = false;
			return;
		}

		EditText sellingTextbox = findViewById(svUtils.findMap(gDataMapping, "sellingprice"));
		String sellingStr = sellingTextbox.getText().toString();

		double mrp = svUtils.toDouble(mrpStr);
		double selling = svUtils.toDouble(sellingStr);

		// The sold price must lie within half the MRP and the full MRP, inclusive. With an MRP of
		// 10000, 4999 is rejected, 5000 and 10000 pass, and 10001 is rejected.
		if(selling < (mrp * 0.5)) {
			sendhandlerMessage(9999, "Sold Price should be more than 50% of MRP");
			gIsAdding = false;
			return;
		}

		if(selling > mrp) {
			sendhandlerMessage(9999, "Sold Price cannot be greater than MRP");
			gIsAdding = false;
			return;
		}


		String[] condColumnIndex1 = new String[]{"invoiceimage"};
		String[] condColumnName1 = new String[]{"Invoice Image"};

		String outlettype = prefs.getString("outlettype", "error");

		// An invoice image is required except for MT and RCS outlets; checkImages returns an empty
		// string when every listed image is present.
		if((outlettype.compareToIgnoreCase("MT") != 0) &&
				(outlettype.compareToIgnoreCase("RCS") != 0)) {
			String mesg = checkImages(condColumnIndex1, condColumnName1);
			if (mesg.length() != 0) {
				gIsAdding = false;
				sendhandlerMessage(9999, mesg);
				return;
			}
		}

		{
			// Stored as Java's double-to-string form, so a price of 4500 with quantity 2 becomes
			// "9000.0".
			editor.putString("amount", "" + (selling * quantity));
			editor.commit();
		}


		startDataForUpdate();
	}

	protected void startDataForUpdate() {

		// The dialog is shown on the UI thread before the worker starts, and the worker dismisses
		// it on each of its exits.
		final ProgressDialog progress = new ProgressDialog(mCurrentActivity);
		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					String code = null;

					SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);

					int ssid = -1;
					String name = "error";
					String outletname = "error";
					String outletcode = "error";
					String outlettype = "error";
					if (prefs != null) {
						code = prefs.getString("code", "error");
						outletname = prefs.getString("outletname", "error");
						outletcode = prefs.getString("outletcode", "error");
						outlettype = prefs.getString("outlettype", "error");
						ssid = prefs.getInt("sssid", -1);
						name = prefs.getString("name", "error");
					}

					// A missing code or the "error" default means no login session, so nothing is
					// sent.
					if (code == null || code.length() < 1 || code.compareToIgnoreCase("error") == 0) {
						progress.dismiss();
						sendhandlerMessage(9999, "Session Expired.Login Again");
						gIsAdding = false;
						return;
					}

					List<String> vals = new ArrayList<>();
					List<String> headers = new ArrayList<>();

					// The order id is wrapped as "A" + code + date-time + "A" and shown to the
					// user on success.
					String oid = "A" + code + svUtilities.getCompleteDateTime() + "A";
					vals.add(oid);
					headers.add("orderid");


					// Headers and values are matched purely by list position, so each header and
					// its value must be added together and in the same order.
					headers.add("uin");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "empuin"));
					headers.add("name");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "empname"));
					headers.add("tl");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "etl"));
					headers.add("outletcode");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "eoutletcode"));
					headers.add("outletname");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "eoutletname"));
					headers.add("outlettype");
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "eoutlettype"));
					headers.add("time");
					vals.add(svUtilities.getFormattedTime());

					sendhandlerMessage(1, "Extracting data....");

					// Appends every mapped field, reading widgets or preferences as the mapping
					// type requires.
					addMappingDataToList(vals, headers, prefs, gDataMapping);

					// From here each value is added before its header; pairing is still by
					// position, so these lines must move in pairs.
					vals.add(svUtils.findValueText(mCurrentActivity, gDataMapping, "etl"));
					headers.add("tlid");
					vals.add("");
					headers.add("apmid");
					vals.add("na");

					headers.add("access");
					vals.add("YES");
					headers.add("accepted");
					vals.add("NO");
					headers.add("scanned");
					vals.add("0");
					headers.add("deleted");
					vals.add("0");
					headers.add("approved");
					vals.add(prefs.getString("invoiceimage", "error"));
					headers.add("invoiceimage");
					vals.add("=Row()");
					headers.add("rowno");
					vals.add("0");
					headers.add("modifiedtime");

					svGoogleTokenServer svToken = new svGoogleTokenServer(mCurrentActivity, mMessenger);
					// A result of 1 counts as success; the form data is cleared and message 31
					// reports the order id, while any other result asks the user to retry.
					int res = svToken.insertDataInServer(svServerPaths.APP_SALE_PUNCH_URL_COOLER
							,"",headers, vals, "data");
					if (res == 1) {
						svUtils.clearAllData(mCurrentActivity);
						sendhandlerMessage(31, "Sale Placed ID = "+oid);
					} else {
						sendhandlerMessage(9999, "Unable to add Data.Please Try Again.");
					}
					gIsAdding = false;
					progress.dismiss();
				} catch (Exception e) {
					gIsAdding = false;
					sendhandlerMessage(9999, "Unable to update data." + e.getMessage());
					progress.dismiss();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void buttonClickedCallback(int id) {
			if(id == gButtonSelectEMp) {
				selectEmployeeClick();
			}
			else if(id == gFindProduct){
				runOnUiThread(new Runnable() {
					public void run() {
						// Opens a picker over the product list; the first returned item is parsed
						// as an offset into gFirstValues.
						svSelectDialogSC dialog = new svSelectDialogSC(mCurrentActivity,mCurrentActivity,
								gFirstHeaderValues,gFirstValues,"8,9,2",new svDialogInterface() {
							@Override
							public void onOKPressed(List<String> list) {
								int code = svUtils.toINT(list.get(0));
								// The chosen offset points at the category cell and the next cell
								// at the SKU, and both are pushed into their spinners.
								String value = gFirstValues.get(code);
								int ddlid = svUtils.findMap(gDataMapping,"category");
								setComboinUILopper(ddlid,value);

								value = gFirstValues.get(code + 1);
								ddlid = svUtils.findMap(gDataMapping,"skuname");
								setComboinUILopper(ddlid,value);

							}

							@Override
							public void onCancelPressed(String string) {

							}});
						dialog.setTitle("Select");
						dialog.setSelector(4);
						dialog.LoadData();
						dialog.show();
					}
				});
			}
		else {
			// Clicks within 2000 ms of the last accepted one are ignored. elapsedRealtime is
			// monotonic, so wall-clock changes do not affect this.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			// A submission already in progress blocks another until the validation or the worker
			// clears gIsAdding.
			if (gIsAdding == true)
				return;
			gIsAdding = true;
			showNext();
		}
	}

	/**
	 * Opens a picker over the employee lists loaded by loadEmployeeData; with empty lists it has
	 * no rows to offer.
	 */
	protected void selectEmployeeClick() {
		runOnUiThread(new Runnable() {
			public void run() {
				svSelectDialogSC dialog = new svSelectDialogSC(mCurrentActivity, mCurrentActivity,
						gEmpHeaderValues, gEmpValues, "0,14,10", new svDialogInterface() {
					@Override
					public void onOKPressed(List<String> list) {
						// The returned value is used as the start offset of the chosen row within
						// the flat gEmpValues list.
						int code = svUtils.toINT(list.get(0));

						runOnUiThread(new Runnable() {
							public void run() {
								int id = svUtils.findMap(gDataMapping, "empuin");
								EditText textbox = findViewById(id);
								// Cells at offsets 0, 10, 12, 14, 15 and 19 from the row start
								// fill UIN, name, outlet code, outlet name, outlet type and TL
								// code.
								textbox.setText(gEmpValues.get(code + 0));

								id = svUtils.findMap(gDataMapping, "empname");
								textbox = findViewById(id);
								textbox.setText(gEmpValues.get(code + 10));

								id = svUtils.findMap(gDataMapping, "eoutletcode");
								textbox = findViewById(id);
								textbox.setText(gEmpValues.get(code + 12));

								id = svUtils.findMap(gDataMapping, "eoutletname");
								textbox = findViewById(id);
								textbox.setText(gEmpValues.get(code + 14));

								id = svUtils.findMap(gDataMapping, "eoutlettype");
								textbox = findViewById(id);
								textbox.setText(gEmpValues.get(code + 15));

								id = svUtils.findMap(gDataMapping, "etl");
								textbox = findViewById(id);
								textbox.setText(gEmpValues.get(code + 19));

							}
						});

					}

					@Override
					public void onCancelPressed(String string) {

					}
				});
				dialog.setTitle("Select");
				dialog.setSelector(8);
				dialog.LoadData();
				dialog.show();

			}
		});
	}
}
