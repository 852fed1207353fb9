/*
 * Drives the TL visit screen with location and camera granted and a TL user logged in. The first
 * test goes from the menu through the dealer list web page, filtered by uin and search text, to
 * svTLVisit. It then feeds a GPS fix and a geocoder address, takes four camera photos, fills the
 * form, marks the visit and checks the one uploaded row. The second test checks the screen's
 * refusals in order: GPS off, a stale fix, then each missing input, with no row written.
 */
package com.lordalix.symphony.symphony;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svTemplatizedInputThemedGPS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VisitTest extends AppTestBase {
    /**
     * This book key of the visit sheet is computed once, when the class loads.
     */
    static final String VISITS = key(svServerPaths.VISITDATA);

    @Before
    public void location() {
        // Granting up front keeps permission prompts out of both tests.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        user("123", "TL", "GT");
        // Only the network provider is set here; the second test switches the GPS provider off and
        // on itself.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void visitFromMenuIsMarkedDone() throws Exception {
        // D3 has uin 999, so only D1 and D2 belong to user 123, which the Dealer Far check relies
        // on.
        csv(key(svServerPaths.APP_TERTIARY_URL), "1", "outletcode,outletname,city,state,uin",
                "D1,Dealer One,Pune,MH,123", "D2,Dealer Two,Pune,MH,123", "D3,Dealer Far,Agra,UP,999");
        startService();
        Activity choose = fromMenu("Start");
        assertEquals("TLVISIT", prefs().getString("TargetView", ""));
        // The list loads off the main thread; waitFor idles until the page holds dealers.
        waitFor(() -> html(choose).contains("Dealer"));
        assertTrue(html(choose).contains("Dealer One"));
        assertFalse(html(choose).contains("Dealer Far"));
        ((EditText) choose.findViewById(101)).setText("two");
        // Idling lets the search text "two" filter the list, so Dealer One drops out.
        idle();
        assertFalse(html(choose).contains("Dealer One"));
        // The pattern captures the quoted argument of the first callCustom1 call left in the page,
        // the remaining dealer's choice.
        Matcher select = Pattern.compile("callCustom1\\('([^']*)'\\)").matcher(html(choose));
        assertTrue(select.find());
        // The bridge registered as "Android" is called by reflection, as a click on the page would
        // call it; it stores dooutletcode and dooutletname.
        js(choose, "Android", "callCustom1", select.group(1));
        assertEquals("D2", prefs().getString("dooutletcode", ""));
        assertEquals("Dealer Two", prefs().getString("dooutletname", ""));

        svTLVisit visit = (svTLVisit) next(choose);
        Button mark = visit.findViewById(R.id.btn_stock_update);
        // Mark stays disabled until a location fix arrives.
        assertFalse(mark.isEnabled());
        fix(visit, System.currentTimeMillis());
        assertTrue(mark.isEnabled());
        // The address view's id is read from mResIDAddress; the geocoder result shows there after
        // the fix.
        waitFor(() -> text(visit, addressId(visit)).equals("12 MG Road, Pune"));

        // The map button is picked by its text.
        Button map = null;
        for (Button b : viewsOf(visit, Button.class))
            if (b.getText().toString().equals("View Address On Map"))
                map = b;
        assertTrue(map.isShown());
        map.performClick();
        Intent mapCall = shadowOf(visit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapCall.getAction());
        // The map link carries the fix's latitude and longitude, 18.52 and 73.85.
        assertEquals("http://maps.google.co.in/?q=18.52,73.85", mapCall.getDataString());

        photos(visit);
        fill(visit);
        // Clearing first makes answerText wait for a dialog raised by this click.
        ShadowAlertDialog.reset();
        mark.performClick();
        assertEquals("Visit Done", answerText());
        // The rows are read only after every progress dialog has closed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        List<Map<String, String>> rows = rows(VISITS, "data");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        assertTrue(row.get("visitcode").startsWith("A123"));
        assertEquals("D2", row.get("dealercode"));
        assertEquals("Dealer Two", row.get("dealername"));
        assertEquals("123", row.get("uin"));
        // 7 is the value fill() put in each empty EditText.
        assertEquals("7", row.get("salesmonthtgt"));
        // Position 1 of the first top-selling spinner holds "Own Brand".
        assertEquals("Own Brand", row.get("topelling1"));
        assertEquals("18.52", row.get("latitude"));
        assertEquals("12 MG Road, Pune", row.get("address"));
        // Each photo column holds a URL under the service's /files/ path.
        for (String pic : new String[] {"selfiewithgsb", "displaywallpic", "competiondisplaypic", "democoolerpic"})
            assertTrue(pic, row.get(pic).startsWith(service.getUrl() + "/files/"));
    }

    @Test
    public void markRefusesNoGpsStaleFixEmptyFieldsAndMissingPhotos() throws Exception {
        // A header-only sheet exists, so the final isEmpty check sees no row added.
        csv(VISITS, "data", "visitcode,dealercode");
        startService();
        LocationManager lm = app().getSystemService(LocationManager.class);
        // With GPS off, starting the screen shows the switch-on message.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start(svTLVisit.class);
        assertEquals("Please Switch on your GPS.", dialogText());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        svTLVisit visit = start(svTLVisit.class);
        Button mark = visit.findViewById(R.id.btn_stock_update);
        // A fix 600000 ms, ten minutes, old leaves mark disabled; a fresh one enables it.
        fix(visit, System.currentTimeMillis() - 600000);
        assertFalse(mark.isEnabled());
        fix(visit, System.currentTimeMillis());
        assertTrue(mark.isEnabled());

        // Refusals come in this order: TGT first, then Top Selling Brand 1, then the selfie photo.
        assertEquals("Please enter TGT", markAnswer(mark));
        // Only EditTexts are filled here, so the spinners remain as they were and the brand check
        // comes next.
        for (EditText e : viewsOf(visit, EditText.class))
            if (e.getText().length() == 0)
                e.setText("7");
        assertEquals("Please select Top Selling Brand 1", markAnswer(mark));
        // Spinners are now set but no photo was taken, so the selfie message follows.
        fill(visit);
        assertEquals("Selfie With GSB/Store Image Not Uploaded/Eroor.Upload Again", markAnswer(mark));
        assertTrue(rows(VISITS, "data").isEmpty());
    }

    /**
     * Resetting the dialogs lets answerText skip the previous refusal.
     */
    private static String markAnswer(Button mark) throws Exception {
        ShadowAlertDialog.reset();
        mark.performClick();
        return answerText();
    }

    /** Starts the location updates and delivers a fix of the given time with a known address. */
    private static void fix(svTLVisit visit, long time) throws Exception {
        // The shadow of the screen's own Geocoder answers every lookup with this one address.
        Field f = svTemplatizedInputThemedGPS.class.getDeclaredField("mGeocoder");
        f.setAccessible(true);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 MG Road, Pune");
        address.setLocality("Pune");
        shadowOf((Geocoder) f.get(visit)).setFromLocation(Collections.singletonList(address));
        // Idling two seconds runs the screen's delayed work, so location updates have started
        // before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(18.52);
        l.setLongitude(73.85);
        l.setAccuracy(12);
        l.setTime(time);
        // Both calls set elapsed time to now, so only setTime differs between a stale fix and a
        // fresh one.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the listeners registered with the manager.
        shadowOf(visit.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    private static int addressId(svTLVisit visit) throws Exception {
        Field f = svTemplatizedInputThemedGPS.class.getDeclaredField("mResIDAddress");
        f.setAccessible(true);
        return f.getInt(visit);
    }

    private static void photos(svTLVisit visit) throws Exception {
        // keys[i] is the preference that the i-th image button's upload fills, in layout order.
        String[] keys = {"selfiewithgsb", "displaywallpic", "competiondisplaypic", "democoolerpic"};
        List<ImageButton> buttons = viewsOf(visit, ImageButton.class);
        // The screen must show exactly four image buttons.
        assertEquals(4, buttons.size());
        for (int i = 0; i < 4; i++) {
            // cameraPhoto answers each capture with an 8 by 8 bitmap.
            cameraPhoto(visit, buttons.get(i));
            String k = keys[i];
            // The lambda needs k as a local copy for each photo.
            waitFor(() -> prefs().getString(k, "").startsWith("http"));
        }
    }

    private static void fill(Activity a) {
        // Every spinner gets position 1, its second entry.
        for (Spinner s : viewsOf(a, Spinner.class))
            s.setSelection(1);
        // Only empty EditTexts get 7, so fields the screen filled, such as the address, keep their
        // values.
        for (EditText e : viewsOf(a, EditText.class))
            if (e.getText().length() == 0)
                e.setText("7");
    }
}
