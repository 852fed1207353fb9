/*
 * A report screen that inherits all behaviour from svReportCombo unchanged.
 */
package com.lordalix.symphony.visits.pjp;

import com.lordalix.symphony.main.svReportCombo;

public class svPJPView extends svReportCombo {
}
