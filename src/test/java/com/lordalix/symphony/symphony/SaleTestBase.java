/*
 * Form-screen helpers on top of AppTestBase: menu opens the tabbed menu and taps a Sales button,
 * field resolves a logical name to a view through the screen's gDataMapping list, and set, value,
 * fill, choose and empty read or write that view. Taps go through tap, which moves the fake clock
 * and clears dialogs so the next answerText sees only dialogs raised by that tap. settle and idle
 * drive the main looper between steps.
 */
package com.lordalix.symphony.symphony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.utils.svUtils;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the form screens: the menu, mapped fields, combos, taps, images and result dialogs. */
public abstract class SaleTestBase extends AppTestBase {

    /** Taps the Sales menu button with that text; returns the menu activity. */
    protected static Activity menu(String button) {
        // start builds, sets up and idles the menu; callers pass the returned menu to next() to
        // reach the screen the button opened.
        Activity menu = start(svMainTabbedActivty.class);
        tap(find(menu.getWindow().getDecorView(), Button.class, button));
        return menu;
    }

    /** The view of the field mapped (gDataMapping) under name. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V field(Activity a, String name) throws Exception {
        // gDataMapping is looked up on svActionBarMenuActivity itself, because getDeclaredField
        // does not see fields inherited by the screen's own class.
        Field f = svActionBarMenuActivity.class.getDeclaredField("gDataMapping");
        f.setAccessible(true);
        List<svActionBarMenuActivity.svFieldMapper> m = (List<svActionBarMenuActivity.svFieldMapper>) f.get(a);
        // The cast to V is unchecked, so a wrong view type fails with ClassCastException where the
        // caller uses the view.
        return (V) a.findViewById(svUtils.findMap(m, name));
    }

    /**
     * Works for any TextView, EditText included; a field mapped to a Spinner throws
     * ClassCastException here.
     */
    protected static void set(Activity a, String name, String text) throws Exception {
        ((TextView) field(a, name)).setText(text);
    }

    protected static String value(Activity a, String name) throws Exception {
        View v = field(a, name);
        // For a Spinner with nothing selected, String.valueOf gives "null".
        return v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItem()) : ((TextView) v).getText().toString();
    }

    protected static List<String> entries(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++)
            out.add(String.valueOf(s.getItemAtPosition(i)));
        return out;
    }

    /** Picks the entry as the drop-down does. */
    protected static void choose(Spinner s, String entry) {
        // indexOf takes the first equal entry, so with duplicate entries the first one is
        // selected.
        int i = entries(s).indexOf(entry);
        if (i < 0)
            throw new AssertionError(entry + " not in " + entries(s));
        // setSelection reports the change through posted work, so settle runs the looper before
        // the caller checks dependent fields.
        s.setSelection(i);
        settle();
    }

    /** Runs the main looper a while (layout, posted selections, dialog buttons). */
    protected static void settle() {
        // Unlike idle(), idleFor also moves the clock 200 ms and runs tasks delayed within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps a view past the screens' double-tap guards, with no dialog left from before. */
    protected static void tap(View v) {
        // Each tap moves the fake clock 3 s, so two taps in a row in one test still look far
        // apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Clearing here makes getLatestAlertDialog return null until this tap shows a dialog.
        ShadowAlertDialog.reset();
        v.performClick();
        idle();
    }

    /**
     * With text null the first view of the class in layout order is returned; otherwise only a
     * TextView with equal text matches.
     */
    protected static <V extends View> V find(View root, Class<V> cls, String text) {
        List<V> all = new ArrayList<>();
        collectViews(root, cls, all);
        for (V v : all)
            if (text == null || (v instanceof TextView && ((TextView) v).getText().toString().equals(text)))
                return v;
        throw new AssertionError("no " + cls.getSimpleName() + " " + text);
    }



    /** Takes the invoice picture from the gallery and waits until it is uploaded. */
    protected void attachImage(Activity a) throws Exception {
        // An ImageButton is not a TextView, so null text is the only way to match it, and it picks
        // the first one.
        tap(find(a.getWindow().getDecorView(), ImageButton.class, null));
        // Item 1 of the chooser dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File image = folder.newFile();
        Files.write(image.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // waitFor idles for up to 15 s until the screen stores an http URL under invoiceimage.
        waitFor(() -> prefs().getString("invoiceimage", "").startsWith("http"));
    }

    protected static void fill(Activity a, String... nameValues) throws Exception {
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < nameValues.length; i += 2)
            set(a, nameValues[i], nameValues[i + 1]);
    }

    protected static boolean empty(Activity a, String name) throws Exception {
        return ((EditText) field(a, name)).getText().length() == 0;
    }
}
