/*
 * Drives the old conveyance claim screen end to end under Robolectric. Its fields are reached by
 * fixed numeric view ids and filled through the small helpers at the bottom. Each test then
 * presses the upload button and checks the dialog text it gets back and the rows read from the
 * claims sheet. Setup stores user 123, seeds the claims sheet with its header and starts the test
 * service before any screen opens.
 */
package com.lordalix.symphony.finance.claims.old;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ConveyanceClaimTest extends AppTestBase {
    /**
     * Key of the claims endpoint, used both to seed the sheet and to read the uploaded rows back.
     */
    static final String CLAIMS = key(svServerPaths.APP_TSECLAIM_NURL);

    @Before
    public void claimant() throws Exception {
        user("123", "TSE", "GT");
        // Sheet '1' starts with only a header, so any row found later was written by the upload.
        csv(CLAIMS, "1", "visitcode,uin");
        startService();
    }

    @Test
    public void claimWithRunningTotalAndProofsIsUploaded() throws Exception {
        Activity claim = start(svAddAllClaims.class);
        pickDate(claim);
        // updateDate takes a zero-based month, so (2024, 2, 5) is 5 March and the date button
        // shows 05-03-2024.
        assertEquals("05-03-2024", text(claim, 101));
        set(claim, 103, "Pune");
        set(claim, 104, "Lonavala");
        set(claim, 106, "10");
        // 10 km at the hint's Rs 3.4/km gives 34.0, which already appears in the Total field
        // before any expense is entered.
        assertEquals("34.0", text(claim, 118));
        set(claim, 107, "50");
        set(claim, 109, "20");
        set(claim, 111, "500");
        set(claim, 112, "200");
        set(claim, 114, "30");
        set(claim, 116, "Client visit");
        // The total is recomputed on each edit: 34 + 50 + 20 + 500 + 200 + 30 = 834.0; the remarks
        // add nothing.
        assertEquals("834.0", text(claim, 118));

        // Food and misc proofs are file: URIs in the temporary folder, while the travel proof is a
        // content: URI served by the shadow content resolver, so both ways of reading a picked
        // file are exercised.
        File food = folder.newFile("food.txt");
        Files.write(food.toPath(), "food bill".getBytes(StandardCharsets.UTF_8));
        proof(claim, 120, Uri.fromFile(food));
        Uri ticket = Uri.parse("content://com.example.docs/ticket");
        shadowOf(claim.getContentResolver()).registerInputStream(ticket,
                new ByteArrayInputStream("train ticket".getBytes(StandardCharsets.UTF_8)));
        proof(claim, 124, ticket);
        File misc = folder.newFile("misc.txt");
        Files.write(misc.toPath(), "parking slip".getBytes(StandardCharsets.UTF_8));
        proof(claim, 128, Uri.fromFile(misc));
        // Each proof button has an icon next to it that must show a picture once its file is
        // picked.
        for (int icon : new int[] {122, 126, 130})
            assertNotNull(((ImageButton) claim.findViewById(icon)).getDrawable());

        assertEquals("Data uploaded on server.", upload(claim));
        // Exactly one row must be written, with the picked date split into separate day, month and
        // year strings.
        List<Map<String, String>> rows = rows(CLAIMS, "1");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        assertEquals("05", row.get("day"));
        assertEquals("03", row.get("month"));
        assertEquals("2024", row.get("year"));
        assertEquals("Pune", row.get("from"));
        assertEquals("Lonavala", row.get("to"));
        assertEquals("10", row.get("km"));
        assertEquals("34.0", row.get("travelamount"));
        assertEquals("50", row.get("bustrain"));
        assertEquals("20", row.get("outlocal"));
        assertEquals("500", row.get("hotel"));
        assertEquals("200", row.get("food"));
        assertEquals("30", row.get("misc"));
        assertEquals("834.0", row.get("totalamount"));
        assertEquals("Client visit", row.get("empremarks"));
        assertEquals("123", row.get("uin"));
        // Image columns hold links, and fetching each must return the bytes of the matching proof,
        // which also shows the proofs were not swapped between food, travel and misc.
        assertEquals("food bill", get(row.get("foodhotelimage")));
        assertEquals("train ticket", get(row.get("travelimage")));
        assertEquals("parking slip", get(row.get("miscimage")));
    }

    @Test
    public void fixedIdsAreTheLabelledFields() {
        Activity claim = start(svAddAllClaims.class);
        // Before a date is chosen the date button shows its prompt.
        assertEquals("Select Date", text(claim, 101));
        String[] hints = {"From", "To", "KM(Rs 3.4/km)", "Bus/Train", "Out Local Conv", "Hotel", "Food", "Misc",
                "Remarks", "Total"};
        // Other tests address fields only by these ids, so this pins each id to the field it must
        // be.
        int[] ids = {103, 104, 106, 107, 109, 111, 112, 114, 116, 118};
        for (int i = 0; i < ids.length; i++)
            assertEquals(hints[i], String.valueOf(((EditText) claim.findViewById(ids[i])).getHint()));
        assertEquals("Select Food/Hotel Proof", ((Button) claim.findViewById(120)).getText().toString());
        assertEquals("Select Travel Proof", ((Button) claim.findViewById(124)).getText().toString());
        // The misc label ends with a space, and the comparison is exact.
        assertEquals("Select Misc Proof ", ((Button) claim.findViewById(128)).getText().toString());
        for (int icon : new int[] {122, 126, 130})
            assertTrue(claim.findViewById(icon) instanceof ImageButton);
    }

    @Test
    public void refusesMissingDateFromAndTo() throws Exception {
        Activity claim = start(svAddAllClaims.class);
        // Checks run in the order date, From, To, and each click reports only the first missing
        // value.
        assertEquals("Select date", upload(claim));
        pickDate(claim);
        assertEquals("Select From", upload(claim));
        set(claim, 103, "Pune");
        assertEquals("Select To", upload(claim));
        // None of the refused attempts may write a row.
        assertTrue(rows(CLAIMS, "1").isEmpty());
    }

    private static void pickDate(Activity claim) {
        claim.findViewById(101).performClick();
        // The date button opens a DatePickerDialog, taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void set(Activity claim, int id, String value) {
        ((EditText) claim.findViewById(id)).setText(value);
        idle();
    }

    private static void proof(Activity claim, int button, Uri file) {
        claim.findViewById(button).performClick();
        // The button must start an activity for result with ACTION_GET_CONTENT; the result Intent
        // carries the picked Uri as its data, as a real picker would.
        ShadowActivity.IntentForResult pick = shadowOf(claim).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(claim).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        idle();
    }

    private static String upload(Activity claim) throws Exception {
        // Advances the main looper clock by three seconds first, so delayed main-thread tasks
        // queued by earlier steps have run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clearing recorded dialogs ensures the text returned belongs to this click.
        ShadowAlertDialog.reset();
        claim.findViewById(R.id.btn_stock_update).performClick();
        return answerText();
    }

    private static String get(String link) throws Exception {
        // Opens the link with URL.openStream and decodes the whole body as UTF-8.
        try (InputStream in = new URL(link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
