/*
 * An empty subclass; its behaviour comes wholly from svTemplatizedInputThemed, unchanged.
 */
package com.lordalix.symphony.sales.saluesui;

import com.lordalix.symphony.template.svTemplatizedInputThemed;

public class svCustomerInfo extends svTemplatizedInputThemed {
}
