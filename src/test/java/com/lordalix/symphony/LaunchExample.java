/*
 * Drives the app end to end: starts the sheet service on the folder named by the csv property and
 * grants runtime permissions. It then logs in through the splash and login screens with the code
 * and password properties and prints the menu grid rows of the Sales tab, then the Reports tab. A
 * refused login prints the dialog message and ends the run.
 */
package com.lordalix.symphony;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.symphony.main.svSplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubs.SheetService;

/**
 * Runs the app on a CSV folder and prints the menu's tabs:
 * {@code mvn -q test -Dtest=LaunchExample -Dcsv=stubs/example -Dcode=123 -Dpassword=pw}
 */
public class LaunchExample extends AppTestBase {
    @Test
    public void launch() throws Exception {
        File csv = new File(System.getProperty("csv", "stubs/example"));
        service = new SheetService(csv, 0);
        prefs().edit().putString("serverurl", service.getUrl()).commit();
        // Granting these first means a permission check in the screens below finds each one
        // already held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        System.out.println("Service on " + service.getUrl() + " with " + csv.getAbsolutePath());

        // The splash screen starts the login screen; next builds the activity it started last.
        Activity login = next(start(svSplashActivity.class));
        List<EditText> edits = viewsOf(login, EditText.class);
        edits.get(0).setText(System.getProperty("code", "123"));
        edits.get(1).setText(System.getProperty("password", "pw"));
        button(login, "Login").performClick();
        // A finishing login screen is taken as acceptance. A dialog shown without finishing is
        // taken as refusal. waitFor fails after 15 seconds if neither happens.
        waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (!login.isFinishing()) {
            System.out.println("Login refused: " + dialogText());
            return;
        }
        Activity menu = next(login);
        print("Sales", menu);
        button(menu, "Reports").performClick();
        idle();
        print("Reports", menu);
    }

    private static void print(String tab, Activity menu) {
        System.out.println("== " + tab);
        // Each grid child is printed as one line: shown collects its texts, including text that
        // charts draw. Empty texts are dropped, children with nothing left are skipped, and line
        // breaks become "; ".
        ViewGroup grid = menu.findViewById(R.id.layout_stock_table);
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> texts = shown(grid.getChildAt(i));
            texts.removeIf(String::isEmpty);
            if (!texts.isEmpty())
                System.out.println(String.join(" | ", texts).replace("\n", "; "));
        }
    }

    /**
     * Returns the first button whose text matches exactly, in layout order, or throws if none
     * matches.
     */
    private static Button button(Activity a, String text) {
        for (Button b : viewsOf(a, Button.class))
            if (b.getText().toString().equals(text))
                return b;
        throw new AssertionError("no button " + text);
    }
}
