/*
 * Lays out a form screen as rows of widgets in mStockViewTable, validates them by their
 * svFieldType and reads their values out for uploading. A row is described by a kind string such
 * as "EditREditNH"; buildRow splits it into field kinds and addField builds one view per kind,
 * registering its type and label with the table. Screens then map view ids to column names in
 * svFieldMapper lists, and autoCheck, checkAllDataAndAdd and addMappingDataToList walk those lists
 * to report the first invalid field, store values in preferences or fill the parallel name and
 * value lists sent to the server. Worker threads report progress through mMessenger, and
 * processMessage handles those messages on the UI thread.
 */
package com.lordalix.symphony.svActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the form screens: builds input rows into the table of sv_layout_stock_update, checks
 * them by their field types and reads them back into the upload lists.
 */
public class svActionBarMenuActivity extends svUITemplate {

	/** How a field is checked. */
	public enum svFieldType {
		/**
		 * checkField tests only NONEMPTY, MOBILE, COMBOFORCE, NONEMPTYDATETIME and MINDATE; ANY,
		 * READONLY, DATE and IMAGEBUTTON always pass, and READONLY also locks an EditText through
		 * makeReadOnly.
		 */
		ANY, NONEMPTY, READONLY, MOBILE, COMBOFORCE, DATE, NONEMPTYDATETIME, MINDATE, IMAGEBUTTON
	}

	/** Text size of a field. */
	public enum svFieldSize {
		/**
		 * Turned into a pixel size by svTable.textSize; when it is null, views keep their default
		 * size, except "ViewH" headings, which use MEDIUM.
		 */
		SMALL, NORMAL, MEDIUM, LARGE
	}

	/** Ties a view id to a field (column) name and its kind: Edit, Combo, Date, Internal ... */
	public static class svFieldMapper {
		public int mId;
		public String mFieldName;
		/**
		 * Decides how mappedValue reads the field, compared case-insensitively: "Internal" reads
		 * the preference named mFieldName, "List..." reads a RadioGroup, "Other" and "IMAGE" give
		 * "", and "Edit", "Combo", "Date" and "Time" give the view text.
		 */
		public String mFieldType;

		public svFieldMapper(int id, String fieldName, String fieldType) {
			mId = id;
			mFieldName = fieldName;
			mFieldType = fieldType;
		}
	}

	private static final String PREFS = "com.lordalix.symphony.app";
	private static final String DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

