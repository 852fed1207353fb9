/*
 * An empty subclass; every behaviour comes from svReportsInputTemplate without any override.
 */
package com.lordalix.symphony.audit;

import com.lordalix.symphony.template.svReportsInputTemplate;

public class svSelectSubDealer extends svReportsInputTemplate {
}
