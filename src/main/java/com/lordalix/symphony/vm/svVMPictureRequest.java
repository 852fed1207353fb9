/*
 * An input screen whose behaviour comes entirely from svTemplatizedInputThemed, with no overrides.
 */
package com.lordalix.symphony.vm;

import com.lordalix.symphony.template.svTemplatizedInputThemed;

public class svVMPictureRequest extends svTemplatizedInputThemed {
}
