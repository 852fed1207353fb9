package com.lordalix.symphony.svActivity;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds form rows into the table view of an activity. Every row and every field gets the next id,
 * counted from the start id: createRow takes one id, each field one id, addRow none. The fields of
 * a row share its width by their column counts. Each field keeps its check type and label (its
 * hint or prompt) for the form checks.
 */
public class svTable {
	private final Activity mActivity;
	private final int mTableId;
	private int mNextId;
	private ViewGroup mTable;
	private TableRow mRow;
	private LinearLayout mRowBox;

	private final Map<Integer, svFieldType> mTypes = new LinkedHashMap<Integer, svFieldType>();
	private final Map<Integer, String> mLabels = new HashMap<Integer, String>();
	private final Map<Integer, String> mMinValues = new HashMap<Integer, String>();

	public svTable(Activity activity, int startId, int tableLayoutId) {
		mActivity = activity;
		mNextId = startId;
		mTableId = tableLayoutId;
	}

	/** Starts a new row; returns its id. */
	public int createRow() {
		mRow = new TableRow(mActivity);
		mRow.setId(mNextId++);
		mRowBox = new LinearLayout(mActivity);
		mRowBox.setOrientation(LinearLayout.HORIZONTAL);
		mRowBox.setGravity(Gravity.CENTER_VERTICAL);
		mRow.addView(mRowBox, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		return mRow.getId();
	}

	/** Adds the current row to the table. */
	public void addRow() {
		ViewGroup table = getTable();
		if (table != null && mRow != null && mRow.getParent() == null)
			table.addView(mRow);
	}

	private ViewGroup getTable() {
		if (mTable == null) {
			View v = mActivity.findViewById(mTableId);
			if (v instanceof ViewGroup) {
				mTable = (ViewGroup) v;
				if (mTable instanceof TableLayout) {
					((TableLayout) mTable).setColumnStretchable(0, true);
					((TableLayout) mTable).setColumnShrinkable(0, true);
				}
			}
		}
		return mTable;
	}

	/**
	 * Puts v into the current row as a field: gives it the next id and records its check type and
	 * label. heightDp 0 means as high as its content.
	 */
	public int addField(View v, int cols, int heightDp, svFieldType type, String label) {
		if (mRow == null)
			createRow();
		int id = mNextId++;
		v.setId(id);
		int height = heightDp > 0 ? dp(heightDp) : LinearLayout.LayoutParams.WRAP_CONTENT;
		mRowBox.addView(v, new LinearLayout.LayoutParams(0, height, cols > 0 ? cols : 1));
		mTypes.put(id, type == null ? svFieldType.ANY : type);
		mLabels.put(id, label == null ? "" : label);
		return id;
	}

	/** Puts v into the current row without an id (a caption, not a field). */
	public void addPlain(View v, int cols) {
		if (mRow == null)
			createRow();
		mRowBox.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				cols > 0 ? cols : 1));
	}

	public int addView(String text, int color) {
		return addViewW(text, color, 1, null);
	}

	public int addViewW(String text, int color, int cols, svFieldSize size) {
		TextView view = new TextView(mActivity);
		view.setText(text);
		style(view, color, size);
		return addField(view, cols, 0, svFieldType.ANY, text);
	}

	public int addEditView(String text, int color) {
		return addEditViewH(text, "", svFieldType.ANY, 1, null, color);
	}

	/** An edit box with text and hint. */
	public int addEditViewH(String text, String hint, svFieldType type, int cols,
			svFieldSize size, int color) {
		EditText edit = new EditText(mActivity);
		edit.setText(text);
		edit.setHint(hint);
		style(edit, color, size);
		return addField(edit, cols, 0, type, hint);
	}

	/** A number box with text and hint; maxLength above 0 limits its length. */
	public int addEditViewNWH(String text, int color, int cols, String hint, svFieldType type,
			svFieldSize size, int maxLength) {
		EditText edit = new EditText(mActivity);
		edit.setText(text);
		edit.setHint(hint);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		if (maxLength > 0)
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		style(edit, color, size);
		return addField(edit, cols, 0, type, hint);
	}

	public int addComboBox(String[] values, int color) {
		return addComboBox(values, "", color, 1);
	}

	public int addComboBox(String[] values, String prompt, int color, int cols) {
		return addField(makeSpinner(values, prompt), cols, 0, svFieldType.ANY, prompt);
	}

	/** A date box: empty, label as hint; the caller opens the picker on it. */
	public int addDate(String label, int cols, svFieldType type) {
		EditText edit = new EditText(mActivity);
		edit.setHint(label);
		return addField(edit, cols, 0, type, label);
	}

	/** A spinner holding values (changeable list), with prompt as its title when given. */
	public Spinner makeSpinner(String[] values, String prompt) {
		Spinner spinner;
		if (prompt != null && prompt.length() > 0) {
			spinner = new Spinner(mActivity, Spinner.MODE_DIALOG);
			spinner.setPrompt(prompt);
		} else
			spinner = new Spinner(mActivity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item,
				new ArrayList<String>(Arrays.asList(values == null ? new String[0] : values)));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	void style(TextView view, int color, svFieldSize size) {
		if (color != -1)
			view.setTextColor(color);
		if (size != null)
			view.setTextSize(textSize(size));
		if (size == svFieldSize.LARGE)
			view.setTypeface(null, Typeface.BOLD);
	}

	/** Text size in sp of a field size. */
	public static float textSize(svFieldSize size) {
		switch (size) {
		case SMALL:
			return 12;
		case MEDIUM:
			return 16;
		case LARGE:
			return 20;
		default:
			return 14;
		}
	}

	int dp(int value) {
		return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Check type of the field, or null when the table did not build it. */
	public svFieldType getFieldType(int id) {
		return mTypes.get(id);
	}

	public void setFieldType(int id, svFieldType type) {
		if (mTypes.containsKey(id))
			mTypes.put(id, type);
	}

	/** The field's label (hint or prompt), or "". */
	public String getFieldLabel(int id) {
		String label = mLabels.get(id);
		return label == null ? "" : label;
	}

	public void setFieldLabel(int id, String label) {
		mLabels.put(id, label);
	}

	/** Earliest allowed value of a MINDATE field, or null. */
	public String getFieldMin(int id) {
		return mMinValues.get(id);
	}

	public void setFieldMin(int id, String min) {
		mMinValues.put(id, min);
	}

	/** Ids of every field built, in order. */
	public List<Integer> getFieldIds() {
		return new ArrayList<Integer>(mTypes.keySet());
	}
}
