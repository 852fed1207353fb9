/*
 * An image-input screen that inherits everything from svReportsInputImageTemplate unchanged.
 */
package com.lordalix.symphony.vm;

import com.lordalix.symphony.template.svReportsInputImageTemplate;

public class svVMPhoto extends svReportsInputImageTemplate {
}
