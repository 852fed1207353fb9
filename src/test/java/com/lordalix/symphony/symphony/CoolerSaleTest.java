/*
 * Sells a cooler through Sellout; the negative button of the Sellout dialog leads to the cooler
 * order screen. Its category list holds the distinct first-column values of the product book. Find
 * Model lists each product as material - range - mrp. Picking one fills the category, the sku
 * list, the sku and the mrp, and stores the SAP code in preferences. Price refusals are tried
 * before a valid sale, whose stored row carries the picked product's codes.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoolerSaleTest extends SaleTestBase {

    @Test
    public void findModelFillsCodesAndSaleIsUploaded() throws Exception {
        user("123", "ISD", "GT");
        csv("symphony_productlist", "2025", "category,sku,mrp,a,b,sap,ean,c,material,range",
                "Desert,DIET50,9000,a,b,SAP1,EAN1,c,MAT1,R1",
                "Personal,WINDOW25,6000,a,b,SAP2,EAN2,c,MAT2,R2",
                "Personal,SUMO40,7000,a,b,SAP3,EAN3,c,MAT3,R3");
        startService();
        Activity menu = menu("Sellout");
        // The negative button picks the cooler screen; GeyserSaleTest takes the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Activity a = next(menu);
        assertTrue(a instanceof svOrderScreenCooler);
        waitFor(() -> ((Spinner) field(a, "category")).getCount() > 0);
        settle();
        // Desert, Personal, Personal collapses to two categories, kept in book order.
        assertEquals(list("Desert", "Personal"), entries(field(a, "category")));

        tap(find(a.getWindow().getDecorView(), Button.class, "Find Model.."));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<RadioButton> items = new ArrayList<>();
        collectViews(d.getWindow().getDecorView(), RadioButton.class, items);
        // The third radio is the third product row.
        assertEquals("MAT3 - R3 - 7000", items.get(2).getText().toString());
        items.get(2).setChecked(true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Personal", value(a, "category"));
        // The sku list narrows to the two Personal rows, and the picked one is selected.
        assertEquals(list("WINDOW25", "SUMO40"), entries(field(a, "skuname")));
        assertEquals("SUMO40", value(a, "skuname"));
        assertEquals("7000", value(a, "mrp"));
        assertEquals("SAP3", prefs().getString("sapcode", ""));

        fill(a, "customername", "Ravi", "customernumber", "9876543210", "pincode", "560001",
                "invoiceno", "INV1", "serialno", "SN1");
        Button upload = find(a.getWindow().getDecorView(), Button.class, "Upload Sales");
        // With mrp 7000 the floor is half, 3500. So 3499 is refused, 7001 exceeds the mrp, and
        // 3500 passes both price checks and stops at the missing image.
        String[][] refused = {{"3499", "Sold Price should be more than 50% of MRP"},
                {"7001", "Sold Price cannot be greater than MRP"},
                {"3500", "Invoice Image Image Not Uploaded/Eroor.Upload Again"}};
        for (String[] c : refused) {
            set(a, "sellingprice", c[0]);
            tap(upload);
            assertEquals(c[1], answerText());
        }
        set(a, "sellingprice", "6500");
        attachImage(a);
        tap(upload);
        String msg = answerText();
        assertTrue(msg, msg.matches("Sale Placed ID = A123\\d{14}A"));
        Map<String, String> r = rows(key(svServerPaths.APP_SALE_PUNCH_URL_COOLER), "data").get(0);
        assertEquals("77", r.get("tl"));
        assertEquals("Personal", r.get("category"));
        assertEquals("SUMO40", r.get("skuname"));
        assertEquals("6500", r.get("sellingprice"));
        // The amount is the price times quantity 1, written as a double.
        assertEquals("6500.0", r.get("amount"));
        assertEquals("SAP3", r.get("sapcode"));
        assertEquals("EAN3", r.get("eancode"));
        assertEquals("MAT3", r.get("material"));
        assertEquals("R3", r.get("range"));
        assertEquals("77", r.get("tlid"));
        // The first row written under the header counts as sheet row 2.
        assertEquals("2", r.get("rowno"));
        assertTrue(empty(a, "customername"));
    }
}
