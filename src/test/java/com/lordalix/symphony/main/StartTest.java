/*
 * Exercises app start and the main tabbed menu. A login sheet, a password sheet and an analytics
 * sheet are seeded before the splash screen opens. With every permission granted, the splash hands
 * over to the login screen, and a login stores the profile in preferences and opens the menu.
 * Other tests start the menu directly with a stored user. They check which screen each button's
 * Intent targets and the extras it carries, how a bad stored code blocks the menu, and the values
 * on the Reports tab. tap and button find buttons by their visible text, so a label change breaks
 * these tests.
 */
package com.lordalix.symphony.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.pjp.svDealerChoose;
import com.lordalix.symphony.sales.logbook.svDigitalLogbook;
import com.lordalix.symphony.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.symphony.sales.saluesui.svOrderScreenDSO;
import com.lordalix.symphony.sales.saluesui.svZeroSales;
import com.lordalix.symphony.sales.svInquiry;
import com.lordalix.symphony.sales.svSalesView;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.symphony.svOrderScreenCooler;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;
import com.lordalix.symphony.symphony.svStock;
import com.lordalix.symphony.trainings.svCatalogue;
import com.lordalix.symphony.visits.reports.svKAMVisitReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {
    /**
     * Every permission the splash screen is expected to ask for; its request must contain all of
     * them.
     */
    static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};

    private svLoginScreen loginScreen() throws Exception {
        String login = key(svServerPaths.APP_MOBILELOGIN_URL);
        // Sheet '1' holds the profile for each code and sheet '4' the passwords. User 122 has a
        // different profile and password, so a lookup that picked the wrong row would be caught.
        csv(login, "1", "uin,name,type,outlettype,outletcode,outletname,department,tlid,command,lastupdatelogin",
                "122,Ravi,ISD,GT,OC2,Outlet Two,0,44,Normal,0",
                "123,Asha,ISD,MT,OC9,Outlet Nine,2,55,Normal,7");
        csv(login, "4", "uin,password", "122,other", "123,pw");
        // Analytics for each uin; only user 123's values (20, 3, 4) should reach preferences.
        csv(key(svServerPaths.APP_ANALYTICS_URL), "1", "uin,markin,markout,holiday", "122,1,1,1", "123,20,3,4");
        startService();
        shadowOf(app()).grantPermissions(ALL);
        Activity splash = start(svSplashActivity.class);
        // With all permissions granted the splash finishes at once, and next returns the activity
        // it started.
        assertTrue(splash.isFinishing());
        return (svLoginScreen) next(splash);
    }

    private static void login(svLoginScreen l, String code, String password) {
        l.mCodeEdit.setText(code);
        l.mPasswordEdit.setText(password);
        l.mLoginButton.performClick();
    }

    @Test
    public void launcherLogsInStoresTheProfileAndOpensTheMenu() throws Exception {
        svLoginScreen l = loginScreen();
        login(l, "123", "pw");
        // Login completes asynchronously, so the test waits for the login screen to finish before
        // reading preferences.
        waitFor(() -> l.isFinishing());
        assertEquals("123", prefs().getString("code", ""));
        assertEquals("Asha", prefs().getString("name", ""));
        assertEquals("ISD", prefs().getString("type", ""));
        assertEquals("MT", prefs().getString("outlettype", ""));
        assertEquals("OC9", prefs().getString("outletcode", ""));
        assertEquals("Outlet Nine", prefs().getString("outletname", ""));
        // department is stored as an int, and both ssid and sssid take the tlid column, 55.
        assertEquals(2, prefs().getInt("department", 0));
        assertEquals(55, prefs().getInt("ssid", 0));
        assertEquals(55, prefs().getInt("sssid", 0));
        // analytics1 is the markin column and analytics3 the holiday column of user 123's row.
        assertEquals("20", prefs().getString("analytics1", ""));
        assertEquals("4", prefs().getString("analytics3", ""));
        Activity menu = next(l);
        assertTrue(menu instanceof svMainTabbedActivty);
        assertNotNull(button(menu, "Sellout"));
    }

    @Test
    public void loginFailuresShowAMessageAndNoMenu() throws Exception {
        svLoginScreen l = loginScreen();
        // Each case holds a code, a password and the expected message; the code doubles as the
        // assertion label.
        String[][] cases = {{"", "pw", "Please enter your code."},
                {"999", "pw", "Invalid code. Please check your code."},
                {"123", "other", "Wrong password."}};
        for (String[] c : cases) {
            ShadowAlertDialog.reset();
            login(l, c[0], c[1]);
            assertEquals(c[0], c[2], dialogText());
            assertNull(shadowOf(l).getNextStartedActivity());
            assertFalse(l.isFinishing());
        }
        // No failed attempt may store a code.
        assertEquals("", prefs().getString("code", ""));
    }

    @Test
    public void splashNeedsLocationCameraAndMediaImages() throws Exception {
        String needed = "Please give all permissions.Restart App";
        // Each pass denies one permission, and null denies none. Location, camera and media images
        // must block start-up, while phone state alone may be denied.
        String[] refused = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, null, Manifest.permission.READ_PHONE_STATE};
        for (String r : refused) {
            ShadowAlertDialog.reset();
            svSplashActivity splash = start(svSplashActivity.class);
            // The first Intent the splash starts has no component; the login screen is started
            // only after the permission result.
            assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
            PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            List<String> asked = Arrays.asList(request.requestedPermissions);
            assertTrue(asked.containsAll(Arrays.asList(ALL)));
            int[] results = new int[asked.size()];
            for (int i = 0; i < results.length; i++)
                results[i] = asked.get(i).equals(r) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
            if (r == null || r.equals(Manifest.permission.READ_PHONE_STATE)) {
                assertEquals(svLoginScreen.class.getName(),
                        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(String.valueOf(r), needed, dialogText());
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        }
        ShadowAlertDialog.reset();
        svSplashActivity splash = start(svSplashActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
        // An empty result, as when the request is cancelled, is treated as a refusal.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        assertEquals(needed, dialogText());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void salesButtonsOpenTheirScreens() throws Exception {
        user("123", "ISD", "GT");
        Activity menu = start(svMainTabbedActivty.class);
        // Pairs each label with its screen class; tap fails with the label if a click starts
        // nothing.
        Object[][] buttons = {{"Zero Sales", svZeroSales.class}, {"Enquiry", svInquiry.class},
                {"Add Stock", svStock.class}, {"View", svSalesView.class}, {"Logbook", svDigitalLogbook.class},
                {"Training", svCatalogue.class}};
        for (Object[] b : buttons)
            assertEquals(b[0].toString(), ((Class<?>) b[1]).getName(), tap(menu, (String) b[0]).getComponent().getClassName());
        Intent visit = tap(menu, "Start");
        assertEquals(svDealerChoose.class.getName(), visit.getComponent().getClassName());
        // Starting a visit passes a query with the user's code and records TLVISIT as the target
        // view in preferences.
        assertEquals("Select * where E=123", visit.getStringExtra("Query"));
        assertEquals("TLVISIT", prefs().getString("TargetView", ""));
        List<Button> views = new ArrayList<>();
        for (Button b : viewsOf(menu, Button.class))
            if (b.getText().toString().equals("View"))
                views.add(b);
        // There are two 'View' buttons, and button() returns the first, which opens sales view, so
        // the second is taken here for the visit report.
        views.get(1).performClick();
        idle();
        Intent visits = shadowOf(menu).getNextStartedActivity();
        assertEquals(svKAMVisitReport.class.getName(), visits.getComponent().getClassName());
        assertEquals("uin=123", visits.getStringExtra("Query"));
        // Attendance links for two users are seeded only now; the report must list uin 123's
        // outlets One and Two but not user 604's Outlet Six.
        csv("attendanceimage_", "links", "uin,date,outlet,link", "123,01/12/2026,Outlet One,http://a/1.jpg",
                "604,02/12/2026,Outlet Six,http://a/2.jpg", "123,03/12/2026,Outlet Two,http://a/3.jpg");
        startService();
        Activity report = start(visits);
        // Waits until the page holds the loaded data before checking which rows it shows.
        waitFor(() -> html(report).contains("Outlet Two"));
        assertTrue(html(report).contains("Outlet One") && !html(report).contains("Outlet Six"));

        // For this user Sellout first asks for the sales type: the positive button opens the
        // Symphony order screen, the negative the cooler one.
        int[] choices = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        Class<?>[] screens = {svOrderScreenSymphony.class, svOrderScreenCooler.class};
        for (int i = 0; i < 2; i++) {
            ShadowAlertDialog.reset();
            button(menu, "Sellout").performClick();
            idle();
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Select Sales Type", shadowOf(choice).getTitle().toString());
            choice.getButton(choices[i]).performClick();
            idle();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Types DSO and pho skip the dialog and go straight to the DSO order screen.
        for (String type : new String[]{"DSO", "pho"}) {
            prefs().edit().putString("type", type).commit();
            assertEquals(svOrderScreenDSO.class.getName(), tap(menu, "Sellout").getComponent().getClassName());
        }
        // A KAM-HPC user's Logbook opens the single-entry logbook instead.
        prefs().edit().putString("type", "KAM-HPC").commit();
        assertEquals(svDigitalLogbookSingle.class.getName(), tap(menu, "Logbook").getComponent().getClassName());
    }

    @Test
    public void salesMenuNeedsAValidStoredCode() throws Exception {
        user("123", "ISD", "GT");
        Activity menu = start(svMainTabbedActivty.class);
        // The codes '12' and 'A123' and a removed code are each refused with the same message and
        // start nothing.
        for (String code : new String[]{"12", "A123", null}) {
            ShadowAlertDialog.reset();
            if (code == null)
                prefs().edit().remove("code").commit();
            else
                prefs().edit().putString("code", code).commit();
            button(menu, "Enquiry").performClick();
            assertEquals("Please logout and login again.Your system needs some updated values.", dialogText());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        // Confirming the message finishes the menu activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void reportsTabShowsTheAnalyticsValues() throws Exception {
        user("123", "ISD", "GT");
        // Stores analytics1..14 as 101..114, so each value is distinct and can be found in the
        // table.
        for (int n = 1; n <= 14; n++)
            prefs().edit().putString("analytics" + n, String.valueOf(100 + n)).commit();
        Activity menu = start(svMainTabbedActivty.class);
        button(menu, "Reports").performClick();
        idle();
        // The Reports tab replaces the sales buttons, so Sellout is no longer found.
        assertNull(button(menu, "Sellout"));
        List<String> shown = shown(menu.findViewById(R.id.layout_stock_table));
        // analytics1 and analytics2 share one cell as Mark-In and Mark-Out lines.
        assertTrue(shown.toString(), shown.contains("Mark-In: 101\nMark-Out: 102"));
        for (int n = 1; n <= 14; n++)
            assertTrue("analytics" + n + " in " + shown, shown.contains(String.valueOf(100 + n)));
        assertTrue(shown.containsAll(Arrays.asList("Attendance", "Sales Qty", "Week Off", "Spa", "Sauna", "Smart Bath")));
    }

    /**
     * Clicks the labelled button and returns the Intent it started, failing with the label if none
     * was started.
     */
    private static Intent tap(Activity menu, String text) {
        button(menu, text).performClick();
        idle();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertNotNull(text, started);
        return started;
    }

    /** The first button showing the text. */
    private static Button button(Activity a, String text) {
        for (Button b : viewsOf(a, Button.class))
            if (b.getText().toString().equals(text))
                return b;
        // Returns null when no button matches, which the Reports test relies on.
        return null;
    }
}
