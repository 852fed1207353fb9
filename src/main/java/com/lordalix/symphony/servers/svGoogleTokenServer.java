package com.lordalix.symphony.servers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes spreadsheet rows over HTTP. Every call blocks, so callers run it on a worker
 * thread. Return codes: 1 data/done, 2 no rows, 0 no connection, 3 failure.
 *
 * Wire protocol (shared with the stand-in service in stubs/):
 * - a sheet is addressed by its list-feed URL (spreadsheet key, worksheet number) plus an optional
 *   "sheet" parameter naming the sheet; named books go through svServerPaths.SERVERCALLBACK_API
 *   with "book" and "sheet" parameters;
 * - GET with an optional "q" (list-feed or "Select * where ..." query) answers CSV text, first line
 *   the headers, then the matching rows;
 * - POST form-encoded "action" (insert or update) with repeated "name"/"value" pairs, "rows"
 *   (comma-separated sheet row numbers) or "q" plus "insert" (true: insert when nothing matched);
 * - files are POSTed raw to UPLOAD_URL with a "name" parameter; the answer is the link to them.
 */
public class svGoogleTokenServer
{
    static final int NOCONNECTION = 0;
    static final int DONE = 1;
    static final int NOROWS = 2;
    static final int FAILED = 3;

    static final String UPLOAD_URL = "https://www.googleapis.com/upload/drive/v3/files";

    /** Scheme and host(+port) that replace those of every URL when set ("serverurl"). */
    static String gServerUrl = null;

    private Activity mActivity;
    private Messenger mMessenger;

    public svGoogleTokenServer(Activity a, Messenger m)
    {
        mActivity = a;
        mMessenger = m;
        if (a != null)
            loadServerUrl(a);
    }

    /** Reads the preference "serverurl" into the static every call uses. */
    public static void loadServerUrl(Context c)
    {
        SharedPreferences pref = c.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
        gServerUrl = pref.getString("serverurl", null);
    }

    /** List-feed query ("col=value and col2=\"value\""); sheet "" = the URL's worksheet. */
    public int getDatafromServer(String url, String query, List<String> headers, List<String> values,
                                 String sheet, boolean silent)
    {
        return readSheet(sheetUrl(url, sheet, query), headers, values, mMessenger);
    }

    /** "Select * where A='x' AND B>2" on column letters, in the named sheet. */
    public int getDatafromServerQ(String url, String query, List<String> headers, List<String> values,
                                  String sheet)
    {
        return readSheet(sheetUrl(url, sheet, query), headers, values, mMessenger);
    }

    /** Appends one row to the URL's worksheet. The query is not used by an insert. */
    public int insertDataInServer(String url, String query, List<String> names, List<String> values)
    {
        return insertRow(url, "", names, values);
    }

    /** Appends one row to the named sheet. lastRow is not used. */
    public int insertDataInServer(String url, String lastRow, List<String> names, List<? super String> values,
                                  String sheet)
    {
        return insertRow(url, sheet, names, values);
    }

    public int insertDataInServerV4(String url, String lastRow, List<String> names, List<String> values,
                                    String sheet)
    {
        return insertRow(url, sheet, names, values);
    }

    /** Sets the named cells in the rows the list-feed query matches; inserts a row when none does. */
    public int updateInsertDataOnServer(String url, String query, List<String> names, List<String> values,
                                        List<String> inputRange)
    {
        List<String> form = new ArrayList<String>();
        form.add("action"); form.add("update");
        form.add("q"); form.add(query == null ? "" : query);
        form.add("insert"); form.add("true");
        addPairs(form, names, values);
        return post(sheetUrl(url, "", null), form);
    }

