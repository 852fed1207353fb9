package com.lordalix.symphony.svHelpers;

import java.io.File;

/** Path prefixes of the sales report caches, in the temp folder (the app cache dir on Android). */
public class svCacheHelper {

    private static String prefix(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name).getPath();
    }

    public static String getSalesZoneCache() {
        return prefix("saleszone");
    }

    public static String getSalesTradeCache() {
        return prefix("salestrade");
    }

    public static String getSalesHeirCache() {
        return prefix("salesheir");
    }
}
