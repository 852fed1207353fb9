package com.lordalix.symphony.sales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SalesViewTest extends AppTestBase {
    static final int MONTH = svUtilities.getMonthNo();

    /** A sale row: B uin, C name, J sku, L quantity, M serial, AG month, AH year. */
    static String sale(String uin, String sku, int qty, int month, int year, String serial) {
        String[] c = new String[34];
        java.util.Arrays.fill(c, "");
        c[1] = uin;
        c[2] = "Asha";
        c[6] = "01-12-2025";
        c[9] = sku;
        c[11] = "" + qty;
        c[12] = serial;
        c[32] = "" + month;
        c[33] = "" + year;
        return String.join(",", c);
    }

    void sales(String... rows) throws Exception {
        List<String> lines = new ArrayList<>();
        StringBuilder h = new StringBuilder("h0,uin,name");
        for (int i = 3; i < 34; i++)
            h.append(',').append(i == 6 ? "day" : i == 12 ? "serial" : "h" + i);
        lines.add(h.toString());
        lines.addAll(java.util.Arrays.asList(rows));
        csv("salesview_copy", "data", lines.toArray(new String[0]));
        startService();
        user("123", "ISD", "GT");
    }

    Activity open() throws Exception {
        Activity view = fromMenu("View");
        assertTrue(view instanceof svSalesView);
        waitFor(() -> html(view).contains("Sales Data for"));
        return view;
    }

    @Test
    public void showsOwnRowsWithDetailsAndDownload() throws Exception {
        sales(sale("123", "GEY-15", 2, MONTH, 2025, "SER-1"), sale("123", "COOL-40", 1, MONTH, 2025, "SER-2"),
                sale("999", "GEY-15", 1, MONTH, 2025, "SER-3"), sale("123", "GEY-10", 0, MONTH, 2025, "SER-4"));
        Activity view = open();
        String page = html(view);
        assertTrue(page.contains("SER-1") && page.contains("SER-2"));
        assertFalse(page.contains("SER-3") || page.contains("SER-4"));

        Matcher m = Pattern.compile("callCustom1\\('(Details:\\d+)'\\)").matcher(page);
        assertTrue(m.find() && m.find());
        js(view, "Android", "callCustom1", m.group(1));
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        List<String> lines = shown(details.getWindow().getDecorView());
        assertTrue(lines.toString(), lines.contains("serial: SER-2") && lines.contains("h9: COOL-40"));

        view.findViewById(R.id.btn_download).performClick();
        File file = new File(view.getExternalFilesDir(null), "ReportSales_" + MONTH + "_2025.csv");
        List<String> csv = Files.readAllLines(file.toPath());
        assertEquals(3, csv.size());
        assertTrue(csv.get(0).startsWith("h0,uin,name,h3"));
        assertTrue(csv.get(1).contains("SER-1") && csv.get(2).contains("SER-2"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(view).getNextStartedActivity().getAction());
    }

    @Test
    public void filtersByMonthYearAndSearch() throws Exception {
        int other = MONTH % 12 + 1;
        sales(sale("123", "GEY-15", 1, MONTH, 2025, "SER-A"), sale("123", "COOL-40", 1, MONTH, 2025, "SER-B"),
                sale("123", "GEY-15", 1, other, 2025, "SER-C"), sale("123", "GEY-15", 1, MONTH, 2024, "SER-D"));
        Activity view = open();
        assertEquals("[SER-A, SER-B]", shownSerials(view));

        viewsOf(view, EditText.class).get(1).setText("gey");
        assertEquals("[SER-A]", shownSerials(view));

        List<Spinner> combos = viewsOf(view, Spinner.class);
        combos.get(0).setSelection(other - 1);
        assertEquals("[SER-C]", shownSerials(view));

        combos.get(0).setSelection(MONTH - 1);
        combos.get(1).setSelection(0);
        assertEquals("2024", combos.get(1).getSelectedItem());
        assertEquals("[SER-D]", shownSerials(view));
    }

    static String shownSerials(Activity a) {
        idle();
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("SER-\\w").matcher(html(a));
        while (m.find())
            out.add(m.group());
        return out.toString();
    }
}
