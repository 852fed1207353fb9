/*
 * Checks the digital logbook screens against a seeded log book and sale book. It covers the
 * date-grouped list of pending rows, approving and rejecting a row, the per-person view opened
 * from Pending, and what an HPC user gets. data seeds both books, starts the service and logs a
 * user in. payloads pulls the quoted Action:n arguments out of the page HTML, so a test can call
 * the JavaScript bridge with what a button would pass. approved reads the sale book's approved
 * column in row order. Progress is also traced through the logbookopearation preference.
 */
package com.lordalix.symphony.sales.logbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogbookTest extends AppTestBase {
    static final String LOG = key(svServerPaths.DIGITAL_LOG_URL);
    static final String SALE = key(svServerPaths.APP_SALE_PUNCH_URL);
    static final String HEAD = "product,uin,name,tlid,date,x,store,pending,approvedpcs,rejectedpcs,rowno";

    void data(String code, String type) throws Exception {
        // Rows whose tlid is 123 belong to user 123. Store3 has pending 0 and Store4 has tlid 999,
        // so neither is expected on the page. The first row's rowno cell holds two numbers in
        // quotes.
        csv(LOG, "2", HEAD,
                "GEY-15,501,Ravi,123,16-12-2025,,Store1,2,0,0,\"2,3\"",
                "COOL-40,502,Mala,123,16-12-2025,,Store2,1,0,0,4",
                "GEY-10,503,Anu,123,16-12-2025,,Store3,0,1,0,5",
                "GEY-10,504,Zed,999,16-12-2025,,Store4,1,0,0,5",
                "GEY-25,501,Ravi,123,17-12-2025,,Store5,3,0,0,5");
        // The log's rowno counts sheet rows with the header as row 1: rowno 4 is the third data
        // row here (uin 502, S4), and "2,3" covers the first two rows.
        csv(SALE, "data", "uin,serial,approved", "501,S2,", "501,S3,", "502,S4,", "501,S5,");
        startService();
        user(code, type, "GT");
    }

    static List<String> payloads(Activity a, String action) {
        List<String> out = new ArrayList<>();
        // Matches calls such as ('Approve:7') and keeps the Action:digits text in page order; this
        // is the argument the bridge calls below receive.
        Matcher m = Pattern.compile("\\('(" + action + ":\\d+)'\\)").matcher(html(a));
        while (m.find())
            out.add(m.group(1));
        return out;
    }

    List<String> approved() throws Exception {
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : rows(SALE, "data"))
            out.add(r.get("approved"));
        return out;
    }

    @Test
    public void listsPendingRowsByDateAndApprovesTheNamedRow() throws Exception {
        data("123", "ISD");
        Activity log = fromMenu("Logbook");
        assertEquals(svDigitalLogbook.class, log.getClass());
        waitFor(() -> html(log).contains("Store5"));
        String page = html(log);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences. Each date heading appears once, even though the first date has two pending
        // rows.
        assertEquals(1, page.split("Pendency for 16-12-2025", -1).length - 1);
        assertEquals(1, page.split("Pendency for 17-12-2025", -1).length - 1);
        assertTrue(page.contains("Ravi-501") && page.contains("Store2") && page.contains("Re GEY-15  -  2 pc(s)"));
        assertFalse(page.contains("Store3") || page.contains("Store4"));

        // Index 1 is the second Approve payload, the Store2 row with rowno 4, so only the third
        // approved cell changes.
        js(log, "Android", "callCustom1", payloads(log, "Approve").get(1));
        waitForDialog("Processed");
        assertEquals(list("", "", "Approved", ""), approved());
        waitFor(() -> "edited".equals(prefs().getString("logbookopearation", "")));
        waitFor(() -> !html(log).contains("Store2"));

        // With Store2 gone, the second Reject payload now belongs to Store5 (rowno 5), which is
        // the fourth sale row.
        js(log, "Android", "callCustom1", payloads(log, "Reject").get(1));
        waitForDialog("Processed");
        assertEquals(list("", "", "Approved", "Rejected"), approved());
    }

    @Test
    public void pendingOpensThePersonsRowsAndTheListReloadsAfterAnEdit() throws Exception {
        data("123", "ISD");
        ActivityController<svDigitalLogbook> controller = Robolectric.buildActivity(svDigitalLogbook.class).setup();
        svDigitalLogbook log = controller.get();
        waitFor(() -> html(log).contains("Store5"));
        // The first Pending payload is for uin 501 on the first date. The call records
        // underprogress and starts the single view with that uin and date as extras.
        js(log, "Android", "callCustom2", payloads(log, "Pending").get(0));
        assertEquals("underprogress", prefs().getString("logbookopearation", ""));
        Intent intent = shadowOf(log).peekNextStartedActivity();
        assertEquals("501", intent.getStringExtra("targetuin"));
        assertEquals("16-12-2025", intent.getStringExtra("targetdate"));

        Activity single = next(log);
        assertTrue(single instanceof svDigitalLogbookSingle);
        waitFor(() -> html(single).contains("Store1"));
        assertFalse(html(single).contains("Store5") || html(single).contains("Store2"));
        // The single row shown has rowno "2,3", so approving it marks both of the first two sale
        // rows.
        js(single, "Android", "callCustom1", payloads(single, "Approve").get(0));
        waitFor(() -> "edited".equals(prefs().getString("logbookopearation", "")));
        assertEquals(list("Approved", "Approved", "", ""), approved());

        // Pausing and resuming the list lets it reload after the edit, so this inserted row
        // appears.
        insert(LOG, "2", HEAD, "GEY-35,505,Uma,123,17-12-2025,,Store6,1,0,0,5");
        controller.pause().resume();
        waitFor(() -> html(log).contains("Store6"));
    }

    @Test
    public void hpcUserGetsOwnRows() throws Exception {
        // As HPC with code 501, the menu opens the single view instead of the list. It shows uin
        // 501's rows across both dates (Store1, Store5) but not uin 502's.
        data("501", "HPC");
        Activity own = fromMenu("Logbook");
        assertEquals(svDigitalLogbookSingle.class, own.getClass());
        waitFor(() -> html(own).contains("Store5"));
        assertTrue(html(own).contains("Store1"));
        assertFalse(html(own).contains("Store2"));
    }
}
