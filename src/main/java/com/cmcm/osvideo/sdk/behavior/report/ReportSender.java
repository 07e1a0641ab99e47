/*
 * Report lines are built from the registered InfoProvider and SdkConfig, then either appended to
 * the queue file (enqueue) or posted together with everything already queued (sendNow, flush).
 * Every read and rewrite of the queue file happens under fileLock, so two threads appending at
 * once in this process cannot lose each other's lines. A post counts as sent only when the reply
 * is JSON with ret 0. Only then is the queue emptied and the provider's sent counter and timestamp
 * moved on. writeQueue also copies the queue length into PrefStore's stored count.
 */
package com.cmcm.osvideo.sdk.behavior.report;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.behavior.device.PathProvider;
import com.cmcm.osvideo.sdk.behavior.report.provider.InfoProvider;
import com.cmcm.osvideo.sdk.behavior.report.provider.PathHelper;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends behaviour reports to the report server. Each report is one line,
 * "model=&lt;model&gt;&amp;&lt;device fields&gt;&amp;&lt;report fields&gt;"; a POST carries
 * several lines. Queued reports wait in a file (PathProvider) until flush, and stay there when a
 * send fails. Runs on the caller's thread (the reporter's background queue).
 */
public class ReportSender {

    static final String REPORT_URL = "http://report.example/behavior/report";

    private static ReportSender instance;

    /**
     * Held around every read-modify-write of the queue file, so a send and an enqueue never
     * interleave on it.
     */
    private final Object fileLock = new Object();

    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    private static InfoProvider info() {
        return InfoProvider.getInstance();
    }

    /** Null when reporting is off, tracking is refused, or no provider is registered. */
    String buildLine(String model, String data) {
        InfoProvider info = info();
        if (info == null || !info.isEnabled() || !info.isAllowed(true)) {
            return null;
        }
        // Leading '&' characters are stripped so that exactly one separator joins the fields. For
        // example, data "&&a=1" becomes "a=1" and the line ends "...&test=0&a=1"; null or empty
        // data adds nothing after test.
        String fields = data == null ? "" : data;
        while (fields.startsWith("&")) {
            fields = fields.substring(1);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("model=").append(model);
        sb.append("&product=").append(info.getProductName());
        // A null product id is sent as an empty pid rather than the text "null".
        sb.append("&pid=").append(SdkConfig.productId == null ? "" : SdkConfig.productId);
        sb.append("&uuid=").append(info.getDeviceIdentifier());
        sb.append("&did=").append(info.getOrCreateDeviceId());
        sb.append("&osv=").append(info.getSdkVersion());
        sb.append("&cfg=").append(ConfigStore.get());
        sb.append("&test=").append(info.isTestMode() ? 1 : 0);
        if (fields.length() > 0) {
            sb.append('&').append(fields);
        }
        // Newlines become spaces because the queue file and the POST body both split reports on
        // '\n'; a stray newline would cut one report into two lines.
        return sb.toString().replace('\n', ' ');
    }

    /** Sends one report at once, together with any queued ones. */
    public void sendNow(String model, String data) {
        String line = buildLine(model, data);
        if (line == null) {
            return;
        }
        // The new line is posted together with the queued lines. On failure all of them, the new
        // one included, are written back for a later flush, so nothing is lost.
        synchronized (fileLock) {
            List<String> lines = readQueue();
            lines.add(line);
            if (post(lines)) {
                writeQueue(new ArrayList<String>());
            } else {
                writeQueue(lines);
            }
        }
    }

    /** Queues one report for the next flush. */
    public void enqueue(String model, String data) {
        String line = buildLine(model, data);
        if (line == null) {
            return;
        }
        synchronized (fileLock) {
            List<String> lines = readQueue();
            lines.add(line);
            writeQueue(lines);
        }
    }

    /** Sends every queued report; they stay queued if the send fails. */
    public void flush() {
        // On failure nothing is rewritten, so the file stays exactly as it was read.
        synchronized (fileLock) {
            List<String> lines = readQueue();
            if (lines.isEmpty()) {
                return;
            }
            if (post(lines)) {
                writeQueue(new ArrayList<String>());
            }
        }
    }

    /** True when the server answered ret 0. */
    boolean post(List<String> lines) {
        // An empty list counts as success without making any request.
        if (lines.isEmpty()) {
            return true;
        }
        // Each line ends with '\n', the last one included, and the body is sent as UTF-8. An
        // IOException is treated the same as no reply.
        StringBuilder body = new StringBuilder();
        for (String line : lines) {
            body.append(line).append('\n');
        }
        String reply;
        try {
            reply = NetworkUtils.postData(SdkConfig.localUrl(REPORT_URL), body.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            reply = null;
        }
        boolean ok = false;
        if (reply != null) {
            try {
                // A reply that is not JSON, or has no ret (read as -1), counts as a failure.
                ok = new JSONObject(reply).optInt("ret", -1) == 0;
            } catch (Exception e) {
                ok = false;
            }
        }
        InfoProvider info = info();
        if (ok && info != null) {
            info.setTimestamp(System.currentTimeMillis());
            // The counter grows by the number of lines in this post. For example, 3 queued lines
            // plus 1 new one add 4.
            info.setInt(info.getInt() + lines.size());
        }
        Logger.debug("ReportSender", "sent %d reports: %s", lines.size(), ok);
        return ok;
    }

    private File queueFile() {
        PathProvider provider = PathHelper.get();
        return provider == null ? null : provider.getQueueFile();
    }

    /**
     * Blank lines are skipped. A missing file or an unregistered path provider gives an empty
     * list, and a read error keeps the lines read before it.
     */
    List<String> readQueue() {
        List<String> lines = new ArrayList<>();
        File file = queueFile();
        if (file == null || !file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            Logger.error("ReportSender", "queue not readable", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return lines;
    }

    void writeQueue(List<String> lines) {
        File file = queueFile();
        if (file == null) {
            return;
        }
        // An empty list deletes the file instead of leaving an empty one, so "no file" means
        // "nothing queued".
        if (lines.isEmpty()) {
            file.delete();
        } else {
            Writer writer = null;
            try {
                file.getParentFile().mkdirs();
                writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                for (String line : lines) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException e) {
                Logger.error("ReportSender", "queue not written", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The stored count is set to the size of the list passed in, so after a successful post it
        // becomes 0.
        InfoProvider info = info();
        if (info != null && info.getApplication() != null) {
            com.cmcm.osvideo.sdk.behavior.device.PrefStore.getInstance(info.getApplication()).setStoredCount(lines.size());
        }
    }
}