	/**
	 * Checked by checkAllDataAndAdd; an mId of -1 marks a field with no view, which is skipped by
	 * the checks.
	 */
	protected List<svFieldMapper> gDataMapping = new ArrayList<svFieldMapper>();
	protected List<svFieldMapper> gLabelDataMapping = new ArrayList<svFieldMapper>();
	protected boolean gIsAdding;
	protected svTable mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_stock_update);
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread, where dialogs and view changes are allowed.
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				processMessage(msg.arg1, data == null ? null : data.getString("message"));
			}
		};
		// Handed to svGoogleTokenServer and svMobileServer, whose sendStatus posts arg1 = 1 with
		// the text under "message", which lands in case 1 below.
		mMessenger = new Messenger(gMessageHandler);
	}

	/**
	 * The default handler's work, on the UI thread: 9999 and 31 a dialog, 9995 a dialog whose OK
	 * closes the screen, 1 the status line, 34/35 hide/show the view whose id is the text.
	 */
	protected void processMessage(int code, String text) {
		switch (code) {
		case 9999:
		case 31:
			svUtils.dialogBoxNormal(this, text);
			break;
		case 9995:
			svUtils.dialogBox(this, text, 2);
			break;
		case 1:
			sendStatusMessage(text);
			break;
		case 34:
		case 35:
			try {
				// The message text carries a view id as decimal digits; text that does not parse,
				// or is null, is swallowed by the catch, so a bad message changes nothing.
				View v = findViewById(Integer.parseInt(text.trim()));
				if (v != null)
					v.setVisibility(code == 35 ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------ rows

	protected int addInputRow(String kind, int span) {
		// Every overload without a span uses 6, and the overloads without an arrayId pass -1, so
		// no string array or length limit is used.
		return buildRow(kind, "", -1, null, "", svFieldType.ANY, span, null);
	}

	protected int addInputRow(String kind, String label, svFieldType type) {
		return buildRow(kind, label, -1, null, "", type, 6, null);
	}

	protected int addInputRow(String kind, String label, int arrayId, String text, svFieldType type) {
		return buildRow(kind, label, arrayId, null, text, type, 6, null);
	}

	protected int addInputRow(String kind, String label, int arrayId, String text,
			svFieldType type, int span) {
		return buildRow(kind, label, arrayId, null, text, type, span, null);
	}

	protected int addInputRow(String kind, String label, int arrayId, String text,
			svFieldType type, int span, svFieldSize size) {
		return buildRow(kind, label, arrayId, null, text, type, span, size);
	}

	/** Image button rows: label holds the image keys, text the captions. */
	protected int addInputRow(String kind, String label, int arrayId, String text,
			svFieldType type, int span, Activity activity) {
		return buildRow(kind, label, arrayId, null, text, type, span, null);
	}

	protected int addInputRow(String kind, String label, String text, svFieldType type,
			svFieldSize size, int span) {
		return buildRow(kind, label, -1, null, text, type, span, size);
	}

	/** A combo row holding values. */
	protected int addComboOptions(String[] values, String label) {
		return addComboOptions(values, label, 6);
	}

	protected int addComboOptions(String[] values, String label, int span) {
		// Uses the kind "ComboR", so the values array given here is used instead of a resource
		// array, and label is both the field name and the entry preselected.
		return buildRow("ComboR", label, -1, values, label, svFieldType.ANY, span, null);
	}

	/**
	 * Builds one row of the kinds named in kind ("EditREditNH", "ButtonIW##ButtonIW" ...) and
	 * returns the id of its last field. label and text are split at "##" per field; a text of
	 * numbers like "3,3" gives the widths of the fields instead.
	 */
	private int buildRow(String kind, String label, int arrayId, String[] entries, String text,
			svFieldType type, int span, svFieldSize size) {
		// Example: "EditREditNH" gives ["EditR", "EditNH"], so n = 2, and the last field's id is
		// returned.
		List<String> kinds = splitKinds(kind);
		int n = kinds.size();
		// The -1 limit keeps trailing empty parts, so "Name##" yields two labels, the second "".
		String[] labels = (label == null ? "" : label).split("##", -1);
		if (text == null)
			text = "";
		String[] widths = null;
		String[] texts;
		// The regex needs at least one comma, so widths only apply to rows of two or more fields;
		// "3,3" with n = 2 gives weights 3 and 3 and leaves every field text empty, while "3,3"
		// with n = 3 is taken as text.
		if (text.matches("\\d+(,\\d+)+") && text.split(",").length == n) {
			widths = text.split(",");
			texts = new String[0];
		} else
			texts = n > 1 ? text.split("##", -1) : new String[] { text };

		mStockViewTable.createRow();
		int id = -1;
		for (int i = 0; i < n; i++) {
			// Labels or texts shorter than the field count fall back to "", so a row never fails
			// on too few "##" parts.
			String fLabel = i < labels.length ? labels[i] : "";
			String fText = i < texts.length ? texts[i] : "";
			// svUtils.toINT turns each width into the field weight; without widths every field
			// gets 1 and shares the row equally.
			int weight = widths != null ? svUtils.toINT(widths[i]) : 1;
			id = addField(kinds.get(i), fLabel, fText, arrayId, entries, type, weight, size);
		}
		mStockViewTable.addRow();
		return id;
	}

	private static final String[] BASE_KINDS = { "Edit", "Combo", "View", "Label", "Button", "Date" };

	/**
	 * Splits a kind at each place where one of BASE_KINDS begins, after the first character.
	 * "ComboRC" stays whole because "RC" starts no base kind; kinds joined with "##" are split
	 * only there, and "WebView" and "DRAWLINE" are never split, since "View" inside "WebView"
	 * would otherwise cut it.
	 */
	private static List<String> splitKinds(String kind) {
		List<String> kinds = new ArrayList<String>();
		if (kind.contains("##")) {
			for (String k : kind.split("##"))
				kinds.add(k.trim());
			return kinds;
		}
		if (kind.equals("WebView") || kind.equals("DRAWLINE")) {
			kinds.add(kind);
			return kinds;
		}
		int start = 0;
		// Starting at 1 keeps the first base name from producing an empty leading kind.
		for (int i = 1; i < kind.length(); i++) {
			for (String base : BASE_KINDS) {
				if (kind.startsWith(base, i)) {
					kinds.add(kind.substring(start, i));
					start = i;
					break;
				}
			}
		}
		kinds.add(kind.substring(start));
		return kinds;
	}

	private int addField(String kind, String label, String text, int arrayId, String[] entries,
			svFieldType type, int weight, svFieldSize size) {
		svTable table = mStockViewTable;
		if (kind.equals("DRAWLINE")) {
			View line = new View(this);
			line.setBackgroundColor(Color.GRAY);
			return table.addField(line, weight, 2, svFieldType.ANY, "");
		}
		if (kind.equals("WebView")) {
			WebView web = new WebView(this);
			return table.addField(web, weight, 250, type, label);
		}
		if (kind.startsWith("View") || kind.equals("Label")) {
			TextView view = new TextView(this);
			view.setText(label);
			if (kind.equals("ViewH")) {
				view.setTypeface(null, Typeface.BOLD);
				view.setTextSize(svTable.textSize(size == null ? svFieldSize.MEDIUM : size));
			} else if (size != null)
				view.setTextSize(svTable.textSize(size));
			if (kind.equals("ViewD"))
				view.setClickable(true);
			return table.addField(view, weight, 0, type, label);
		}
		if (kind.startsWith("Edit")) {
			// The letters after "Edit" are flags: "N" gives a decimal number keyboard, "L" adds a
			// caption and limits the length to arrayId characters, and "R" alone makes the box
			// read-only.
			String mode = kind.substring(4);
			EditText edit = new EditText(this);
			edit.setHint(label);
			if (text.length() > 0)
				edit.setText(text);
			if (mode.contains("N"))
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			if (mode.contains("L")) {
				if (arrayId > 0)
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(arrayId) });
				TextView caption = new TextView(this);
				caption.setText(label);
				// The caption is added to the table before the edit box, so it sits to its left,
				// and only addField registers an id and check type.
				table.addPlain(caption, weight);
			}
			if (size != null)
				edit.setTextSize(svTable.textSize(size));
			int id = table.addField(edit, weight, 0, type, label);
			if (mode.equals("R") || type == svFieldType.READONLY)
				makeReadOnly(edit);
			return id;
		}
		if (kind.startsWith("Combo")) {
			String[] values = entries;
			if (values == null)
				values = arrayId > 0 ? getResources().getStringArray(arrayId) : new String[0];
			// The field name falls back to text when the label is empty, which is how
			// addComboOptions rows get their name.
			String name = label.length() > 0 ? label : text;
			Spinner spinner = table.makeSpinner(values, text.length() > 0 ? text : label);
			// Only "ComboRC" forwards selections to comboSelected; other combos report no changes.
			if (kind.equals("ComboRC")) {
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						comboSelected(parent, view, position, id);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
			return table.addField(spinner, weight, 0, type, name);
		}
		if (kind.equals("DateF") || kind.equals("Date")) {
			final EditText date = new EditText(this);
			date.setText(text);
			date.setHint(label);
			date.setFocusable(false);
			final int id = table.addField(date, weight, 0, type, label);
			// For MINDATE the initial text becomes the lower limit that checkField compares
			// against later.
			if (type == svFieldType.MINDATE)
				table.setFieldMin(id, text);
			date.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Date rows append " 00:00:00", so the value parses with DATE_TIME_FORMAT in
					// parseDate.
					showDatePicker(id, " 00:00:00");
				}
			});
			return id;
		}
		if (kind.equals("ButtonI") || kind.equals("ButtonIW")) {
			ImageButton button = new ImageButton(this);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setAdjustViewBounds(true);
			if (kind.equals("ButtonIW")) {
				// label holds the image key, text the caption
				button.setImageResource(android.R.drawable.ic_menu_camera);
				button.setContentDescription(text);
				final int id = table.addField(button, weight, 96, type, text.length() > 0 ? text : label);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imageButtonClicked(id);
					}
				});
				return id;
			}
			// The proof icon stays empty until a file is chosen for it.
			return table.addField(button, weight, 96, type, label);
		}
		if (kind.startsWith("Button")) {
			Button button = new Button(this);
			button.setText(label);
			if (size != null)
				button.setTextSize(svTable.textSize(size));
			// Only "ButtonC" gets a listener here; other buttons built by this method do nothing
			// when pressed.
			final int id = table.addField(button, weight, 0, type, label);
			if (kind.equals("ButtonC")) {
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						buttonClickedCallback(id);
					}
				});
			}
			return id;
		}
		// Unknown kind: a plain text view so the id numbering stays the same.
		TextView view = new TextView(this);
		view.setText(label);
		return table.addField(view, weight, 0, type, label);
	}

	private static void makeReadOnly(EditText edit) {
		// setKeyListener resets focusability, so it goes first.
		edit.setKeyListener(null);
		edit.setFocusable(false);
		edit.setCursorVisible(false);
	}

	// ------------------------------------------------------------------ field access

	/** Sets an edit box, or selects the combo entry, from the stored preference prefKey (prefs null: prefKey is the value). */
	protected void updateInputRow(String kind, int id, String prefKey, SharedPreferences prefs) {
		// With prefs given, a missing key yields "", which clears an edit box; a combo keeps its
		// selection when no entry matches.
		String value = prefs == null ? prefKey : prefs.getString(prefKey, "");
		View v = findViewById(id);
		if (v instanceof Spinner)
			selectEntry((Spinner) v, value);
		else if (v instanceof TextView && value != null)
			((TextView) v).setText(value);
	}

	/** Changes the check type of a field (READONLY also stops editing). */
	protected void setFieldType(int id, svFieldType type) {
		// The table's type is changed first, so the next autoCheck uses it even when the view is
		// not an EditText.
		mStockViewTable.setFieldType(id, type);
		View v = findViewById(id);
		if (type == svFieldType.READONLY && v instanceof EditText)
			makeReadOnly((EditText) v);
	}

	/** Sets the text of a view (or selects a combo entry) on the UI thread. */
	protected void setTextinUILopper(final int id, final String text) {
		// Posts to the UI thread, so worker threads that load data can call it directly.
		runOnUiThread(new Runnable() {
			public void run() {
				View v = findViewById(id);
				if (v instanceof Spinner)
					selectEntry((Spinner) v, text);
				else if (v instanceof TextView)
					((TextView) v).setText(text);
			}
		});
	}

	/** Selects the entry text of a combo on the UI thread. */
	protected void setComboinUILopper(int id, String text) {
		setTextinUILopper(id, text);
	}

	/**
	 * Selects the first entry whose trimmed text equals text, ignoring case; no match or a null
	 * text leaves the selection as it was.
	 */
	private static void selectEntry(Spinner spinner, String text) {
		SpinnerAdapter adapter = spinner.getAdapter();
		if (adapter == null || text == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item != null && item.toString().trim().compareToIgnoreCase(text.trim()) == 0) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/** Shows the drawable, tinted with color, before the text of a label. */
	protected void setLabelIcon(final int id, final int drawable, final int color) {
		runOnUiThread(new Runnable() {
			public void run() {
				View v = findViewById(id);
				if (!(v instanceof TextView))
					return;
				// mutate gives this view its own drawable state, so the color filter does not tint
				// other views using the same resource.
				Drawable icon = getResources().getDrawable(drawable, null).mutate();
				icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}
		});
	}

	/** Opens a date picker that writes the date as "dd-MM-yyyy" into the view. */
	protected View.OnClickListener getOnClickDate(final int id) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker(id, "");
			}
		};
	}

	private void showDatePicker(final int id, final String suffix) {
		Calendar cal = Calendar.getInstance();
		// The picker opens on today's date, not on the date already in the field.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				View v = findViewById(id);
				if (v instanceof TextView)
					((TextView) v).setText(String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year)
							+ suffix);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	protected TextWatcher getOnTextChange(final int id) {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				textChangeCallback(id);
			}
		};
	}

	/** Calls textChangeCallback(id) whenever the text of view id changes. */
	protected void registerTextChange(int id) {
		// Only text views can be watched; any other id is silently ignored.
		View v = findViewById(id);
		if (v instanceof TextView)
			((TextView) v).addTextChangedListener(getOnTextChange(id));
	}

	/**
	 * Hooks for subclasses; the defaults do nothing, so a subclass overrides only the callbacks
	 * its form needs.
	 */
	protected void textChangeCallback(int id) {
	}

	protected void buttonClickedCallback(int id) {
	}

	protected void imageButtonClicked(int id) {
	}

	protected void comboSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void showBack() {
		// finish closes the screen without checking or saving the fields.
		finish();
	}

	protected void showNext() {
	}

	/** Back goes to showBack, every other button of the layout to buttonClickedCallback(id). */
	public void onStockMainClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back)
			showBack();
		else
			buttonClickedCallback(id);
	}

	// ------------------------------------------------------------------ checks

	/** Checks every field built; "" when all are valid, else what is wrong. */
	protected String autoCheck() {
		// Fields are checked in the order getFieldIds returns them, and only the first error is
		// returned.
		for (int id : mStockViewTable.getFieldIds()) {
			String msg = checkField(id);
			if (msg.length() > 0)
				return msg;
		}
		return "";
	}

	/** Checks the mapped fields; "" when all are valid, else what is wrong. */
	protected String autoCheck(List<svFieldMapper> mapping) {
		// Iterating a copy lets the mapping be changed during the checks without a
		// ConcurrentModificationException.
		for (svFieldMapper map : new ArrayList<svFieldMapper>(mapping)) {
			if (map.mId == -1)
				continue;
			String msg = checkField(map.mId);
			if (msg.length() > 0)
				return msg;
		}
		return "";
	}

	private String checkField(int id) {
		// A null type means the id was not registered as a field by the table, so it passes.
		svFieldType type = mStockViewTable.getFieldType(id);
		if (type == null)
			return "";
		View v = findViewById(id);
		if (v == null)
			return "";
		String label = mStockViewTable.getFieldLabel(id).trim();
		// Unlabelled fields are named by their id, so a message such as "Please enter Field 12"
		// still points at something.
		if (label.length() == 0)
			label = "Field " + id;
		String value = viewText(v).trim();
		switch (type) {
		case NONEMPTY:
			if (value.length() == 0)
				return (v instanceof Spinner ? "Please select " : "Please enter ") + label;
			break;
		case MOBILE:
			// The whole trimmed value must be exactly ten digits; "98765 43210" fails on the inner
			// space and a leading "+" also fails.
			if (!value.matches("\\d{10}"))
				return "Please enter a valid 10 digit " + label;
			break;
		case COMBOFORCE:
			if (v instanceof Spinner) {
				// Position 0 counts as no choice, so the first entry of a forced combo acts as the
				// "select" placeholder and is rejected.
				if (((Spinner) v).getSelectedItemPosition() <= 0)
					return "Please select " + label;
			} else if (value.length() == 0)
				return "Please select " + label;
			break;
		case NONEMPTYDATETIME:
			if (value.length() == 0)
				return "Please select " + label;
			break;
		case MINDATE: {
			// A MINDATE value that does not parse is reported as missing, so an empty field and a
			// malformed one get the same message.
			Date date = parseDate(value);
			if (date == null)
				return "Please enter " + label;
			String min = mStockViewTable.getFieldMin(id);
			Date minDate = min == null ? null : parseDate(min);
			// A field without a stored minimum, or with one that does not parse, only needs to
			// hold a valid date.
			if (minDate != null && date.before(minDate))
				return label + " cannot be before " + min;
			break;
		}
		default:
			break;
		}
		return "";
	}

	private static Date parseDate(String text) {
		// The datetime form is tried first; a plain "dd-MM-yyyy" value fails it and is parsed by
		// the second pattern.
		String[] formats = { DATE_TIME_FORMAT, "dd-MM-yyyy" };
		for (String f : formats) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(f, Locale.US);
				// Non-lenient parsing rejects impossible dates such as day 31 of month 02 instead
				// of rolling them into the next month.
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	private static String viewText(View v) {
		if (v instanceof Spinner) {
			Object item = ((Spinner) v).getSelectedItem();
			return item == null ? "" : item.toString();
		}
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		return "";
	}

	/**
	 * Checks gDataMapping; on an error shows it (message 9999) and returns 1. Otherwise stores the
	 * value of every mapped view under its field name in the preferences and returns 0.
	 */
	protected int checkAllDataAndAdd(String name) {
		String msg = autoCheck(gDataMapping);
		if (msg.length() > 0) {
			// Message 9999 is shown as a plain dialog by processMessage; the return of 1 tells the
			// caller to stop.
			sendhandlerMessage(9999, msg);
			return 1;
		}
		SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (svFieldMapper map : new ArrayList<svFieldMapper>(gDataMapping)) {
			// Internal fields already live in the preferences, and fields whose view is gone are
			// left unchanged, not overwritten with "".
			if (map.mFieldType.compareToIgnoreCase("internal") == 0 || map.mId == -1)
				continue;
			if (findViewById(map.mId) == null)
				continue;
			editor.putString(map.mFieldName, mappedValue(map, prefs));
		}
		// commit writes synchronously, so the values are stored before this returns 0.
		editor.commit();
		return 0;
	}

	/** The value of a mapped field: view text, selected entry, or the stored preference (Internal). */
	private String mappedValue(svFieldMapper map, SharedPreferences prefs) {
		String kind = map.mFieldType;
		if (kind.compareToIgnoreCase("internal") == 0)
			return prefs == null ? "" : prefs.getString(map.mFieldName, "");
		View v = findViewById(map.mId);
		if (v == null)
			return "";
		if (kind.toUpperCase(Locale.US).startsWith("LIST")) {
			if (v instanceof RadioGroup) {
				// No checked button gives id -1, which finds no view, so the value is "".
				View checked = findViewById(((RadioGroup) v).getCheckedRadioButtonId());
				if (checked instanceof RadioButton)
					return ((RadioButton) checked).getText().toString();
			}
			return "";
		}
		if (kind.compareToIgnoreCase("Other") == 0 || kind.compareToIgnoreCase("IMAGE") == 0)
			return "";
		String up = kind.toUpperCase(Locale.US);
		// "Edit" and "Combo" match in any case, but "Date" and "Time" only as written, so "date"
		// falls through to "".
		if (up.startsWith("EDIT") || up.startsWith("COMBO") || kind.startsWith("Date")
				|| kind.startsWith("Time"))
			return viewText(v);
		return "";
	}

	/** Adds each mapped field's name and value (in mapping order). */
	protected void addMappingDataToList(List<? super String> values, List<String> names,
			SharedPreferences prefs, List<svFieldMapper> mapping) {
		// Unlike the checks, nothing is skipped here, so each mapping adds exactly one name and
		// one value and the two lists stay the same length and order for the server's pairing by
		// index.
		for (svFieldMapper map : new ArrayList<svFieldMapper>(mapping)) {
			values.add(mappedValue(map, prefs));
			names.add(map.mFieldName);
		}
	}

	/** Adds the logged-in employee: uin, name, type, tl, outletcode, outletname. */
	protected void addEmployeeDataToList(List<? super String> values, List<String> names,
			SharedPreferences prefs) {
		// Missing code, name or type show up as "error" in the uploaded row rather than as an
		// empty cell.
		values.add(prefs.getString("code", "error"));
		names.add("uin");
		values.add(prefs.getString("name", "error"));
		names.add("name");
		values.add(prefs.getString("type", "error"));
		names.add("type");
		int tl = -1;
		try {
			// getInt throws ClassCastException when "sssid" was stored as another type; tl then
			// stays -1, as when the key is absent.
			tl = prefs.getInt("sssid", -1);
		} catch (ClassCastException e) {
		}
		values.add("" + tl);
		names.add("tl");
		values.add(prefs.getString("outletcode", ""));
		names.add("outletcode");
		values.add(prefs.getString("outletname", ""));
		names.add("outletname");
	}

	/** Adds today's date and the time: date, time, month, year. */
	protected void addTimeAndDate(List<? super String> values, List<String> names,
			SharedPreferences prefs) {
		// Four pairs in fixed order; month and year are sent as decimal text.
		values.add(svUtilities.getCompleteDate());
		names.add("date");
		values.add(svUtilities.getFormattedTime());
		names.add("time");
		values.add("" + svUtilities.getMonthNo());
		names.add("month");
		values.add("" + svUtilities.getYear());
		names.add("year");
	}
}
