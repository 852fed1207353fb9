/*
 * Covers the svServerPaths lookups and the svGoogleTokenServer client against the local test
 * service. The first test checks which URLs depend on the department preference. The second test
 * reads with a query and inserts a row. It then checks the client against a URL on a closed port,
 * with and without a serverurl preference, and against a stopped service. The return codes seen
 * are 1 when data is found, 2 when a query matches nothing, and 0 when nothing could be reached.
 */
package com.lordalix.symphony.servers;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lordalix.symphony.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

public class ServerTest extends AppTestBase {
    @Test
    public void pathsFollowTheDepartmentRuleAndThePasswordIsWorksheetFour() {
        assertEquals(svServerPaths.APP_MOBILELOGIN_URL, svServerPaths.getMobileLoginURL(app()));
        assertEquals("https://spreadsheets.google.com/feeds/list/16PzqUMaA77-oOzWyMv697NF1VBa5E0ovVxaXAflg3u4/4/private/full",
                svServerPaths.getMobileLoginPassword(app()));
        assertEquals(svServerPaths.APP_TERTIARY_URL, svServerPaths.getTertiaryOutlets(null));
        assertEquals(svServerPaths.APP_BTLDATA_URL, svServerPaths.getBTLURL(app()));
        // null leaves the preference unset, and that behaves like 0. With department 3, all three
        // URLs come back empty.
        for (Integer department : new Integer[]{null, 0, 3}) {
            if (department != null)
                prefs().edit().putInt("department", department).commit();
            String[] urls = {svServerPaths.getStoreTaskLURL(app()), svServerPaths.getVisibilityvMLURL(app()),
                    svServerPaths.getPOSMvMLURL(app())};
            for (String url : urls) {
                if (department == null || department == 0)
                    assertTrue(url, url.matches("https://spreadsheets\\.google\\.com/feeds/list/[\\w-]+/1/private/full"));
                else
                    assertEquals("", url);
            }
        }
    }

    @Test
    public void clientReadsWritesAndReportsItsReturnCodes() throws Exception {
        String url = svServerPaths.APP_SALES_URL;
        String book = key(url);
        csv(book, "1", "uin,name,qty", "1,A,3", "2,B,7", "3,C,9");
        startService();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        svGoogleTokenServer server = new svGoogleTokenServer(a, null);
        List<String> headers = list(), values = list();

        // C>5 applies to the third column (qty) and keeps the rows with 7 and 9. Values come
        // flattened row after row and are refilled by each call.
        assertEquals(1, server.getDatafromServerQ(url, "Select * where C>5", headers, values, ""));
        assertEquals(list("uin", "name", "qty"), headers);
        assertEquals(list("2", "B", "7", "3", "C", "9"), values);
        assertEquals(2, server.getDatafromServer(url, "uin=99", headers, values, "", false));

        assertEquals(1, server.insertDataInServer(url, "", list("uin", "name", "qty"), list("4", "D", "1")));
        List<Map<String, String>> rows = rows(book, "1");
        assertEquals(4, rows.size());
        assertEquals("D", rows.get(3).get("name"));

        int closed;
        // Binding port 0 takes a free port; closing it leaves a port with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String direct = service.getUrl() + "/feeds/list/" + book + "/1/private/full";
        String unreachable = direct.replace(":" + service.getPort() + "/", ":" + closed + "/");
        // With serverurl set, the row comes back even though the URL's port is closed, so the host
        // in the URL is not what gets contacted.
        assertEquals(1, server.getDatafromServer(unreachable, "uin=2", headers, values, "", false));
        assertEquals(list("2", "B", "7"), values);

        // The client is rebuilt after each preference change. Without serverurl, the URL is used
        // as given: the direct one works, and the closed port yields 0.
        prefs().edit().remove("serverurl").commit();
        server = new svGoogleTokenServer(a, null);
        assertEquals(1, server.getDatafromServer(direct, "uin=4", headers, values, "", false));
        assertEquals(list("4", "D", "1"), values);
        assertEquals(0, server.getDatafromServer(unreachable, "uin=2", headers, values, "", false));

        prefs().edit().putString("serverurl", service.getUrl()).commit();
        server = new svGoogleTokenServer(a, null);
        // With the service stopped, both a read and an insert return 0.
        service.stop();
        service = null;
        assertEquals(0, server.getDatafromServer(url, "uin=2", headers, values, "", false));
        assertEquals(0, server.insertDataInServer(url, "", list("uin"), list("5")));
    }
}
