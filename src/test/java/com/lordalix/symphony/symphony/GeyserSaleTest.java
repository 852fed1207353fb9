/*
 * Sells geysers through Sellout and checks the symphony order screen's cascading fields, its
 * refusals and the uploaded row. open logs in a user of the given type and outlet type, seeds
 * three products, takes the positive choice of the Sellout dialog and waits for the model spinner.
 * customer fills the customer fields and upload finds the button. The tests cover a full sale,
 * price and customer refusals, the Flexi quantity cap at an MT outlet, and a team leader picking
 * an employee from the employee master.
 */
package com.lordalix.symphony.symphony;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svDialog.svSelectDialogSC;
import com.lordalix.symphony.utilities.svUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeyserSaleTest extends SaleTestBase {
    static final String SALES = key(svServerPaths.APP_SALE_PUNCH_URL);

    /** Opens Sellout → Geyser with the product book loaded. */
    Activity open(String type, String outletType) throws Exception {
        user("123", type, outletType);
        csv("productlist_geyser", "data", "model,capacity,body,smart,sku,pod,tank,heating,x,wtank,wheat,wall,mrp",
                "Spino,15L,Metal,No,SPINO15,Yes,SS,Glass,x,5Y,2Y,1Y,10000",
                "Spino,25L,Metal,No,SPINO25,Yes,SS,Glass,x,5Y,2Y,1Y,12000",
                "Aura,15L,Plastic,Yes,AURA15,No,Glass,Copper,x,7Y,3Y,2Y,8000");
        startService();
        Activity menu = menu("Sellout");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leads to the geyser screen; CoolerSaleTest takes the negative one
        // for coolers.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity a = next(menu);
        assertTrue(a instanceof svOrderScreenSymphony);
        // The model spinner fills only after the product book is read, so the wait comes before
        // settle.
        waitFor(() -> ((Spinner) field(a, "modelname")).getCount() > 0);
        settle();
        return a;
    }

    void customer(Activity a) throws Exception {
        fill(a, "customername", "Ravi", "customernumber", "9876543210", "pincode", "560001",
                "invoiceno", "INV1", "serialno", "SN1");
    }

    Button upload(Activity a) {
        return find(a.getWindow().getDecorView(), Button.class, "Upload Sales");
    }

    @Test
    public void saleFromMenuUploadsRowAndClearsForm() throws Exception {
        Activity a = open("ISD", "GT");
        // These fields are prefilled from the logged-in user, not typed in.
        assertEquals("123", value(a, "empuin"));
        assertEquals("OC1", value(a, "eoutletcode"));
        assertEquals("Outlet One", value(a, "eoutletname"));
        assertEquals("77", value(a, "etl"));
        assertEquals("GT", value(a, "eoutlettype"));

        // Models are listed distinct, in book order: two Spino rows give one entry.
        assertEquals(list("Spino", "Aura"), entries(field(a, "modelname")));
        choose(field(a, "modelname"), "Aura");
        // Choosing Aura narrows capacity and sku to its one row and copies its mrp, tank, heating
        // and the three warranty columns (wtank, wheat, wall).
        assertEquals(list("15L"), entries(field(a, "capacity")));
        assertEquals(list("AURA15"), entries(field(a, "skuname")));
        assertEquals("8000", value(a, "mrp"));
        assertEquals("Glass", value(a, "tank"));
        assertEquals("Copper", value(a, "heating"));
        assertEquals("7Y", value(a, "wtank"));
        assertEquals("3Y", value(a, "wheating"));
        assertEquals("2Y", value(a, "woverall"));
        // An ISD user gets three dates here, while a team leader gets seven.
        assertEquals(3, ((Spinner) field(a, "date")).getCount());

        customer(a);
        set(a, "sellingprice", "4000");
        attachImage(a);
        tap(upload(a));
        String msg = answerText();
        assertTrue(msg, msg.matches("Sale Placed ID = A123\\d{14}A"));

        List<Map<String, String>> rows = rows(SALES, "data");
        assertEquals(1, rows.size());
        Map<String, String> r = rows.get(0);
        // The orderid stored is the id shown in the message.
        assertEquals(msg.substring("Sale Placed ID = ".length()), r.get("orderid"));
        assertEquals("123", r.get("uin"));
        assertEquals("OC1", r.get("outletcode"));
        assertEquals("Outlet One", r.get("outletname"));
        assertEquals("77", r.get("tl"));
        assertEquals("GT", r.get("outlettype"));
        assertEquals("9876543210", r.get("customernumber"));
        assertEquals("Aura", r.get("modelname"));
        assertEquals("AURA15", r.get("skuname"));
        assertEquals("8000", r.get("mrp"));
        assertEquals("4000", r.get("sellingprice"));
        assertEquals("1", r.get("quantity"));
        // 4000 × quantity 1, written as a double.
        assertEquals("4000.0", r.get("amount"));
        assertEquals(svUtilities.getCompleteDateHypeIndia(), r.get("date"));
        assertEquals("INV1", r.get("invoiceno"));
        assertEquals("77", r.get("tlid"));
        assertEquals("na", r.get("access"));
        assertEquals("2", r.get("rowno"));

        // After a sale the form is cleared, but the last customer name and sku stay in
        // preferences.
        assertTrue(empty(a, "customername"));
        assertTrue(empty(a, "sellingprice"));
        assertEquals("Ravi", prefs().getString("customername", ""));
        assertEquals("AURA15", prefs().getString("skuname", ""));
    }

    @Test
    public void refusesPriceImageAndCustomerFaults() throws Exception {
        Activity a = open("ISD", "GT");
        customer(a);
        // The default sku has mrp 10000, so the floor is 5000. 4999 fails, 10001 exceeds the mrp,
        // and 10000 passes both price checks and stops at the missing image.
        String[][] cases = {
                {"4999", "Sold Price should be more than 50% of MRP"},
                {"10001", "Sold Price cannot be greater than MRP"},
                {"10000", "Invoice Image Image Not Uploaded/Eroor.Upload Again"}};
        for (String[] c : cases) {
            set(a, "sellingprice", c[0]);
            tap(upload(a));
            assertEquals(c[1], answerText());
        }
        set(a, "customernumber", "987654321");
        tap(upload(a));
        assertEquals("Please enter a valid 10 digit Mobile", answerText());
        set(a, "customernumber", "9876543210");
        set(a, "pincode", "");
        tap(upload(a));
        assertEquals("Please enter Pincode of Customer", answerText());
        // Every attempt was refused, so no row was written.
        assertTrue(rows(SALES, "data").isEmpty());
    }

    @Test
    public void flexiQuantityCapAndMtOutletWithoutImageOrCustomer() throws Exception {
        // A Flexi user at an MT outlet sells without an image and without customer name or number.
        Activity a = open("Flexi", "MT");
        // 51 exceeds the Flexi cap of 50, while 50 itself is accepted.
        fill(a, "pincode", "560001", "sellingprice", "6000", "quantity", "51");
        tap(upload(a));
        assertEquals("Maximum Quantity is 50", answerText());
        set(a, "quantity", "50");
        tap(upload(a));
        assertTrue(answerText().startsWith("Sale Placed ID = "));
        Map<String, String> r = rows(SALES, "data").get(0);
        assertEquals("50", r.get("quantity"));
        // 6000 × 50 = 300000, written as a double.
        assertEquals("300000.0", r.get("amount"));
        assertEquals("", r.get("customername"));
        // The Flexi row carries this fixed date rather than the current date used for the ISD
        // sale.
        assertEquals("01-04-2023 00:00:00", r.get("date"));
    }

    @Test
    public void teamLeaderPicksEmployee() throws Exception {
        List<String> head = new ArrayList<>(), emp = new ArrayList<>(), left = new ArrayList<>();
        // Each master row has 34 cells, with the uin in cell 21 and the status in cell 33. The
        // first row is Working and the second is Left.
        for (int i = 0; i < 34; i++) {
            head.add("c" + i);
            emp.add(i == 21 ? "123" : i == 33 ? "Working" : "e" + i);
            left.add(i == 21 ? "123" : i == 33 ? "Left" : "x" + i);
        }
        csv(key(svServerPaths.APP_EMPMASTER_URL_MAIN), "data", String.join(",", head), String.join(",", emp),
                String.join(",", left));
        Activity a = open("team Leader", "GT");
        assertEquals(7, ((Spinner) field(a, "date")).getCount());
        // The selection dialog appears twice. Each time it lists just the Working row, labelled
        // from cells 0, 14 and 10, so the Left row is filtered out.
        for (int i = 0; i < 2; i++) {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof svSelectDialogSC);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            List<RadioButton> items = new ArrayList<>();
            collectViews(d.getWindow().getDecorView(), RadioButton.class, items);
            assertEquals(1, items.size());
            assertEquals("e0 - e14 - e10", items.get(0).getText().toString());
            items.get(0).setChecked(true);
            // Resetting before the click means the next wait sees only a newly shown dialog, not
            // this one.
            ShadowAlertDialog.reset();
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        // The picked employee fills the form from master cells 0, 10, 12, 14, 15 and 19.
        assertEquals("e0", value(a, "empuin"));
        assertEquals("e10", value(a, "empname"));
        assertEquals("e12", value(a, "eoutletcode"));
        assertEquals("e14", value(a, "eoutletname"));
        assertEquals("e15", value(a, "eoutlettype"));
        assertEquals("e19", value(a, "etl"));
    }
}
