/*
 * Declares an empty subclass, so its behaviour is all svReportsInputTemplate's, unchanged.
 */
package com.lordalix.symphony.audit;

import com.lordalix.symphony.template.svReportsInputTemplate;

public class svAuditView extends svReportsInputTemplate {
}
