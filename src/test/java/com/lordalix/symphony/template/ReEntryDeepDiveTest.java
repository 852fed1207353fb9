package com.lordalix.symphony.template;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.symphony.AppTestBase;

import org.junit.Test;

public class ReEntryDeepDiveTest extends AppTestBase {
    @Test
    public void showsTheRowsOfTheLevelsWorksheet() throws Exception {
        csv("REENTRY1", "3", "uin,name,reentries", "501,Ravi,4", "502,Mala,7");
        csv("REENTRY1", "1", "uin,name,reentries", "509,Level One,1");
        startService();
        Activity report = start(new Intent(app(), svReEntryDeepDive.class).putExtra("Level", 3).putExtra("TargetSheetID", "REENTRY1"));
        waitFor(() -> html(report).contains("Mala"));
        String page = html(report);
        assertTrue(page.contains("reentries") && page.contains("Ravi") && page.contains(">7<"));
        assertFalse(page.contains("Level One"));

        start(new Intent(app(), svReEntryDeepDive.class).putExtra("Level", 2).putExtra("TargetSheetID", "REENTRY1"));
        waitForDialog("No Data Found.");
    }
}
