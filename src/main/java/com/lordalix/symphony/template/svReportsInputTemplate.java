package com.lordalix.symphony.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svMobileServer;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svActivity.svHTMLBSTables;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Form screens that first load a sheet (gFirstComboUrl, or a named book) into
 * gFirstHeaderValues/gFirstValues and then draw from it: search box, month/year and select
 * combos, cascading product combos, an HTML page with JavaScript callbacks, and image buttons
 * (camera or gallery, then upload).
 */
public class svReportsInputTemplate extends svActionBarMenuActivity {
	protected String gFirstComboUrl = "";
	protected String gFirstQuery = "";
	protected String gFirstSheetName = "";
	/** Cache file of the first load (a name in the cache dir, or a path); "" = no cache. */
	protected String gCacheFileName = "";
	/** No progress dialog and no failure dialogs during the first load. */
	protected boolean gSilentMode = false;
	protected List<String> gFirstHeaderValues = new ArrayList<String>();
	protected List<String> gFirstValues = new ArrayList<String>();
	protected List<String> gEmpHeaderValues = new ArrayList<String>();
	protected List<String> gEmpValues = new ArrayList<String>();
	/** The search box text, upper case ("" when empty). */
	protected String gSearchString = "";
	/** True once the first load has filled the combos; then combo changes redraw. */
	protected boolean gComboBoxSelectInitiized = false;
	protected svHTMLBSTables mHTMLBSTables = new svHTMLBSTables();
	/** Image buttons may pick from the gallery as well as the camera. */
	protected boolean bAllowGallery = true;
	/** Pictures are scaled down before upload. */
	protected boolean bSmallSizePhoto = false;

	private static final int REQUEST_IMAGE = 0x5000;
	private static final String PREF_CAPTURE_URI = "imagecaptureuri";

	/** The select combos of addSelectComboBox and the column each filters on. */
	private final List<Integer> gSelectComboIds = new ArrayList<Integer>();
	private final List<String> gSelectComboColumns = new ArrayList<String>();
	private WebView gWebView;
	// The cascade of the last processOptionsRecurSive.
	private String[] gCascadeHeaders;
	private String[] gCascadeLabels;
	private int[] gCascadeIndexes;

	// ------------------------------------------------------------------ first load

	/** Loads gFirstComboUrl with gFirstQuery (sheet gFirstSheetName), then firstLoadCompleted(). */
	protected void startFirstLoadingQ() {
		startFirstLoading(null);
	}

	/** Loads the named book (sheet gFirstSheetName) with gFirstQuery, then firstLoadCompleted(). */
	protected void startFirstLoadingQ(String book) {
		startFirstLoading(book);
	}

	private void startFirstLoading(final String book) {
		final String url = gFirstComboUrl;
		final String query = gFirstQuery;
		final String sheet = gFirstSheetName;
		final String cache = cachePath(gCacheFileName);
		final boolean silent = gSilentMode;
		final ProgressDialog progress;
		if (!silent) {
			progress = new ProgressDialog(this);
			progress.setIndeterminate(true);
			progress.setMessage("Loading..");
			progress.show();
		} else
			progress = null;

		new Thread(new Runnable() {
			public void run() {
				final List<String> headers = new ArrayList<String>();
				final List<String> values = new ArrayList<String>();
				int status;
				if (svDataLoader.readCache(cache, headers, values)) {
					status = 1;
				} else {
					if (book == null)
						status = new svGoogleTokenServer(svReportsInputTemplate.this, mMessenger)
								.getDatafromServerQ(url, query, headers, values, sheet);
					else
						status = svMobileServer.getDatafromServer(mMessenger, book, sheet, query, headers,
								values, "", false, "");
					if (status == 1)
						svDataLoader.writeCache(cache, headers, values);
				}
				final int result = status;
				runOnUiThread(new Runnable() {
					public void run() {
						if (progress != null)
							progress.dismiss();
						gFirstHeaderValues.clear();
						gFirstHeaderValues.addAll(headers);
						gFirstValues.clear();
						gFirstValues.addAll(values);
						if (!silent && result != 1)
							svUtils.dialogBoxNormal(svReportsInputTemplate.this,
									result == 2 ? "No Data Found." : result == 0 ? "Could Not Connect."
											: "Unable to Fetch Data.");
						fillSelectCombos();
						gComboBoxSelectInitiized = true;
						firstLoadCompleted();
					}
				});
			}
		}).start();
	}

