package com.lordalix.symphony.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Test;

public class StartTest extends AppTestBase {
    static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};

    @Test
    public void launcherLogsInAndShowsTheMenu() throws Exception {
        String login = key(svServerPaths.APP_MOBILELOGIN_URL);
        csv(login, "1", "uin,name,type,outlettype,outletcode,outletname,department,tlid,command,lastupdatelogin",
                "123,Asha,ISD,GT,OC9,Outlet Nine,0,55,Normal,0");
        csv(login, "4", "uin,password", "123,pw");
        csv(key(svServerPaths.APP_ANALYTICS_URL), "1", "uin,markin,markout", "123,20,3");
        startService();
        shadowOf(app()).grantPermissions(ALL);
        Activity splash = start(svSplashActivity.class);
        Activity loginScreen = next(splash);
        assertTrue(loginScreen instanceof svLoginScreen);
        svLoginScreen l = (svLoginScreen) loginScreen;
        l.mCodeEdit.setText("123");
        l.mPasswordEdit.setText("pw");
        l.mLoginButton.performClick();
        waitFor(() -> shadowOf(l).getNextStartedActivity() != null || l.isFinishing());
        assertEquals("Asha", prefs().getString("name", ""));
        assertEquals(55, prefs().getInt("sssid", 0));
        assertEquals("20", prefs().getString("analytics1", ""));
        Activity menu = start(new android.content.Intent(app(), svMainTabbedActivty.class));
        LinearLayout grid = menu.findViewById(com.lordalix.symphony.R.id.layout_stock_table);
        assertTrue(grid.getChildCount() > 4);
    }
}
