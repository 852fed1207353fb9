package com.lordalix.symphony.visits.reports;

import com.lordalix.symphony.main.svReportCombo;

public class svKAMVisitReport extends svReportCombo {
}
