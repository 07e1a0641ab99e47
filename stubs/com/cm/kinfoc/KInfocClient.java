// Stands in for com.cm.kinfoc.KInfocClient of the outside report client. Each row is sent on one
// worker thread as an HTTP POST to <report host>/kinfoc/<table>, its fields form-encoded in the
// body. The report host is the news SDK's (NewsSdk.getReportHost()); a placeholder host in it is
// pointed at another server by the debug host setting (DebugConfig.localUrl).
package com.cm.kinfoc;

import android.util.Log;

import com.cmcm.onews.http.HttpRequestHelper;
import com.cmcm.onews.sdk.NewsSdk;

import java.io.UnsupportedEncodingException;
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
        HttpRequestHelper.Response response;
        try {
            response = HttpRequestHelper.post(reportHost() + PATH + URLEncoder.encode(table, "UTF-8"), fields);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        if (debug) {
            Log.d(TAG, table + " " + fields + " -> " + (response.isSuccess() ? "sent" : "failed: " + response.getException()));
        }
        return response.isSuccess();
    }

    private static String reportHost() {
        String host = NewsSdk.INSTAMCE.getReportHost();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
