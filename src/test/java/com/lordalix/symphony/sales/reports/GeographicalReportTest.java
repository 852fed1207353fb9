/*
 * Exercises the geographical sales report, which takes a level, a book and a query as intent
 * extras. For that level it shows a table and bar charts, and a row click opens the next level.
 * row and header build 43-cell sheet lines whose last cell is the parent key that the next level's
 * query filters on. The tests seed one worksheet per level, wait for the page HTML and call the ok
 * bridge to simulate clicks. Level 8 reads a month-named store-location book instead and lists the
 * queried uin's visits for today.
 */
package com.lordalix.symphony.sales.reports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;

public class GeographicalReportTest extends AppTestBase {
    /** 43 columns: the name, reportees, the numbers of columns 2-41 (first two given, the price ranges 25-30 five, the rest 1), the parent. */
    static String row(String name, int tgt, int ach, String parent) {
        StringBuilder b = new StringBuilder(name + ",3," + tgt + "," + ach);
        for (int i = 4; i < 42; i++)
            b.append(i >= 25 && i <= 30 ? ",5" : ",1");
        return b.append(',').append(parent).toString();
    }

    /**
     * Names columns c1 to c41, so a header has the same 43 cells as a row, with the last column
     * named after the parent level (pan, zone, uin).
     */
    static String header(String parent) {
        StringBuilder b = new StringBuilder("name");
        for (int i = 1; i < 42; i++)
            b.append(",c").append(i);
        return b.append(',').append(parent).toString();
    }

    static Intent report(int level, String book, String query) {
        return new Intent(app(), svSalesReportGeographical.class).putExtra("Level", level)
                .putExtra("Book", book).putExtra("Query", query);
    }

    @Test
    public void showsTheLevelAndOpensTheNextOne() throws Exception {
        csv("GEO1", "2", header("pan"), row("North", 100, 60, "IN"), row("South", 50, 40, "IN"));
        // Worksheet 3 holds the next level; each row names its parent zone in the last cell.
        csv("YOUR_SPREADSHEET_ID", "3", header("zone"), row("Kerala", 20, 10, "South"),
                row("Punjab", 30, 5, "North"), row("Goa", 9, 8, "South"));
        startService();
        Activity zones = start(report(2, "GEO1", ""));
        waitFor(() -> html(zones).contains("South"));
        String page = html(zones);
        // Level-2 totals add both rows: target 100 + 50 = 150 and achievement 60 + 40 = 100.
        assertTrue(page.contains(">Zone<") && page.contains(">North<") && page.contains(">150<") && page.contains(">100<"));
        // The chart reads back as a title followed by label and value pairs.
        assertEquals(list("Tgt Vs Ach - AC", "Tgt AC", "150", "MTD AC", "100"), shown(zones.findViewById(R.id.graphbar)));
        assertEquals(list("WAC Tonnage", "1 Ton", "2", "1.1 T", "2", "1.2 T ", "2", "1.5 T", "2", "2 T", "2"),
                shown(zones.findViewById(R.id.graphbar5)));
        // Slicing between the Price Range and Cassette headings isolates one section. Its columns
        // fall in the 5-valued range, so 10 appears and the summed 2 of the other columns does
        // not.
        String prices = page.substring(page.indexOf("Price Range"), page.indexOf("Cassette"));
        assertTrue(prices.contains(">0-30k<") && prices.contains(">10<") && !prices.contains(">2<"));

        // The click starts the next level: level 3, with a query that selects the South rows by
        // their parent column.
        js(zones, "ok", "performClick", "43");
        Intent next = shadowOf(zones).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("Level", 0));
        assertEquals("zone=\"South\"", next.getStringExtra("Query"));
        Activity states = start(next);
        waitFor(() -> html(states).contains("Goa"));
        assertTrue(html(states).contains(">State<") && html(states).contains("Kerala"));
        assertFalse(html(states).contains("Punjab"));
    }

    @Test
    public void levelEightShowsTodaysStoreLocations() throws Exception {
        // Today's date, built in the same form as the date column, so the level-8 filter can match
        // it.
        String today = svUtilities.getFormattedDate(svUtilities.getDay(), svUtilities.getMonthNo(), svUtilities.getYear());
        String head = "uin,date,time,outlet,code,dist,micro,target,vol,value,order,total,remarks,dealerremarks,address,location,imei,stock,totalstock";
        // Of these rows, uin 123's rows dated today should be listed, while the older row and uin
        // 456's should not. The location cell holds comma-separated numbers, and the page links
        // only the first two.
        csv("storelocation_" + svUtilities.getMonth() + "_" + svUtilities.getYear(), "data", head,
                "123," + today + ",10:15,Outlet Today,OC1,D1,M1,5,2,900,1,3,ok,fine,Main Road,\"12.5,77.25,9\",imei1,4,8",
                "123,01-01-2000,09:00,Outlet Old,OC2,D1,M1,5,2,900,1,3,ok,fine,Main Road,\"12.5,77.25,9\",imei1,4,8",
                "456," + today + ",11:00,Outlet Other,OC3,D1,M1,5,2,900,1,3,ok,fine,Main Road,\"12.5,77.25,9\",imei1,4,8",
                "123," + today + ",12:30,Outlet Two,OC4,D1,M1,5,2,900,1,3,ok,fine,Main Road,\"13.5,78.25\",imei1,4,8");
        startService();
        Activity level8 = start(report(8, "", "uin=123"));
        waitFor(() -> html(level8).contains("Outlet Today"));
        String page = html(level8);
        assertTrue(page.contains("Dealer Remarks") && page.contains("maps.google.com/?q=12.5,77.25") && page.contains("10:15"));
        assertTrue(page.contains("Outlet Two") && page.contains("maps.google.com/?q=13.5,78.25"));
        assertFalse(page.contains("Outlet Old") || page.contains("Outlet Other"));

        // A uin with no rows ends in the Unable to get data dialog rather than an empty table.
        start(report(8, "", "uin=999"));
        waitForDialog("Unable to get data.");
    }

    @Test
    public void levelSevenShowsTheUinAndOpensNothing() throws Exception {
        csv("GEO1", "7", header("uin"), row("A17", 10, 4, "A17"));
        startService();
        Activity uin = start(report(7, "GEO1", "uin=A17"));
        waitFor(() -> html(uin).contains("A17"));
        assertTrue(html(uin).contains(">UIN<"));
        // Level 7 is the last level, so a row click starts no activity.
        js(uin, "ok", "performClick", "0");
        assertNull(shadowOf(uin).getNextStartedActivity());
    }
}
