/*
 * A svReportCombo screen that calls startLoading right after the inherited onCreate, so loading
 * begins as the screen opens.
 */
package com.lordalix.symphony.visits.reports;

import android.os.Bundle;

import com.lordalix.symphony.main.svReportCombo;

public class svKAMVisitReport extends svReportCombo {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading();
    }
}
