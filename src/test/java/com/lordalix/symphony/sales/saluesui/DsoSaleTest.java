package com.lordalix.symphony.sales.saluesui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.symphony.SaleTestBase;

import org.junit.Test;

import java.util.Map;

/**
 * DSO and PHO users reach the geyser sale straight from Sellout. Their quantity is the fixed 1 of
 * non-Flexi users, so the 100-piece cap never comes into play: the sale goes through as for others.
 */
public class DsoSaleTest extends SaleTestBase {

    @Test
    public void dsoSaleFromSelloutWithoutImageAtRcsOutlet() throws Exception {
        user("123", "DSO", "RCS");
        csv("productlist_geyser", "data", "model,capacity,body,smart,sku,pod,tank,heating,x,wtank,wheat,wall,mrp",
                "Spino,15L,Metal,No,SPINO15,Yes,SS,Glass,x,5Y,2Y,1Y,10000");
        startService();
        Activity a = next(menu("Sellout"));
        assertTrue(a instanceof svOrderScreenDSO);
        waitFor(() -> ((Spinner) field(a, "modelname")).getCount() > 0);
        settle();
        assertEquals(3, ((Spinner) field(a, "date")).getCount());
        fill(a, "pincode", "560001", "sellingprice", "9000");
        tap(find(a.getWindow().getDecorView(), Button.class, "Upload Sales"));
        assertTrue(answerText().startsWith("Sale Placed ID = A123"));
        Map<String, String> r = rows(key(svServerPaths.APP_SALE_PUNCH_URL), "data").get(0);
        assertEquals("1", r.get("quantity"));
        assertEquals("RCS", r.get("outlettype"));
        assertEquals("SPINO15", r.get("skuname"));

        prefs().edit().putString("type", "PHO").commit();
        assertTrue(next(menu("Sellout")) instanceof svOrderScreenDSO);
    }
}
