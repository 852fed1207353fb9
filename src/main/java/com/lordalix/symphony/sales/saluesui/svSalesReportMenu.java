/*
 * An empty subclass whose behaviour is entirely svReportsInputTemplate's, with no overrides.
 */
package com.lordalix.symphony.sales.saluesui;

import com.lordalix.symphony.template.svReportsInputTemplate;

public class svSalesReportMenu extends svReportsInputTemplate {
}
