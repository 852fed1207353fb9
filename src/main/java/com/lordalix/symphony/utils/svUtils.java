package com.lordalix.symphony.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity.svFieldMapper;
import com.lordalix.symphony.utilities.svUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class svUtils {

    /** The number in the text, or 0 when the text is not an integer. */
    public static int toINT(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the text, or 0 when the text is not a number. */
    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The field name mapped to the view id, or "" when none is. */
    public static String findMap(List<svFieldMapper> mapping, int id) {
        for (svFieldMapper m : mapping)
            if (m.mId == id)
                return m.mFieldName;
        return "";
    }

    /** The view id mapped to the field name, or -1 when none is. */
    public static int findMap(List<svFieldMapper> mapping, String name) {
        for (svFieldMapper m : mapping)
            if (m.mFieldName.compareToIgnoreCase(name) == 0)
                return m.mId;
        return -1;
    }

    /** The text shown by the view mapped to name (a Spinner's chosen item), or "". */
    public static String findValueText(Activity activity, List<svFieldMapper> mapping, String name) {
        View v = activity.findViewById(findMap(mapping, name));
        if (v instanceof Spinner)
            return ((Spinner) v).getSelectedItem() == null ? "" : ((Spinner) v).getSelectedItem().toString();
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        return "";
    }

    /** Position of name in the headers (case ignored), or -1. */
    public static int getHeaderIndex(String name, List<String> headers) {
        for (int i = 0; i < headers.size(); i++)
            if (headers.get(i).compareToIgnoreCase(name) == 0)
                return i;
        return -1;
    }

    /** Today and the n-1 days before it, newest first, as "dd-MM-yyyy". */
    public static String[] getDatesArray(int n) {
        String[] dates = new String[n];
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        for (int i = 0; i < n; i++) {
            dates[i] = format.format(cal.getTime());
            cal.add(Calendar.DATE, -1);
        }
        return dates;
    }

    /** Name of this month's attendance book. */
    public static String getAttendanceBookName(int day) {
        return "attendance_" + svUtilities.getMonth() + "_" + svUtilities.getYear();
    }

    /** Empties the editable text fields of the form (read-only fields keep their values). */
    public static void clearAllData(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View form = activity.findViewById(R.id.layout_stock_table);
                clearEdits(form != null ? form : activity.getWindow().getDecorView());
            }
        });
    }

    private static void clearEdits(View v) {
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            if (e.isEnabled() && e.isFocusable() && e.getKeyListener() != null)
                e.setText("");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                clearEdits(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Writes headers and values (row-major) as <filename>.csv and offers it to a viewer. */
    public static void csvsaveopen(Activity activity, String filename, List<String> headers, List<String> values) {
        File dir = activity.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : activity.getFilesDir(), filename + ".csv");
        try {
            FileWriter w = new FileWriter(file);
            int cols = headers.size();
            w.write(csvLine(headers, 0, cols));
            for (int start = 0; cols > 0 && start + cols <= values.size(); start += cols)
                w.write(csvLine(values, start, cols));
            w.close();
        } catch (IOException e) {
            dialogBoxNormal(activity, "Unable to save " + file.getName());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "text/csv");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Open " + file.getName()));
        } catch (Exception e) {
            dialogBoxNormal(activity, "Saved " + file.getPath());
        }
    }

    private static String csvLine(List<String> cells, int start, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String c = cells.get(start + i);
            if (c.contains(",") || c.contains("\"") || c.contains("\n"))
                c = "\"" + c.replace("\"", "\"\"") + "\"";
            sb.append(i == 0 ? "" : ",").append(c);
        }
        return sb.append("\n").toString();
    }

    /** A message with OK. Mode 2: OK also closes the screen (context must be an Activity). */
    public static void dialogBox(final Context context, String text, final int mode) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(mode != 2)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mode == 2 && context instanceof Activity)
                            ((Activity) context).finish();
                    }
                }).show();
    }

    /** A message with OK. */
    public static void dialogBoxNormal(Context context, String text) {
        dialogBox(context, text, 0);
    }

    /** The id Android gives this app on this device (Settings.Secure.ANDROID_ID). */
    public static String getIMEIofDevice(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** True when the button shows an image (set once a file was chosen). */
    public static boolean isImageInButton(ImageButton button) {
        return button != null && button.getDrawable() != null;
    }

    /** Path of the proof file chosen for key, or "" when there is none. */
    public static String getFilePathAppended(String key) {
        File f = new File(System.getProperty("java.io.tmpdir"), key);
        return f.exists() ? f.getPath() : "";
    }
}
