/*
 * An empty subclass of svReportCombo that overrides nothing and adds no members.
 */
package com.lordalix.symphony.sales.reports;

import com.lordalix.symphony.main.svReportCombo;

public class svDaySaleReport extends svReportCombo {
}