	private String cachePath(String name) {
		if (name == null || name.length() == 0)
			return "";
		File f = new File(name);
		return f.isAbsolute() ? name : new File(getCacheDir(), name).getPath();
	}

	/** The first load ended (on the UI thread); the lists are empty when nothing came back. */
	protected void firstLoadCompleted() {
	}

	// ------------------------------------------------------------------ search box and combos

	/** A search box; each change stores gSearchString and calls searchTextChanged(text). */
	protected void addSearchBox(String label, int span) {
		mStockViewTable.createRow();
		int id = mStockViewTable.addEditViewH("", label, svFieldType.ANY, span, svFieldSize.NORMAL, -1);
		mStockViewTable.addRow();
		((EditText) findViewById(id)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				gSearchString = s.toString().trim().toUpperCase();
				searchTextChanged(s.toString());
			}
		});
	}

	protected void searchTextChanged(String text) {
	}

	/**
	 * Two combos in one row, "First##Second", filled from two array resources; returns the id of
	 * the second (the first is that id - 1).
	 */
	protected int addComboBox(String labels, int firstArrayId, int secondArrayId, int span) {
		String[] names = labels.split("##", -1);
		mStockViewTable.createRow();
		mStockViewTable.addComboBox(getResources().getStringArray(firstArrayId), names[0], Color.BLACK, span);
		int id = mStockViewTable.addComboBox(getResources().getStringArray(secondArrayId),
				names.length > 1 ? names[1] : "", Color.BLACK, span);
		mStockViewTable.addRow();
		return id;
	}

	/**
	 * Two filter combos (labels firstLabel, secondLabel) on the columns firstColumn and
	 * secondColumn of the first load: "All" and each value of the column. isFilterPart tells the
	 * rows they leave out. With registerChange, a change calls comboSelected.
	 */
	protected void addSelectComboBox(String firstLabel, String secondLabel, String firstColumn,
			String secondColumn, int span, boolean registerChange) {
		mStockViewTable.createRow();
		int first = mStockViewTable.addComboBox(new String[] { "All" }, firstLabel, Color.BLACK, span);
		int second = mStockViewTable.addComboBox(new String[] { "All" }, secondLabel, Color.BLACK, span);
		mStockViewTable.addRow();
		gSelectComboIds.add(first);
		gSelectComboColumns.add(firstColumn);
		gSelectComboIds.add(second);
		gSelectComboColumns.add(secondColumn);
		if (registerChange) {
			registerComboChange(first);
			registerComboChange(second);
		}
	}

	private void fillSelectCombos() {
		for (int i = 0; i < gSelectComboIds.size(); i++) {
			Spinner spinner = findViewById(gSelectComboIds.get(i));
			if (spinner == null)
				continue;
			int column = svUtils.getHeaderIndex(gSelectComboColumns.get(i), gFirstHeaderValues);
			LinkedHashSet<String> options = new LinkedHashSet<String>();
			options.add("All");
			int size = gFirstHeaderValues.size();
			if (column >= 0)
				for (int ptr = 0; ptr + size <= gFirstValues.size(); ptr += size)
					options.add(gFirstValues.get(ptr + column));
			setSpinnerValues(spinner, new ArrayList<String>(options));
		}
	}

	/** True when the row starting at offset ptr of gFirstValues is left out by a select combo. */
	protected boolean isFilterPart(int ptr) {
		for (int i = 0; i < gSelectComboIds.size(); i++) {
			Spinner spinner = findViewById(gSelectComboIds.get(i));
			if (spinner == null || spinner.getSelectedItemPosition() <= 0 || spinner.getSelectedItem() == null)
				continue;
			int column = svUtils.getHeaderIndex(gSelectComboColumns.get(i), gFirstHeaderValues);
			if (column < 0 || ptr + column >= gFirstValues.size())
				continue;
			if (gFirstValues.get(ptr + column).compareToIgnoreCase(spinner.getSelectedItem().toString()) != 0)
				return true;
		}
		return false;
	}

	/** Calls comboSelected whenever the combo id changes. */
	protected void registerComboChange(int id) {
		View v = findViewById(id);
		if (!(v instanceof Spinner))
			return;
		((Spinner) v).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				comboSelected(parent, view, position, rowId);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Refills the cascade combos from minIndex on. headers are the field names of the combos
	 * (gDataMapping), labels their titles, indexes their columns in the rows of gFirstValues. Each
	 * combo gets the distinct values of its column among the rows matching the choices of the
	 * combos before it; a choice still offered stays chosen. Then processComboLast(minIndex).
	 */
	protected void processOptionsRecurSive(String[] headers, String[] labels, int[] indexes, int minIndex) {
		gCascadeHeaders = headers;
		gCascadeLabels = labels;
		gCascadeIndexes = indexes;
		int size = gFirstHeaderValues.size();
		if (size == 0)
			return;
		for (int k = Math.max(minIndex, 0); k < headers.length; k++) {
			View v = findViewById(svUtils.findMap(gDataMapping, headers[k]));
			if (!(v instanceof Spinner))
				continue;
			Spinner spinner = (Spinner) v;
			String[] chosen = new String[k];
			for (int j = 0; j < k; j++) {
				View prev = findViewById(svUtils.findMap(gDataMapping, headers[j]));
				Object item = prev instanceof Spinner ? ((Spinner) prev).getSelectedItem() : null;
				chosen[j] = item == null ? null : item.toString();
			}
			LinkedHashSet<String> options = new LinkedHashSet<String>();
			for (int ptr = 0; ptr + size <= gFirstValues.size(); ptr += size) {
				boolean match = true;
				for (int j = 0; j < k && match; j++)
					if (chosen[j] != null && gFirstValues.get(ptr + indexes[j]).compareToIgnoreCase(chosen[j]) != 0)
						match = false;
				if (match)
					options.add(gFirstValues.get(ptr + indexes[k]));
			}
			if (k < labels.length)
				spinner.setPrompt(labels[k]);
			setSpinnerValues(spinner, new ArrayList<String>(options));
			if (spinner.getOnItemSelectedListener() == null)
				registerComboChange(spinner.getId());
		}
		processComboLast(minIndex);
	}

	/**
	 * Selects the entry text of a combo; when it is a cascade combo, the combos after it are
	 * refilled at once, so that a following choice in them finds its entry.
	 */
	@Override
	protected void setComboinUILopper(final int id, final String text) {
		super.setComboinUILopper(id, text);
		runOnUiThread(new Runnable() {
			public void run() {
				if (gCascadeHeaders == null)
					return;
				for (int k = 0; k < gCascadeHeaders.length; k++)
					if (svUtils.findMap(gDataMapping, gCascadeHeaders[k]) == id) {
						processOptionsRecurSive(gCascadeHeaders, gCascadeLabels, gCascadeIndexes, k + 1);
						return;
					}
			}
		});
	}

	/** Sets the combo's entries, keeping the chosen one when it is still there. */
	private void setSpinnerValues(Spinner spinner, List<String> values) {
		Object old = spinner.getSelectedItem();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if (old != null) {
			int pos = values.indexOf(old.toString());
			if (pos > 0)
				spinner.setSelection(pos);
		}
	}

	/** After processOptionsRecurSive filled the combos. */
	protected void processComboLast(int minIndex) {
	}

	// ------------------------------------------------------------------ HTML page

	/**
	 * Shows html in the form's WebView (made once, below the form), with bootstrap when useCSS.
	 * Its links call callCustom1(p), callCustom2(p), callRadio(name, code, value) and callClick(p),
	 * which reach processInsideCustom1/2, processInsideRadio and processInsideClick on the UI
	 * thread (JavaScript interface "Android"). Any thread may call this.
	 */
	protected void loadDataHTMLWithInterfaceCSS(final Activity activity, final boolean useCSS, final String html) {
		final Activity act = activity != null ? activity : this;
		act.runOnUiThread(new Runnable() {
			public void run() {
				StringBuilder page = new StringBuilder();
				page.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
				if (useCSS)
					page.append("<link rel=\"stylesheet\" href=\"https://cdn.jsdelivr.net/npm/bootstrap@4.6.2/dist/css/bootstrap.min.css\">")
							.append("<link rel=\"stylesheet\" href=\"https://cdn.jsdelivr.net/npm/font-awesome@4.7.0/css/font-awesome.min.css\">");
				page.append("<script>")
						.append("function callCustom1(p){Android.callCustom1(''+p);}")
						.append("function callCustom2(p){Android.callCustom2(''+p);}")
						.append("function callRadio(a,b,c){Android.callRadio(''+a,''+b,''+c);}")
						.append("function callClick(p){Android.callClick(''+p);}")
						.append("</script></head><body>")
						.append(html)
						.append("</body></html>");
				getWebView().loadDataWithBaseURL(null, page.toString(), "text/html", "UTF-8", null);
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private WebView getWebView() {
		if (gWebView == null) {
			gWebView = new WebView(this);
			gWebView.getSettings().setJavaScriptEnabled(true);
			gWebView.addJavascriptInterface(new svJSInterface(), "Android");
			ViewGroup form = findViewById(R.id.layout_stock_table);
			form.addView(gWebView, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT));
		}
		return gWebView;
	}

	/** The page's bridge (JavaScript name "Android"); calls arrive on a WebView thread. */
	public class svJSInterface {
		@JavascriptInterface
		public void callCustom1(final String payload) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideCustom1(payload);
				}
			});
		}

		@JavascriptInterface
		public void callCustom2(final String payload) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideCustom2(payload);
				}
			});
		}

		@JavascriptInterface
		public void callRadio(final String name, final String code, final String value) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideRadio(name, code, value);
				}
			});
		}

		@JavascriptInterface
		public void callClick(final String payload) {
			runOnUiThread(new Runnable() {
				public void run() {
					processInsideClick(payload);
				}
			});
		}
	}

	protected void processInsideCustom1(String payload) {
	}

	protected void processInsideCustom2(String payload) {
	}

	protected void processInsideRadio(String radioName, String code, String value) {
	}

	protected void processInsideClick(String payload) {
	}

	// ------------------------------------------------------------------ buttons

	/** The Download button goes to donwloadSpecialClicked(), every other button as before. */
	@Override
	public void onStockMainClick(View v) {
		if (v.getId() == R.id.btn_download)
			donwloadSpecialClicked();
		else
			super.onStockMainClick(v);
	}

	protected void donwloadSpecialClicked() {
	}

	// ------------------------------------------------------------------ images

	/** Offers the camera, or the gallery when bAllowGallery, for image button id. */
	@Override
	protected void imageButtonClicked(final int id) {
		if (!bAllowGallery) {
			startCamera(id);
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("Select Image")
				.setItems(new String[] { "Camera", "Gallery" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							startCamera(id);
						else
							startGallery(id);
					}
				}).show();
	}

	private void startCamera(int id) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String output = "";
		if (!bSmallSizePhoto) {
			// Full size: the camera writes into a new MediaStore entry; else its thumbnail comes back.
			try {
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.Media.DISPLAY_NAME, "image" + id + "_" + System.currentTimeMillis() + ".jpg");
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
				if (uri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					output = uri.toString();
				}
			} catch (Exception e) {
				output = "";
			}
		}
		getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit()
				.putString(PREF_CAPTURE_URI, output).commit();
		startForImage(intent, REQUEST_IMAGE + id * 2);
	}

	private void startGallery(int id) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForImage(intent, REQUEST_IMAGE + id * 2 + 1);
	}

	private void startForImage(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			svUtils.dialogBoxNormal(this, "No application found to take the image.");
		}
	}

	/**
	 * A picture came back for an image button: it is saved as a file in the cache dir, the path
	 * stored under "image" + id, then imageUploadedCallback(id).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode < REQUEST_IMAGE)
			return;
		int id = (requestCode - REQUEST_IMAGE) / 2;
		boolean fromCamera = (requestCode - REQUEST_IMAGE) % 2 == 0;
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
		String captureUri = prefs.getString(PREF_CAPTURE_URI, "");
		if (resultCode != RESULT_OK) {
			if (fromCamera && captureUri.length() > 0)
				deleteCapture(captureUri);
			return;
		}
		File file = new File(getCacheDir(), "image" + id + "_" + System.currentTimeMillis() + ".jpg");
		boolean saved = false;
		Uri source = null;
		if (fromCamera && captureUri.length() > 0)
			source = Uri.parse(captureUri);
		else if (data != null && data.getData() != null)
			source = data.getData();
		if (source != null) {
			try {
				saved = copyImage(source, file);
			} catch (Exception e) {
				saved = false;
			}
			if (fromCamera && captureUri.length() > 0)
				deleteCapture(captureUri);
		}
		// The camera's thumbnail when no full picture could be read.
		if (!saved && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			try {
				saved = writeBitmap((Bitmap) data.getExtras().get("data"), file, 90);
			} catch (Exception e) {
				saved = false;
			}
		}
		if (!saved) {
			svUtils.dialogBoxNormal(this, "Unable to read the image. Try Again");
			return;
		}
		prefs.edit().putString("image" + id, file.getPath()).commit();
		imageUploadedCallback(id);
	}

	private void deleteCapture(String uri) {
		try {
			getContentResolver().delete(Uri.parse(uri), null, null);
		} catch (Exception e) {
		}
	}

	/** Copies the picture at source into file, scaled down when bSmallSizePhoto. */
	private boolean copyImage(Uri source, File file) throws Exception {
		if (bSmallSizePhoto) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = getContentResolver().openInputStream(source)) {
				BitmapFactory.decodeStream(in, null, bounds);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1024)
				options.inSampleSize *= 2;
			Bitmap bitmap;
			try (InputStream in = getContentResolver().openInputStream(source)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			if (bitmap != null)
				return writeBitmap(bitmap, file, 70);
		}
		try (InputStream in = getContentResolver().openInputStream(source);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null)
				return false;
			byte[] buffer = new byte[8192];
			int n;
			long total = 0;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				total += n;
			}
			return total > 0;
		}
	}

	private static boolean writeBitmap(Bitmap bitmap, File file, int quality) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}

	/** A picture was stored under "image" + id (svReportsInputImageTemplate uploads it). */
	protected void imageUploadedCallback(int id) {
	}

	/**
	 * Uploads the file at path as name on a worker thread, then (UI thread)
	 * imageUploadCompletedOnServer(id, 1, link) or (id, 0, error).
	 */
	protected void uploadImageOnServer(final int id, svReportsInputTemplate activity, final String path,
			final String name) {
		final Activity act = activity != null ? activity : this;
		callbackImageStatus(0, "Uploading");
		new Thread(new Runnable() {
			public void run() {
				final String link = new svGoogleTokenServer(act, mMessenger).uploadFile(path, name);
				runOnUiThread(new Runnable() {
					public void run() {
						if (link != null)
							imageUploadCompletedOnServer(id, 1, link);
						else
							imageUploadCompletedOnServer(id, 0, "Unable to upload the image.");
					}
				});
			}
		}).start();
	}

	protected void imageUploadCompletedOnServer(int id, int status, String message) {
	}

	protected void callbackImageStatus(double status, String message) {
	}
}
