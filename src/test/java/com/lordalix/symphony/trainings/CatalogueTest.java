package com.lordalix.symphony.trainings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Test;

public class CatalogueTest extends AppTestBase {
    @Test
    public void listsTheDocumentsAndOpensTheChosenLink() throws Exception {
        csv(key(svServerPaths.APP_TRAINING_URL), "1", "title,link",
                "Geyser basics,http://docs.example/geyser.pdf", "Cooler range,http://docs.example/cooler.pdf");
        startService();
        user("123", "ISD", "GT");
        Activity training = fromMenu("Training");
        assertTrue(training instanceof svCatalogue);
        waitFor(() -> html(training).contains("Cooler range"));
        assertTrue(html(training).contains("Geyser basics"));

        java.util.regex.Matcher open = java.util.regex.Pattern.compile("'(Open:\\d+)'").matcher(html(training));
        assertTrue(open.find() && open.find());
        js(training, "Android", "callCustom1", open.group(1));
        Intent view = shadowOf(training).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://docs.example/cooler.pdf", view.getDataString());
    }
}
