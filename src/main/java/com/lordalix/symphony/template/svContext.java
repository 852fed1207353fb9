package com.lordalix.symphony.template;

/**
 * Host activity of the sales analytics tabs. svDataLoader reports the end of a load here, on the
 * UI thread.
 */
public class svContext extends svUITemplate {

    /** Called by svDataLoader when its load ends; status is the server's return code. */
    protected void loadCompleted(int status) {
    }
}