    /** Sets the named cells in the given sheet rows (header row = 1). ranges is not used. */
    public int updateDataOnServerv4(String url, int[] rows, List<String> names, List<String> values,
                                    List<String> ranges, String sheet)
    {
        StringBuilder rowList = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            if (i > 0)
                rowList.append(',');
            rowList.append(rows[i]);
        }
        List<String> form = new ArrayList<String>();
        form.add("action"); form.add("update");
        form.add("rows"); form.add(rowList.toString());
        addPairs(form, names, values);
        return post(sheetUrl(url, sheet, null), form);
    }

    /**
     * Uploads every file, puts its link under the column its file type names and inserts the row.
     * maxSize is not used (files are sent as they are); folder prefixes the uploaded file names.
     */
    public int setPhotoOnServer(String url, String query, List<String> filePaths, List<String> fileTypes,
                                int maxSize, String folder, List<String> names, List<String> values)
    {
        List<String> allNames = new ArrayList<String>(names);
        List<String> allValues = new ArrayList<String>(values);
        for (int i = 0; i < filePaths.size(); i++) {
            String path = filePaths.get(i);
            byte[] data;
            try {
                data = readFile(path);
            } catch (IOException e) {
                return FAILED;
            }
            sendStatus("Uploading " + fileTypes.get(i) + "..");
            String link;
            try {
                link = upload(data, folder + "_" + new File(path).getName());
            } catch (IOException e) {
                return NOCONNECTION;
            }
            if (link == null)
                return FAILED;
            allNames.add(fileTypes.get(i));
            allValues.add(link);
        }
        return insertRow(url, "", allNames, allValues);
    }

    /** Uploads one file; returns the link the service answers, or null on failure. */
    public String uploadFile(String filePath, String fileName)
    {
        try {
            sendStatus("Uploading " + fileName + "..");
            return upload(readFile(filePath), fileName);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- shared with svMobileServer ----

    /** The URL with scheme and host replaced by "serverurl" when that is set. */
    static String serverUrl(String url)
    {
        String base = gServerUrl;
        if (base == null || base.trim().length() == 0)
            return url;
        base = base.trim();
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        try {
            return base + new URL(url).getFile();
        } catch (IOException e) {
            return url;
        }
    }

    /** GETs CSV rows into headers and the flat row-major values list. */
    static int readSheet(String url, List<String> headers, List<String> values, Messenger messenger)
    {
        sendStatus(messenger, "Connecting to server..");
        String text;
        try {
            HttpURLConnection con = open(url);
            if (con.getResponseCode() != 200) {
                con.disconnect();
                return FAILED;
            }
            text = new String(readAll(con.getInputStream()), "UTF-8");
            con.disconnect();
        } catch (IOException e) {
            return NOCONNECTION;
        }
        List<List<String>> rows = parseCsv(text);
        headers.clear();
        values.clear();
        if (rows.isEmpty())
            return NOROWS;
        headers.addAll(rows.get(0));
        int n = headers.size();
        for (int r = 1; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            for (int c = 0; c < n; c++)
                values.add(c < row.size() ? row.get(c) : "");
        }
        sendStatus(messenger, "Data received.");
        return rows.size() > 1 ? DONE : NOROWS;
    }

    static String param(String url, String name, String value)
    {
        if (value == null || value.length() == 0)
            return url;
        try {
            return url + (url.indexOf('?') < 0 ? "?" : "&") + name + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    static void sendStatus(Messenger messenger, String text)
    {
        if (messenger == null)
            return;
        try {
            Message msg = Message.obtain();
            msg.arg1 = 1;
            Bundle data = new Bundle();
            data.putString("message", text);
            msg.setData(data);
            messenger.send(msg);
        } catch (Exception e) {
            // the screen is gone; nothing to tell
        }
    }

    // ---- internals ----

    private void sendStatus(String text)
    {
        sendStatus(mMessenger, text);
    }

    private static String sheetUrl(String url, String sheet, String query)
    {
        return param(param(serverUrl(url), "sheet", sheet), "q", query == null ? null : query.trim());
    }

    private int insertRow(String url, String sheet, List<String> names, List<?> values)
    {
        List<String> form = new ArrayList<String>();
        form.add("action"); form.add("insert");
        addPairs(form, names, values);
        return post(sheetUrl(url, sheet, null), form);
    }

    /** Names and values pair by index; values beyond the names are not sent. */
    private static void addPairs(List<String> form, List<String> names, List<?> values)
    {
        for (int i = 0; i < names.size(); i++) {
            Object v = i < values.size() ? values.get(i) : null;
            form.add("name"); form.add(names.get(i));
            form.add("value"); form.add(v == null ? "" : v.toString());
        }
    }

    private int post(String url, List<String> form)
    {
        sendStatus("Connecting to server..");
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.size(); i += 2) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(form.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(form.get(i + 1), "UTF-8"));
            }
            HttpURLConnection con = open(url);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = con.getResponseCode();
            con.disconnect();
            if (code != 200)
                return FAILED;
        } catch (IOException e) {
            return NOCONNECTION;
        }
        sendStatus("Data updated on server.");
        return DONE;
    }

    private static String upload(byte[] data, String fileName) throws IOException
    {
        HttpURLConnection con = open(param(serverUrl(UPLOAD_URL), "name", fileName));
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = con.getOutputStream();
        out.write(data);
        out.close();
        if (con.getResponseCode() != 200) {
            con.disconnect();
            return null;
        }
        String link = new String(readAll(con.getInputStream()), "UTF-8").trim();
        con.disconnect();
        return link.length() == 0 ? null : link;
    }

    private static HttpURLConnection open(String url) throws IOException
    {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setUseCaches(false);
        return con;
    }

    private static byte[] readFile(String path) throws IOException
    {
        InputStream in = new FileInputStream(path);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** CSV as the service writes it: "," separated, cells with , " or line breaks quoted. */
    static List<List<String>> parseCsv(String text)
    {
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> row = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"') {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
                any = true;
            } else if (ch == ',') {
                row.add(cell.toString());
                cell.setLength(0);
                any = true;
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                    i++;
                row.add(cell.toString());
                rows.add(row);
                row = new ArrayList<String>();
                cell.setLength(0);
                any = false;
            } else {
                cell.append(ch);
                any = true;
            }
        }
        if (any || cell.length() > 0) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }
}
