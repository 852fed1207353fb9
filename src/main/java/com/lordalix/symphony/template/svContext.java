package com.lordalix.symphony.template;

import android.app.Fragment;
import android.widget.FrameLayout;

import com.lordalix.symphony.utils.svUtils;

/**
 * Host activity of the sales analytics tabs. svDataLoader reports the end of a load here, on the
 * UI thread.
 */
public class svContext extends svUITemplate {
    // Fixed so the fragment finds its container again after a restart.
    static final int CONTAINER_ID = 10;

    /** Shows tab as the whole screen; its view exists when this returns. */
    protected void setTab(Fragment tab) {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, tab).commit();
        getFragmentManager().executePendingTransactions();
    }

    /** An intent extra, "" when it is missing. */
    protected String getExtra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Called by svDataLoader when its load ends; status is the server's return code. Hosts show
     * their data for 1; the other codes are told here.
     */
    protected void loadCompleted(int status) {
        if (status == 2)
            svUtils.dialogBoxNormal(this, "No Data Found.");
        else if (status == 0)
            svUtils.dialogBoxNormal(this, "Could Not Connect.");
        else if (status != 1)
            svUtils.dialogBoxNormal(this, "Unable to Fetch Data.");
    }
}
