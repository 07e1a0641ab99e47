// Stands in for com.cm.kinfoc.KInfocClient of the outside report client. Each row is sent on one
// worker thread as an HTTP POST to <report host>/kinfoc/<table>, its fields form-encoded in the
// body. The report host is the news SDK's (NewsSdk.getReportHost()); a placeholder host in it is
// pointed at another server by the debug host setting (DebugConfig.localUrl).
package com.cm.kinfoc;

import android.util.Log;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DebugConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KInfocClient {
    private static final String TAG = "KInfocClient";
    private static final String PATH = "/kinfoc/";
    private static final KInfocClient INSTANCE = new KInfocClient();
    private static boolean debug = false;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static KInfocClient getInstance() {
        return INSTANCE;
    }

    /** Logs each row and each failure when on. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** Queues the row; its table name and fields are read now, so later changes are not sent. */
    public void send(InfocData data) {
        if (data == null) {
            return;
        }
        final String table = data.table();
        final Map<String, String> fields = data.getFields();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                post(table, fields);
            }
        });
    }

    /** Sends one row now, on the calling thread; true when the server took it. */
    boolean post(String table, Map<String, String> fields) {
        HttpURLConnection connection = null;
        try {
            String url = DebugConfig.getInstance().localUrl(reportHost() + PATH + URLEncoder.encode(table, "UTF-8"));
            byte[] body = encode(fields).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            if (debug) {
                Log.d(TAG, table + " " + fields + " -> " + status);
            }
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            if (debug) {
                Log.w(TAG, "report " + table + " failed: " + e);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String reportHost() {
        String host = NewsSdk.INSTAMCE.getReportHost();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static String encode(Map<String, String> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return text.toString();
    }
}
