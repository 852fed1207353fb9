/*
 * Checks that the enquiry screen opened from the sales menu writes one row to the enquiry sheet
 * 'data'. It also checks the placed ID it reports: A, the user code 123, fourteen digits, then a
 * closing A.
 */
package com.lordalix.symphony.sales;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.symphony.SaleTestBase;

import org.junit.Test;

import java.util.Map;

public class InquiryTest extends SaleTestBase {

    @Test
    public void enquiryRowWritten() throws Exception {
        user("123", "ISD", "GT");
        startService();
        Activity a = next(menu("Enquiry"));
        assertTrue(a instanceof svInquiry);
        String[] values = {"Meena", "9123456780", "Geyser 25L", "call back"};
        // The four inputs sit at ids 101, 103, 105 and 107, two apart.
        for (int i = 0; i < 4; i++)
            ((EditText) a.findViewById(101 + 2 * i)).setText(values[i]);
        tap(a.findViewById(R.id.btn_stock_update));
        String msg = answerText();
        assertTrue(msg, msg.matches("Enquiry Placed ID = A123\\d{14}A"));
        Map<String, String> r = rows(key(svServerPaths.APP_ENQUIRY_NURL), "data").get(0);
        assertEquals("123", r.get("uin"));
        // tl and outletcode are not typed on the screen; they come from the user set up through
        // the shared base class.
        assertEquals("77", r.get("tl"));
        assertEquals("OC1", r.get("outletcode"));
        assertEquals("Meena", r.get("customername"));
        assertEquals("9123456780", r.get("customernumber"));
        assertEquals("Geyser 25L", r.get("product"));
        assertEquals("call back", r.get("remarks"));
    }
}
