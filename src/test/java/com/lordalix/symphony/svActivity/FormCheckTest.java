/*
 * Feeds bad values to the inquiry form and the symphony order form and checks the message each
 * refusal shows. At the end, both the sale book and the enquiry book are still empty.
 */
package com.lordalix.symphony.svActivity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.symphony.R;
import com.lordalix.symphony.sales.svInquiry;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.symphony.SaleTestBase;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;

import org.junit.Test;

/** The checks of autoCheck by field type, as the form screens meet them. */
public class FormCheckTest extends SaleTestBase {

    @Test
    public void fieldTypesRefuseBadInput() throws Exception {
        user("123", "Flexi", "GT");
        startService();
        Activity q = start(svInquiry.class);
        // On the inquiry form, the inputs are at the odd ids 101, 103 and 105.
        EditText name = q.findViewById(101), mobile = q.findViewById(103), product = q.findViewById(105);
        mobile.setText("9123456780");
        product.setText("Geyser");
        tap(q.findViewById(R.id.btn_stock_update));
        assertEquals("Please enter Customer Name", answerText());
        name.setText("Meena");
        // Nine digits plus a letter makes ten characters, but it fails the digit check.
        mobile.setText("912345678x");
        tap(q.findViewById(R.id.btn_stock_update));
        assertEquals("Please enter a valid 10 digit Mobile", answerText());

        Activity s = start(svOrderScreenSymphony.class);
        // The date lies just before the earliest allowed sale date, so dates are checked against a
        // lower bound as well as for presence.
        fill(s, "customername", "Ravi", "customernumber", "9876543210", "pincode", "560001",
                "sellingprice", "1", "quantity", "1", "date", "31-03-2023 00:00:00");
        tap(find(s.getWindow().getDecorView(), Button.class, "Upload Sales"));
        assertEquals("Sale Date cannot be before 01-04-2023 00:00:00", answerText());
        set(s, "date", "");
        tap(find(s.getWindow().getDecorView(), Button.class, "Upload Sales"));
        assertEquals("Please enter Sale Date", answerText());
        // Every attempt was refused, so neither form wrote a row.
        assertTrue(rows(key(svServerPaths.APP_SALE_PUNCH_URL), "data").isEmpty());
        assertTrue(rows(key(svServerPaths.APP_ENQUIRY_NURL), "data").isEmpty());
    }
}
