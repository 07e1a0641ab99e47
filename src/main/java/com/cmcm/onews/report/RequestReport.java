package com.cmcm.onews.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of one image request: HTTP status, bytes, network time and host, or a failure.
 * Requests are not sent one by one: flush() sends one row per host with the number of requests,
 * failures, bytes and the average network time of those finished since the last flush.
 */
public class RequestReport extends NewsReport {
    private static final List<RequestReport> pending = new ArrayList<RequestReport>();

    private int status;
    private int contentLength;
    private int networkTimeMs;
    private String host = "";
    private boolean failed;

    public RequestReport() {
        super("newsrepublicus_request");
        synchronized (pending) {
            pending.add(this);
        }
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "request";
    }

    @Override
    public void reset() {
        set("host", "");
        set("requests", 0);
        set("failures", 0);
        set("bytes", 0);
        set("avgtime", 0);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setNetworkTimeMs(int networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }

    public void markFailed() {
        failed = true;
    }

    private boolean isFailed() {
        return failed || status >= 400;
    }

    /** Sends the rows of the requests finished since the last flush, one per host. */
    public static void flush() {
        List<RequestReport> done;
        synchronized (pending) {
            done = new ArrayList<RequestReport>();
            for (Iterator<RequestReport> it = pending.iterator(); it.hasNext(); ) {
                RequestReport request = it.next();
                // a request still loading (status 0, or the placeholder 1) waits for the next flush
                if (request.failed || request.status > 1) {
                    done.add(request);
                    it.remove();
                }
            }
        }
        Map<String, List<RequestReport>> byHost = new LinkedHashMap<String, List<RequestReport>>();
        for (RequestReport request : done) {
            String key = TextUtils.isEmpty(request.host) ? "" : request.host;
            List<RequestReport> list = byHost.get(key);
            if (list == null) {
                list = new ArrayList<RequestReport>();
                byHost.put(key, list);
            }
            list.add(request);
        }
        for (Map.Entry<String, List<RequestReport>> entry : byHost.entrySet()) {
            int failures = 0;
            int bytes = 0;
            long time = 0;
            for (RequestReport request : entry.getValue()) {
                failures += request.isFailed() ? 1 : 0;
                bytes += request.contentLength;
                time += request.networkTimeMs;
            }
            RequestReport row = new RequestReport();
            synchronized (pending) {
                pending.remove(row);
            }
            row.set("host", entry.getKey());
            row.set("requests", entry.getValue().size());
            row.set("failures", failures);
            row.set("bytes", bytes);
            row.set("avgtime", (int) (time / entry.getValue().size()));
            row.report();
        }
    }
}
