package com.lordalix.symphony.servers;

import android.os.Messenger;

import java.util.List;

/**
 * Reads named books (e.g. "productlist_geyser", "storelocation_<month>_<year>") through
 * svServerPaths.SERVERCALLBACK_API, whose host "serverurl" replaces like every other URL
 * (svGoogleTokenServer.loadServerUrl). Blocking; same return codes as svGoogleTokenServer.
 */
public class svMobileServer
{
    /**
     * Rows of sheet in book that match query (list-feed or "Select * where ..." form) into headers
     * and the flat row-major values list. The last three arguments are not used.
     */
    public static int getDatafromServer(Messenger messenger, String book, String sheet, String query,
                                        List<String> headers, List<String> values,
                                        String order, boolean silent, String extra)
    {
        String url = svGoogleTokenServer.serverUrl(svServerPaths.SERVERCALLBACK_API);
        url = svGoogleTokenServer.param(url, "book", book);
        url = svGoogleTokenServer.param(url, "sheet", sheet);
        url = svGoogleTokenServer.param(url, "q", query == null ? null : query.trim());
        return svGoogleTokenServer.readSheet(url, headers, values, messenger);
    }
}
