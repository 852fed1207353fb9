package com.lordalix.symphony.sales.logbook;

import android.content.Context;

/**
 * The logbook rows of one person ("targetuin", column B) and, when given, one date
 * ("targetdate", column E); opened from the menu without extras it shows the user's own rows.
 * Approve and Reject work as in svDigitalLogbook.
 */
public class svDigitalLogbookSingle extends svDigitalLogbook {

    @Override
    protected void startFirstLoadingQ() {
        String uin = getIntent().getStringExtra("targetuin");
        String date = getIntent().getStringExtra("targetdate");
        if (uin == null)
            uin = getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE)
                    .getString("code", "error");
        gFirstQuery = "Select * where B=" + uin;
        if (date != null)
            gFirstQuery += " AND E='" + date + "'";
        super.startFirstLoadingQ();
    }
}
