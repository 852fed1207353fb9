/*
 * Checks the sales view page, which renders rows of the sheet 'salesview_copy' as HTML. sale()
 * builds one 50-cell row with defaults for user 123 in the current month and year. sales() adds a
 * header, seeds the sheet and sets the user, and open() goes through the menu and waits for the
 * page. Assertions cover the serials shown, the details dialog reached through the page's
 * JavaScript bridge, the downloaded CSV, the search box, the month and year spinners and the user
 * type.
 */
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
    /**
     * Month and year are read when the class loads, so default rows fall in the period the page
     * opens on.
     */
    static final int MONTH = svUtilities.getMonthNo();
    static final String YEAR = "" + svUtilities.getYear();

    /**
     * A sale row of user 123 this month and year, quantity 1, sku GEY-15; "index=value" changes a
     * cell: 1 uin (B), 3 team leader (D), 9 sku, 11 quantity (L), 32 month, 33 year, 49 vertical (AX).
     */
    static String sale(String serial, String... cells) {
        String[] c = new String[50];
        // Unset cells are empty strings, so every row has 50 columns to match the header.
        java.util.Arrays.fill(c, "");
        c[1] = "123";
        c[2] = "Asha";
        c[6] = "01-12-2025";
        c[9] = "GEY-15";
        c[11] = "1";
        c[12] = serial;
        c[32] = "" + MONTH;
        c[33] = YEAR;
        for (String cell : cells)
            c[Integer.parseInt(cell.split("=")[0])] = cell.split("=")[1];
        return String.join(",", c);
    }

    void sales(String... rows) throws Exception {
        List<String> lines = new ArrayList<>();
        StringBuilder h = new StringBuilder("h0,uin,name");
        for (int i = 3; i < 50; i++)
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
        // SER-3 belongs to another uin and SER-4 has quantity 0, so only SER-1 and SER-2 may
        // appear.
        sales(sale("SER-1", "11=2"), sale("SER-2", "9=COOL-40"), sale("SER-3", "1=999"), sale("SER-4", "11=0"));
        Activity view = open();
        String page = html(view);
        assertTrue(page.contains("SER-1") && page.contains("SER-2"));
        assertFalse(page.contains("SER-3") || page.contains("SER-4"));

        Matcher m = Pattern.compile("callCustom1\\('(Details:\\d+)'\\)").matcher(page);
        // The second Details link is taken, and the dialog contents show it belongs to SER-2.
        assertTrue(m.find() && m.find());
        // Calls the page's Android bridge method callCustom1 with that key, as a click in the page
        // would.
        js(view, "Android", "callCustom1", m.group(1));
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        List<String> lines = shown(details.getWindow().getDecorView());
        // The dialog lists each column as 'header: value'.
        assertTrue(lines.toString(), lines.contains("serial: SER-2") && lines.contains("h9: COOL-40"));

        view.findViewById(R.id.btn_download).performClick();
        // The export is named from the current month and year and holds the header plus the two
        // shown rows; a share chooser is started afterwards.
        File file = new File(view.getExternalFilesDir(null), "ReportSales_" + MONTH + "_" + YEAR + ".csv");
        List<String> csv = Files.readAllLines(file.toPath());
        assertEquals(3, csv.size());
        assertTrue(csv.get(0).startsWith("h0,uin,name,h3"));
        assertTrue(csv.get(1).contains("SER-1") && csv.get(2).contains("SER-2"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(view).getNextStartedActivity().getAction());
    }

    @Test
    public void filtersByMonthYearAndSearch() throws Exception {
        // The month after the current one, wrapping 12 to 1.
        int other = MONTH % 12 + 1;
        sales(sale("SER-A"), sale("SER-B", "9=COOL-40"), sale("SER-C", "32=" + other), sale("SER-D", "33=2024"));
        Activity view = open();
        assertEquals("[SER-A, SER-B]", shownSerials(view));

        // The second EditText is the search box; 'gey' matches the sku GEY-15 despite the case
        // difference, and hides SER-B's COOL-40.
        viewsOf(view, EditText.class).get(1).setText("gey");
        assertEquals("[SER-A]", shownSerials(view));

        List<Spinner> combos = viewsOf(view, Spinner.class);
        // Month spinner positions are zero-based, so month m sits at m - 1; the search text stays
        // set, and SER-C still matches it.
        combos.get(0).setSelection(other - 1);
        assertEquals("[SER-C]", shownSerials(view));

        combos.get(0).setSelection(MONTH - 1);
        // Year position 0 holds 2024.
        combos.get(1).setSelection(0);
        assertEquals("2024", combos.get(1).getSelectedItem());
        assertEquals("[SER-D]", shownSerials(view));
    }

    @Test
    public void theUserTypeChoosesTheRows() throws Exception {
        sales(sale("SER-1", "3=77"), sale("SER-2", "1=501", "3=123", "49=D3 - Consumer Sales"), sale("SER-3", "1=502", "3=88"));
        // A Team Leader sees rows whose team leader column holds their code, HO sees all, and a D3
        // Manager sees SER-2, the only row with that vertical.
        String[][] typeRows = {{"Team Leader", "[SER-2]"}, {"HO", "[SER-1, SER-2, SER-3]"}, {"D3 Manager", "[SER-2]"}};
        for (String[] t : typeRows) {
            user("123", t[0], "GT");
            // Each user type starts the page directly, after user() has replaced the stored
            // profile.
            Activity view = start(svSalesView.class);
            waitFor(() -> html(view).contains("Sales Data for"));
            assertEquals(t[0], t[1], shownSerials(view));
        }
    }

    /**
     * Lists the SER- codes found in the page, in order, idling first so a filter change has been
     * applied.
     */
    static String shownSerials(Activity a) {
        idle();
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("SER-\\w").matcher(html(a));
        while (m.find())
            out.add(m.group());
        return out.toString();
    }
}
