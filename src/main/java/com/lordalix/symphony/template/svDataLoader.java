/*
 * loadData runs on a new thread: it fills local lists from the cache file, or else from
 * svGoogleTokenServer, writing the cache only on status 1. It then posts to the UI thread, which
 * copies the lists into mHeaders/mValues and calls loadCompleted. The cache holds two serialized
 * lists, headers then values, and the two static helpers are also used by other screens. Each call
 * starts its own thread, so overlapping calls finish in any order.
 */
package com.lordalix.symphony.template;

import com.lordalix.symphony.servers.svGoogleTokenServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one sheet for an svContext on a worker thread: from the cache file when it exists, else
 * from the server (and then writes the cache). mHeaders/mValues are replaced on the UI thread
 * right before svContext.loadCompleted(status).
 */
public class svDataLoader {
    private svContext mContext;
    /**
     * Refilled in place with clear and addAll, so references to these lists held elsewhere see the
     * new data.
     */
    public List<String> mHeaders = new ArrayList<>();
    public List<String> mValues = new ArrayList<>();

    public svDataLoader(svContext c) {
        mContext = c;
    }

    public void loadData(final String url, final String query, final String cacheFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> headers = new ArrayList<>();
                final List<String> values = new ArrayList<>();
                int status;
                // A readable cache counts as status 1 and skips the server; nothing here checks
                // the file's age.
                if (readCache(cacheFile, headers, values)) {
                    status = 1;
                } else {
                    status = new svGoogleTokenServer(mContext, null)
                            .getDatafromServer(url, query, headers, values, "", false);
                    // Only a successful load is cached, so "no data" and failures are asked again
                    // next time.
                    if (status == 1)
                        writeCache(cacheFile, headers, values);
                }
                final int result = status;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so UI code never sees these lists half-filled.
                        mHeaders.clear();
                        mHeaders.addAll(headers);
                        mValues.clear();
                        mValues.addAll(values);
                        mContext.loadCompleted(result);
                    }
                });
            }
        }).start();
    }

    /** Reads a cache written by writeCache; false when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    static boolean readCache(String path, List<String> headers, List<String> values) {
        // A null or empty path turns caching off.
        if (path == null || path.length() == 0 || !new File(path).isFile())
            return false;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Must read in the same order writeCache writes; a wrong object type throws
            // ClassCastException, caught below as a miss.
            List<String> h = (List<String>) in.readObject();
            List<String> v = (List<String>) in.readObject();
            // The caller's lists change only after both reads succeed, so a broken file leaves
            // them as they were.
            headers.clear();
            headers.addAll(h);
            values.clear();
            values.addAll(v);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void writeCache(String path, List<String> headers, List<String> values) {
        if (path == null || path.length() == 0)
            return;
        File f = new File(path);
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // and the catch runs.
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            // Copying into ArrayList makes the object serializable whatever list type the caller
            // passed.
            out.writeObject(new ArrayList<>(headers));
            out.writeObject(new ArrayList<>(values));
        } catch (Exception e) {
            // Removes a partly written file so the next load goes to the server instead.
            f.delete();
        }
    }
}
