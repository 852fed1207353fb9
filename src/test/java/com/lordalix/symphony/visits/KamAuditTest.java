package com.lordalix.symphony.visits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.pjp.svDealerChoose;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KamAuditTest extends AppTestBase {
    static final String AUDIT = key(svServerPaths.APP_VISITREPORTKAM_AUDIT_URL);

    @Before
    public void kam() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        user("123", "KAM", "GT");
    }

    @Test
    public void auditOfChosenOutletThenItsPhotographs() throws Exception {
        csv(key(svServerPaths.APP_TERTIARY_URL), "1", "outletcode,outletname,kamid",
                "D1,Dealer One,123", "D2,Dealer Two,9");
        csv(AUDIT, "data", "visitcode,uin,facadepic", "AOLD,9,");
        startService();
        prefs().edit().putString("TargetView", "AUDITVISIT").commit();
        Intent intent = new Intent(app(), svDealerChoose.class)
                .putExtra("Book", svServerPaths.getTertiaryOutlets(app()))
                .putExtra("Query", "kamid=123").putExtra("Title", "Outlet List");
        Activity choose = start(intent);
        waitFor(() -> html(choose).contains("Dealer One"));
        assertFalse(html(choose).contains("Dealer Two"));
        Matcher select = Pattern.compile("callCustom1\\('([^']*)'\\)").matcher(html(choose));
        assertTrue(select.find());
        js(choose, "Android", "callCustom1", select.group(1));

        Activity audit = next(choose);
        assertTrue(audit instanceof svKAMAuditVisit);
        for (Spinner s : viewsOf(audit, Spinner.class))
            s.setSelection(1);
        for (EditText e : viewsOf(audit, EditText.class))
            e.setText("ok");
        assertEquals("Data Uploaded on Server", tap(audit, R.id.btn_stock_update));
        waitFor(audit::isFinishing);

        String code = prefs().getString("kamauditcode", "");
        List<Map<String, String>> rows = rows(AUDIT, "data");
        assertEquals(2, rows.size());
        Map<String, String> row = rows.get(1);
        assertEquals(code, row.get("visitcode"));
        assertTrue(code.startsWith("A123"));
        assertEquals("123", row.get("uin"));
        assertEquals("D1", row.get("dooutletcode"));
        assertEquals("Dealer One", row.get("dooutletname"));
        assertEquals("10", row.get("audippremiumshare"));
        assertEquals("ok", row.get("auditaccremarks"));

        Activity pictures = next(audit);
        assertTrue(pictures instanceof svVMPictureAudit);
        photos(pictures);
        assertEquals("Photographs Uploaded on Server", tap(pictures, R.id.btn_stock_update));
        rows = rows(AUDIT, "data");
        assertEquals("", rows.get(0).get("facadepic"));
        for (String key : svVMPictureAudit.PICTURE_KEYS)
            assertTrue(key, rows.get(1).get(key).startsWith(service.getUrl() + "/files/"));
    }

    @Test
    public void auditRefusesEmptyRemarksMissingPicturesAndUnknownAudit() throws Exception {
        csv(AUDIT, "data", "visitcode,uin,facadepic", "AOLD,9,");
        startService();
        Activity audit = start(svKAMAuditVisit.class);
        for (Spinner s : viewsOf(audit, Spinner.class))
            s.setSelection(1);
        assertEquals("Please enter Remarks", tap(audit, R.id.btn_stock_update));
        assertEquals(1, rows(AUDIT, "data").size());

        prefs().edit().putString("kamauditcode", "ANOSUCH").commit();
        Activity pictures = start(svVMPictureAudit.class);
        assertEquals("Facade Image Not Uploaded/Eroor.Upload Again", tap(pictures, R.id.btn_stock_update));
        photos(pictures);
        assertEquals("Audit not found.", tap(pictures, R.id.btn_stock_update));
        assertEquals("", rows(AUDIT, "data").get(0).get("facadepic"));
    }

    /** Taps the button after the screen's double-tap guard and returns the dialog shown. */
    private static String tap(Activity a, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.reset();
        a.findViewById(id).performClick();
        return answerText();
    }

    private static void photos(Activity pictures) throws Exception {
        List<ImageButton> buttons = viewsOf(pictures, ImageButton.class);
        assertEquals(svVMPictureAudit.PICTURE_KEYS.length, buttons.size());
        for (int i = 0; i < buttons.size(); i++) {
            cameraPhoto(pictures, buttons.get(i));
            String key = svVMPictureAudit.PICTURE_KEYS[i];
            waitFor(() -> prefs().getString(key, "").startsWith("http"));
        }
    }
}
