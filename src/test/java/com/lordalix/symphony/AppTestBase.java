package com.lordalix.symphony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.SheetService;

/**
 * Runs the app under Robolectric against the stand-in service of stubs/, started in-process on a
 * CSV folder that each test writes with {@link #csv} before {@link #startService}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected SheetService service;

    @Before
    public void clearDialogs() {
        ShadowAlertDialog.reset();
    }

    @After
    public void stopService() {
        if (service != null)
            service.stop();
    }

    /** Writes {@code <folder>/<book>/<sheet>.csv}; the first line holds the headers. */
    protected void csv(String book, String sheet, String... lines) throws Exception {
        File dir = new File(folder.getRoot(), book);
        dir.mkdirs();
        Files.write(new File(dir, sheet + ".csv").toPath(),
                (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the service on the CSV folder and points the app at it. */
    protected void startService() throws Exception {
        service = new SheetService(folder.getRoot(), 0);
        prefs().edit().putString("serverurl", service.getUrl()).commit();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
    }

    /** Stores a logged-in user as the login screen does. */
    protected static void user(String code, String type, String outletType) {
        prefs().edit().putString("code", code).putString("name", "Name " + code)
                .putString("type", type).putString("outlettype", outletType)
                .putString("outletcode", "OC1").putString("outletname", "Outlet One")
                .putInt("ssid", 77).putInt("sssid", 77).putInt("department", 0).commit();
    }

    /** The spreadsheet key in a svServerPaths URL. */
    protected static String key(String url) {
        String rest = url.substring(url.indexOf("/list/") + 6);
        return rest.substring(0, rest.indexOf('/'));
    }

    /** Reads a sheet back with a plain HTTP GET: one map per row, header to value. */
    protected List<Map<String, String>> rows(String book, String sheet) throws Exception {
        URL url = new URL(service.getUrl() + "/macros/s/x/exec?book="
                + URLEncoder.encode(book, "UTF-8") + "&sheet=" + URLEncoder.encode(sheet, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        List<Map<String, String>> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            String line = r.readLine();
            if (line == null)
                return out;
            List<String> headers = parseCsv(line);
            while ((line = r.readLine()) != null) {
                List<String> cells = parseCsv(line);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < headers.size(); i++)
                    row.put(headers.get(i), i < cells.size() ? cells.get(i) : "");
                out.add(row);
            }
        }
        return out;
    }

    private static List<String> parseCsv(String line) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quoted && ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (ch == '"') {
                quoted = !quoted;
            } else if (ch == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(ch);
            }
        }
        cells.add(cell.toString());
        return cells;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            T activity = controller.setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no activity started");
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (worker threads post back to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits until a dialog with a message is shown and returns the message. */
    protected static String dialogText() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getMessage().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** As dialogText, but passes over progress dialogs ("Updating...."): the answer a screen shows. */
    protected static String answerText() throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof android.app.ProgressDialog) && shadowOf(d).getMessage() != null;
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Every view of the class in the activity's window, in layout order. */
    protected static <T extends android.view.View> List<T> viewsOf(Activity a, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collectViews(a.getWindow().getDecorView(), cls, out);
        return out;
    }

    protected static <T extends android.view.View> void collectViews(android.view.View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v))
            out.add(cls.cast(v));
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                collectViews(((android.view.ViewGroup) v).getChildAt(i), cls, out);
    }

    /**
     * Taps an image button of a form and answers the camera with a small picture (choosing
     * "Camera" when the screen offers camera or gallery).
     */
    protected static void cameraPhoto(Activity a, android.view.View imageButton) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        imageButton.performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        if (chooser != null && chooser != before && chooser.isShowing())
            shadowOf(chooser).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture =
                shadowOf(a).getNextStartedActivityForResult();
        if (capture == null)
            throw new AssertionError("no camera started");
        Intent data = new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, data);
        idle();
    }

    protected static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What a view tree shows, in layout order: the text of every TextView (buttons included) and
     * the texts that other views (charts) draw on a canvas.
     */
    protected static List<String> shown(android.view.View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.addAll(shown(((android.view.ViewGroup) v).getChildAt(i)));
        } else {
            android.graphics.Canvas canvas = new android.graphics.Canvas();
            v.draw(canvas);
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
                out.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return out;
    }

    /** Opens the tabbed menu (Sales tab) and taps its first button with the text; returns the screen started. */
    protected static Activity fromMenu(String button) {
        Activity menu = start(com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty.class);
        for (android.widget.Button b : viewsOf(menu, android.widget.Button.class))
            if (b.getText().toString().equals(button)) {
                b.performClick();
                idle();
                return next(menu);
            }
        throw new AssertionError("no menu button " + button);
    }

    /** The HTML last loaded into the first WebView of the activity, "" when none. */
    protected static String html(Activity a) {
        List<android.webkit.WebView> webs = viewsOf(a, android.webkit.WebView.class);
        if (webs.isEmpty())
            return "";
        org.robolectric.shadows.ShadowWebView web = shadowOf(webs.get(0));
        if (web.getLastLoadDataWithBaseURL() != null)
            return web.getLastLoadDataWithBaseURL().data;
        return web.getLastLoadData() != null ? web.getLastLoadData().data : "";
    }

    /** Calls a method of the first WebView's JavaScript interface as the page's script would. */
    protected static void js(Activity a, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(viewsOf(a, android.webkit.WebView.class).get(0)).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        idle();
    }

    /** Waits until the latest dialog shows exactly this message (a progress dialog may come first). */
    protected static void waitForDialog(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** Appends rows (first line: headers) over HTTP, e.g. to a book whose key is empty. */
    protected void insert(String book, String sheet, String... lines) throws Exception {
        List<String> headers = parseCsv(lines[0]);
        for (int r = 1; r < lines.length; r++) {
            List<String> cells = parseCsv(lines[r]);
            StringBuilder body = new StringBuilder("action=insert");
            for (int i = 0; i < headers.size(); i++)
                body.append("&name=").append(URLEncoder.encode(headers.get(i), "UTF-8")).append("&value=")
                        .append(URLEncoder.encode(i < cells.size() ? cells.get(i) : "", "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(service.getUrl() + "/macros/s/x/exec?book="
                    + URLEncoder.encode(book, "UTF-8") + "&sheet=" + URLEncoder.encode(sheet, "UTF-8")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200)
                throw new AssertionError("insert failed: " + c.getResponseCode());
        }
    }
}
