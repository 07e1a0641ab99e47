package com.cmcm.onews.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.onews.model.ONewsScenario;

import com.cmcm.onews.http.HttpRequestHelper;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one news action report: named values (put) and arrays of events (putData) in one form
 * POST to the report url of its ReportConfig, with "act" naming the kind of report and "pid"
 * the product. The values are taken when a send method is called; the request itself runs on a
 * background thread, in the order the reports were sent.
 */
public class ReportSender {
    private static final String TAG = "ReportSender";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final ReportConfig config;
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, JSONArray> data = new LinkedHashMap<String, JSONArray>();

    public ReportSender(ReportConfig config) {
        this.config = config == null ? ReportConfig.getDefault() : config;
    }

    /** Sets a value of the report; a null value is sent as "". */
    public void put(String name, String value) {
        values.put(name, value == null ? "" : value);
    }

    /** Adds the events to the array under the name, after those added before. */
    public void putData(String name, ReportData[] events) {
        JSONArray array = data.get(name);
        if (array == null) {
            array = new JSONArray();
            data.put(name, array);
        }
        if (events != null) {
            for (ReportData event : events) {
                if (event != null) {
                    array.put(event.toJson());
                }
            }
        }
    }

    public void send(Context context) {
        submit("action");
    }

    /** Items shown in the scenario; itemIds (may be null) are the ids of the items reported. */
    public void sendShows(Context context, ONewsScenario scenario, List<String> itemIds) {
        putScenario(scenario, itemIds);
        submit("show");
    }

    public void sendClicks(Context context, ONewsScenario scenario, List<String> itemIds) {
        putScenario(scenario, itemIds);
        submit("click");
    }

    public void sendChannelShows(Context context, ONewsScenario scenario) {
        putScenario(scenario, null);
        submit("channel_show");
    }

    public void sendChannelClicks(Context context, ONewsScenario scenario) {
        putScenario(scenario, null);
        submit("channel_click");
    }

    /**
     * A vote on a card or a detail page: action 1 for up, 2 for down; source 1 for a list card,
     * 2 for the detail page.
     */
    public static void send(int action, int source) {
        ReportSender sender = new ReportSender(ReportConfig.getDefault());
        sender.putData("data", new ReportData[]{new ReportData().put("action", action).put("source", source)});
        sender.submit("vote");
    }

    private void putScenario(ONewsScenario scenario, List<String> itemIds) {
        if (scenario != null) {
            put("scenario", scenario.getKey());
        }
        if (itemIds != null) {
            put("ids", TextUtils.join(",", itemIds));
        }
    }

    private void submit(String act) {
        final Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("act", act);
        form.put("pid", config.getProductId());
        form.putAll(values);
        for (Map.Entry<String, JSONArray> entry : data.entrySet()) {
            form.put(entry.getKey(), entry.getValue().toString());
        }
        final String url = config.getUrl();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestHelper.Response response = HttpRequestHelper.post(url, form);
                if (!response.isSuccess()) {
                    Log.w(TAG, "report " + form.get("act") + " failed: " + response.getException());
                }
            }
        });
    }
}
