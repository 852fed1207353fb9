/*
 * Covers the new-joinee PAN card screen. The PAN is typed into the field found by its hint, and a
 * camera photo is fed to the first image button. The photo uploads on its own first, and its link
 * lands in preferences. The details button then writes epan and panphoto to the HR sheet 'data',
 * or shows a refusal message and writes nothing.
 */
package com.lordalix.symphony.joining.newjoinee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class PanCardTest extends AppTestBase {
    static final String HR = key(svServerPaths.APP_HRDOCUMENT_DATA);

    @Before
    public void joinee() throws Exception {
        // The camera permission is granted before the screen opens, as the photo step needs it.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        user("123", "ISD", "GT");
        csv(HR, "data", "epan,panphoto");
        startService();
    }

    @Test
    public void addDetailsUploadsPanNumberAndPhoto() throws Exception {
        Activity pan = start(svNPanCard.class);
        panEdit(pan).setText("ABCDE1234F");
        cameraPhoto(pan, viewsOf(pan, ImageButton.class).get(0));
        // The photo link reaches the 'panphoto' preference only after its upload returns, so
        // details are submitted only once it starts with http.
        waitFor(() -> prefs().getString("panphoto", "").startsWith("http"));
        assertEquals("Data uploaded on server.", addDetails(pan));
        List<Map<String, String>> rows = rows(HR, "data");
        assertEquals(1, rows.size());
        assertEquals("ABCDE1234F", rows.get(0).get("epan"));
        // The stored photo link points at the test service's /files/ path.
        assertTrue(rows.get(0).get("panphoto").startsWith(service.getUrl() + "/files/"));
    }

    @Test
    public void addDetailsRefusesEmptyPanAndMissingPhoto() throws Exception {
        Activity pan = start(svNPanCard.class);
        assertEquals("Please enter 10 digit PAN Number", addDetails(pan));
        panEdit(pan).setText("ABCDE1234FGH");
        // The field keeps at most ten characters, so a twelve-character entry is cut to
        // ABCDE1234F; the PAN then passes and the missing photo is what gets refused.
        assertEquals("ABCDE1234F", panEdit(pan).getText().toString());
        assertEquals("PAN Card Photo Image Not Uploaded/Eroor.Upload Again", addDetails(pan));
        assertTrue(rows(HR, "data").isEmpty());
    }

    private static String addDetails(Activity pan) throws Exception {
        ShadowAlertDialog.reset();
        pan.findViewById(R.id.btn_stock_update).performClick();
        return answerText();
    }

    /**
     * Finds the PAN field by its hint rather than by id, and fails the test if no EditText has
     * that hint.
     */
    private static EditText panEdit(Activity pan) {
        for (EditText e : viewsOf(pan, EditText.class))
            if ("10 digit PAN Number".equals(String.valueOf(e.getHint())))
                return e;
        throw new AssertionError("no PAN field");
    }
}
