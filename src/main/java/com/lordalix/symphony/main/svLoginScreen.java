/*
 * A login form built in code: a code field, a masked password field and a Login button. The button
 * calls startLogin, which checks the input, blocks a second concurrent attempt and runs login on a
 * worker thread. login asks the server for the user's row, then for the stored password, and
 * compares the two passwords. On success it writes the profile and analytics values into the
 * shared preferences file. Results return to the UI thread as handler messages keyed by arg1: 5
 * opens svMainTabbedActivty and closes this screen, 9999 shows a dialog, and 1 shows a status
 * line.
 */
package com.lordalix.symphony.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.template.svUITemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Login: the user's row of the login sheet (worksheet 1, "uin=<code>") and the password of
 * worksheet 4 are checked; the profile and the user's analytics row are stored in the
 * preferences, then the tabbed main menu starts.
 */
public class svLoginScreen extends svUITemplate {
    EditText mCodeEdit;
    EditText mPasswordEdit;
    Button mLoginButton;
    svLoginScreen gActivity;
    /**
     * Written by the worker thread when a login ends and read on the UI thread, so it is volatile;
     * the check-and-set in startLogin runs only on the UI thread.
     */
    private volatile boolean gLoggingIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gActivity = this;
        // The handler must exist before the Messenger wraps it, because the Messenger is what
        // svGoogleTokenServer and sendhandlerMessage use to post back.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);

        TextView title = new TextView(this);
        title.setText("Login");
        title.setTextSize(22);
        layout.addView(title);

        mCodeEdit = new EditText(this);
        mCodeEdit.setHint("Code");
        mCodeEdit.setSingleLine(true);
        layout.addView(mCodeEdit);

        mPasswordEdit = new EditText(this);
        mPasswordEdit.setHint("Password");
        mPasswordEdit.setSingleLine(true);
        mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(mPasswordEdit);

        mLoginButton = new Button(this);
        mLoginButton.setText("Login");
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
        layout.addView(mLoginButton);

