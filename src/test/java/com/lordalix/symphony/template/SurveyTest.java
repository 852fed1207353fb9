package com.lordalix.symphony.template;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class SurveyTest extends AppTestBase {
    static final String BOOK = "https://spreadsheets.google.com/feeds/list/SURVEY1/1/private/full";

    Activity open(String mode, String... answers) throws Exception {
        csv("SURVEY1", "1", "label,type,rule,prompt,answertype,answerrule",
                "Outlet,Header,,Name,EditH,NONEMPTY",
                "Owner,Header,,Phone,EditH,MOBILE",
                "Stock ok,Header,,Stock,Combo,Yes##No",
                "Thank you,Header,,,na,");
        csv("SURVEY1", "2", answers);
        startService();
        user("123", "ISD", "GT");
        Activity survey = start(new Intent(app(), svSurveyTemplate.class).putExtra("BookName", BOOK).putExtra("Mode", mode));
        waitForDialog("Please enter the answers and press update.");
        assertTrue(shown(survey.findViewById(R.id.layout_stock_table)).containsAll(list("Outlet", "Owner", "Stock ok", "Thank you")));
        return survey;
    }

    static void submit(Activity survey, String name, String phone, int stock) {
        List<EditText> edits = viewsOf(survey, EditText.class);
        edits.get(1).setText(name);
        edits.get(2).setText(phone);
        viewsOf(survey, Spinner.class).get(0).setSelection(stock);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        survey.findViewById(R.id.btn_stock_update).performClick();
    }

    @Test
    public void checksTheAnswersAndInsertsThem() throws Exception {
        Activity survey = open("INSERT");
        submit(survey, "", "9876543210", 0);
        waitForDialog("Please enter Name");
        submit(survey, "Shop A", "98765", 0);
        waitForDialog("Please enter a valid 10 digit Phone");
        assertTrue(rows("SURVEY1", "2").isEmpty());

        submit(survey, "Shop A", "9876543210", 1);
        waitFor(() -> rows("SURVEY1", "2").size() == 1);
        Map<String, String> row = rows("SURVEY1", "2").get(0);
        assertEquals("123", row.get("uin"));
        assertEquals("77", row.get("tl"));
        assertEquals("Shop A", row.get("answer1"));
        assertEquals("9876543210", row.get("answer2"));
        assertEquals("No", row.get("answer3"));
        assertEquals("0", row.get("modifiedtime"));
    }

    @Test
    public void updatesTheUsersRow() throws Exception {
        Activity survey = open("UPDATE", "uin,answer1,answer2,answer3", "555,Other,9000000000,Yes", "123,Old,9000000001,Yes");
        submit(survey, "Shop B", "9876543210", 1);
        waitFor(() -> "Shop B".equals(rows("SURVEY1", "2").get(1).get("answer1")));
        List<Map<String, String>> rows = rows("SURVEY1", "2");
        assertEquals(2, rows.size());
        assertEquals("Other", rows.get(0).get("answer1"));
        assertEquals("No", rows.get(1).get("answer3"));
    }
}
