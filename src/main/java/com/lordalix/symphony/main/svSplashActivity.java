/*
 * Acts as the launch screen: it asks for the runtime permissions the app uses and opens the login
 * screen once the required ones are granted. onCreate gathers every permission not yet held, then
 * either requests them in one batch or goes straight to login. onRequestPermissionsResult decides
 * whether to continue and treats only fine location, camera and media images as required. Failures
 * are shown through gMessageHandler, which must exist before the Messenger that wraps it.
 */
package com.lordalix.symphony.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.ActivityCompat;

import com.lordalix.symphony.R;
import com.lordalix.symphony.template.svUIBlankTemplate;
import com.lordalix.symphony.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svSplashActivity extends svUIBlankTemplate {
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;
    svSplashActivity gActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_splash);
        // Must run before the next line, because the Messenger is built around gMessageHandler.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gActivity = this;

        // Collects only the permissions not yet granted, so the system dialog asks just for what
        // is missing.
        List<String> lPermissionsNeeded = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.INTERNET) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // READ_MEDIA_IMAGES and POST_NOTIFICATIONS exist only from API 33 (Tiramisu), so they are
        // checked only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(gActivity,
                    Manifest.permission.READ_MEDIA_IMAGES) !=
                    PackageManager.PERMISSION_GRANTED) {
                lPermissionsNeeded.add(
                        Manifest.permission.READ_MEDIA_IMAGES);
            }
        }

        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(gActivity,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            lPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(gActivity,
                    Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                lPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // When nothing is missing there is no dialog and no callback, so login is started directly
        // here.
        if (!lPermissionsNeeded.isEmpty()) {
            String[] lPermissions = new String[lPermissionsNeeded.size()];
            lPermissions =
                    lPermissionsNeeded.toArray(lPermissions);
            ActivityCompat.requestPermissions(gActivity,
                    lPermissions,
                    MY_PERMISSIONS_REQUEST);
        } else {
            startLoginActivity();
        }
    }

    void startLoginActivity() {
        Intent lIntent = new Intent(gActivity, svLoginScreen.class);
        startActivity(lIntent);
        // finish removes the splash screen from the back stack, so pressing Back on the login
        // screen does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Starts true and is cleared only when a required permission is denied; other denials,
        // such as phone state or storage, are ignored. For example, location granted and phone
        // state denied still leads to login.
        boolean granted = true;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // An empty result array, which occurs when the request is interrupted, falls to
                // the else branch and shows the restart message.
                if (grantResults.length > 0) {
                    // Only location, camera and media images are required to continue
                    for (int i = 0; i < grantResults.length; i++) {
                        // permissions and grantResults are parallel arrays. Permissions already
                        // granted before the request are absent from them and so cannot block.
                        String permission = permissions[i];
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                            }
                        }
                        if (Manifest.permission.CAMERA.equals(permission)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                            }
                        }
                        if (Manifest.permission.READ_MEDIA_IMAGES.equals(
                                permission)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                            }
                        }
                    }
                    if (granted) {
                        startLoginActivity();
                    } else {
                        // Posts to the main looper so the message is sent from the UI thread.
                        Handler handler = new Handler(
                                gActivity.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendhandlerMessage(
                                        1,
                                        "Please give all permissions.Restart App");
                            }
                        });
                    }
                } else {
                    sendhandlerMessage(
                            1,
                            "Please give all permissions.Restart App");
                }
                break;
            }
        }
    }

    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lBundle = msg.getData();
                // Only arg1 == 1 is handled: it shows the bundle's "message" text in a dialog, and
                // other codes are dropped.
                if (msg.arg1 == 1) {
                    svUtils.dialogBoxNormal(gActivity,
                            lBundle.getString("message"));
                }
            }
        };
    }
}
