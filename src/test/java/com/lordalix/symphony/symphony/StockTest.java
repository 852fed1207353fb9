/*
 * Opens Add Stock as an ISD user and taps update with eight of nine quantities, expecting a
 * refusal. After filling the ninth it expects the uploaded message and checks the row on the stock
 * sheet and the preference flag for that day and user.
 */
package com.lordalix.symphony.symphony;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;

import java.util.Map;

public class StockTest extends SaleTestBase {
    /**
     * Field i is filled with i + 1, so each column's expected value follows from its place here.
     */
    static final String[] NAMES = {"mrstock", "psrstock", "drstock", "trstock", "brstock", "movistock", "ttstock",
            "mastercoolstock", "ddstock"};

    @Test
    public void uploadNeedsAllNineQuantities() throws Exception {
        user("123", "ISD", "GT");
        startService();
        Activity menu = menu("Add Stock");
        Activity a = next(menu);
        assertTrue(a instanceof svStock);
        for (int i = 0; i < 8; i++)
            set(a, NAMES[i], "" + (i + 1));
        tap(a.findViewById(R.id.btn_stock_update));
        assertEquals("Please enter Quantity", answerText());

        set(a, NAMES[8], "9");
        tap(a.findViewById(R.id.btn_stock_update));
        assertEquals(a.getString(R.string.datauploadedonserver), answerText());
        Map<String, String> r = rows(key(svServerPaths.APP_STOCK_PUNCH_URL2024), "data").get(0);
        // The stock id is A, the uin 123, fourteen digits, then A.
        assertTrue(r.get("stockid").matches("A123\\d{14}A"));
        assertEquals("123", r.get("uin"));
        // 77 is the ssid and sssid stored by user().
        assertEquals("77", r.get("tl"));
        for (int i = 0; i < 9; i++)
            assertEquals("" + (i + 1), r.get(NAMES[i]));
        // The flag key is "stockid", then today's date, then the uin.
        assertEquals("yes", prefs().getString("stockid" + svUtilities.getCompleteDate() + "123", ""));
    }
}
