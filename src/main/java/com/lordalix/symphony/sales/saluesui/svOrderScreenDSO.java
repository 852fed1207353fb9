package com.lordalix.symphony.sales.saluesui;

import com.lordalix.symphony.symphony.svOrderScreenSymphony;

/**
 * Geyser sale screen for DSO and PHO users; svOrderScreenSymphony raises its quantity cap to 100
 * for these types.
 */
public class svOrderScreenDSO extends svOrderScreenSymphony {
}