        setContentView(layout);
    }

    private void startLogin() {
        final String code = mCodeEdit.getText().toString().trim();
        final String password = mPasswordEdit.getText().toString().trim();
        // An empty code stops the attempt before any thread starts; an empty password is still
        // sent on and compared with the stored one.
        if (code.length() == 0) {
            svUtils.dialogBoxNormal(gActivity, "Please enter your code.");
            return;
        }
        // Taps while a login thread is running are ignored.
        if (gLoggingIn)
            return;
        gLoggingIn = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    login(code, password);
                } catch (Exception e) {
                    // Any exception thrown by login turns into an error dialog with the
                    // exception's message appended.
                    sendhandlerMessage(9999, "Unable to login." + e.getMessage());
                }
                // Cleared after login returns or throws, so the button works again after a
                // failure.
                gLoggingIn = false;
            }
        }).start();
    }

    /** Runs on a worker thread; the result goes to the handler. */
    private void login(String code, String password) {
        // This one server object serves all three requests below: the user row, the password and
        // the analytics.
        svGoogleTokenServer server = new svGoogleTokenServer(gActivity, mMessenger);
        List<String> headers = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        int status = server.getDatafromServer(svServerPaths.getMobileLoginURL(gActivity),
                "uin=" + code, headers, values, "", false);
        // Status 1 means rows came back. A first row is needed that fills every header, so 5
        // headers with only 3 values is treated as a failure.
        if (status != 1 || values.size() < headers.size() || headers.size() == 0) {
            sendhandlerMessage(9999, failureText(status, "Invalid code. Please check your code."));
            return;
        }

        List<String> passHeaders = new ArrayList<String>();
        List<String> passValues = new ArrayList<String>();
        status = server.getDatafromServer(svServerPaths.getMobileLoginPassword(gActivity),
                "uin=" + code, passHeaders, passValues, "", false);
        // A connection failure gets its own message; any other status that is not 1 falls through
        // to "Wrong password." below.
        if (status == 0) {
            sendhandlerMessage(9999, "Could Not Connect.");
            return;
        }
        String storedPassword = getValue(passHeaders, passValues, "password");
        // Both sides are trimmed (the entered text in startLogin), and compareTo is
        // case-sensitive, so a stored " abc " matches an entered "abc" but not "ABC".
        if (status != 1 || storedPassword == null || storedPassword.trim().compareTo(password) != 0) {
            sendhandlerMessage(9999, "Wrong password.");
            return;
        }

        // svDealerChoose and svInquiry read "code", "name", "sssid", "outletcode" and "outletname"
        // from this same preferences file.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("code", code);
        editor.putString("name", getValue(headers, values, "name", ""));
        editor.putString("type", getValue(headers, values, "type", ""));
        editor.putString("outlettype", getValue(headers, values, "outlettype", ""));
        editor.putString("outletcode", getValue(headers, values, "outletcode", ""));
        editor.putString("outletname", getValue(headers, values, "outletname", ""));
        // A missing department column becomes "0" and is stored as the int 0.
        editor.putInt("department", svUtils.toINT(getValue(headers, values, "department", "0")));
        // The tlid value is stored under both "ssid" and "sssid"; svInquiry uploads "sssid" as the
        // "tl" field.
        int tl = svUtils.toINT(getValue(headers, values, "tlid", "0"));
        editor.putInt("ssid", tl);
        editor.putInt("sssid", tl);
        editor.putString("command", getValue(headers, values, "command", ""));
        editor.putString("lastupdatelogin", getValue(headers, values, "lastupdatelogin", "0"));

        // analytics<n>: the n-th column (1-based) of the user's analytics row, the uin column
        // left out; values of an earlier user are removed first.
        for (String key : prefs.getAll().keySet()) {
            // Editor removals are applied before its puts at commit, so an analytics key removed
            // here and written again below keeps its new value.
            if (key.startsWith("analytics"))
                editor.remove(key);
        }
        List<String> anaHeaders = new ArrayList<String>();
        List<String> anaValues = new ArrayList<String>();
        // A failed or short analytics fetch is not an error: login goes on with no analytics keys
        // at all.
        if (server.getDatafromServer(svServerPaths.APP_ANALYTICS_URL, "uin=" + code,
                anaHeaders, anaValues, "", false) == 1 && anaValues.size() >= anaHeaders.size()) {
            int n = 0;
            for (int i = 0; i < anaHeaders.size(); i++) {
                // The uin column is skipped without using up a number, so headers a, uin, b give
                // analytics1=a and analytics2=b.
                if (anaHeaders.get(i).compareToIgnoreCase("uin") == 0)
                    continue;
                n++;
                editor.putString("analytics" + n, anaValues.get(i));
            }
        }
        // commit writes synchronously on this worker thread, so the preferences are saved before
        // message 5 starts the main menu.
        editor.commit();
        sendhandlerMessage(5, "Login");
    }

    /**
     * Status 0 means no connection and 2 means no rows; any other non-success status gets the
     * generic retry text.
     */
    private String failureText(int status, String noRows) {
        if (status == 0)
            return "Could Not Connect.";
        if (status == 2)
            return noRows;
        return "Unable to login. Please try again.";
    }

    /** The value of a column of the first row, or null when there is none. */
    private String getValue(List<String> headers, List<String> values, String column) {
        // A header that is missing, or an index past the end of the first row, both give null.
        int index = svUtils.getHeaderIndex(column, headers);
        if (index < 0 || index >= values.size())
            return null;
        return values.get(index);
    }

    private String getValue(List<String> headers, List<String> values, String column, String def) {
        String value = getValue(headers, values, column);
        // Only a value that was found gets trimmed; the default comes back exactly as given.
        return value == null ? def : value.trim();
    }

    private void createMessageHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the UI
        // thread in onCreate, so worker messages are handled on the UI thread.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(bundle.getString("message"));
                        break;
                    case 5: {
                        Intent intent = new Intent(gActivity, svMainTabbedActivty.class);
                        startActivity(intent);
                        // Finishing here takes the login screen off the back stack.
                        finish();
                        break;
                    }
                    case 9999:
                        svUtils.dialogBoxNormal(gActivity, bundle.getString("message"));
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the Messenger on destroy stops this activity from holding the handler through
        // it.
        mMessenger = null;
    }
}
