/*
 * An empty subclass; every behaviour comes from svTemplatizedInputThemed as it is.
 */
package com.lordalix.symphony.retailsurvey;

import com.lordalix.symphony.template.svTemplatizedInputThemed;

public class svRetailSurvey extends svTemplatizedInputThemed {
}
