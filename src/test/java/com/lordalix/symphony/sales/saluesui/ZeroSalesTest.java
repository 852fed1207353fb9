/*
 * Walks the Zero Sales screen opened from the menu. Update is refused until a reason is picked. A
 * reason, a remark and a date two days back are then sent, and the stored row is checked for
 * quantity 0, the user's identity fields and the chosen values.
 */
package com.lordalix.symphony.sales.saluesui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.symphony.SaleTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class ZeroSalesTest extends SaleTestBase {

    @Test
    public void zeroSaleRowWithReasonRemarksAndDate() throws Exception {
        user("123", "ISD", "GT");
        startService();
        Activity a = next(menu("Zero Sales"));
        assertTrue(a instanceof svZeroSales);
        tap(a.findViewById(R.id.btn_stock_update));
        assertEquals("Please select Reason for Zero Sales", answerText());

        choose((Spinner) a.findViewById(101), "Outlet Closed");
        ((EditText) a.findViewById(103)).setText("Shop shut");
        Spinner dates = a.findViewById(105);
        // The date spinner holds three entries; the test picks the one two days back, formatted
        // dd-MM-yyyy as the entries are.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(cal.getTime());
        assertEquals(3, dates.getCount());
        choose(dates, day);
        tap(a.findViewById(R.id.btn_stock_update));
        String msg = answerText();
        // The id is A, then the uin 123, then fourteen digits, then A.
        assertTrue(msg, msg.matches("Zero Sale Placed ID = A123\\d{14}A"));
        Map<String, String> r = rows(key(svServerPaths.APP_SALE_PUNCH_URL), "data").get(0);
        assertEquals("123", r.get("uin"));
        // Neither the tl nor the outlet code was entered on this screen; they come with the user
        // set up by user.
        assertEquals("77", r.get("tl"));
        assertEquals("OC1", r.get("outletcode"));
        assertEquals(day, r.get("date"));
        assertEquals("0", r.get("quantity"));
        assertEquals("Outlet Closed", r.get("zerosalesreason"));
        assertEquals("Shop shut", r.get("zerosalesremarks"));
    }
}
