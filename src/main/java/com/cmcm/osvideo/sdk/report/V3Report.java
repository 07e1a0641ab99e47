/*
 * Builds JSON report events for list exposure, clicks, playback, dislikes, shares and page dwell,
 * and posts them as URL-encoded JSON arrays through ReportRequest on the Volley queue. Item events
 * share one shape from buildItemJson and differ by act code and extra fields. reportList only
 * queues its events in pendingReports; they leave with the next sendBatch call, whatever its key,
 * placed ahead of that call's own event. Static lists keep the ids and scenarios already reported
 * for the life of the process, so repeats are dropped.
 */
package com.cmcm.osvideo.sdk.report;

import android.util.Log;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.util.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V3Report {

    /**
     * Item exposures awaiting the next batch; every access locks on the list itself.
     */
    private static final List pendingReports = new ArrayList();
    /**
     * Item ids already queued by reportList; never cleared, so each item is exposed at most once
     * per process.
     */
    private static final List reportedIds = new ArrayList();
    /**
     * Item ids with a click event already sent; a repeat click only flushes the queue.
     */
    private static final List clickedIds = new ArrayList();
    /**
     * Scenarios whose list-show event was sent; reportListShow fires once per scenario.
     */
    private static final List shownScenarios = new ArrayList();

    /**
     * When true, requests go to the fixed test endpoint instead of reportUrl; the flag is read on
     * the worker when the request is built, so a change affects requests not yet built.
     */
    public static boolean useTestServer = false;
    public static String reportUrl = "http://cr.m.videosdk.example/news/report?";

    public static void reportDwell(String scenario, String saasKey, long dwellSeconds) {
        Logger.debug("V3Report", "reportListDwell scenario:" + scenario + " dwell:" + dwellSeconds);
        JSONObject info = new JSONObject();
        try {
            info.put("act", "3");
            info.put("scenario", scenario);
            info.put("dwelltime", String.valueOf(dwellSeconds));
            // Event time is Unix seconds, stored as a string.
            info.put("eventtime", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
        }

        send(saasKey, info);
    }

    public static void reportList(String scenario, String key, List<? extends Item> feeds, long servertime, JSONObject refer, boolean directly) {
        if (feeds != null && !feeds.isEmpty()) {
            for (Item feed : feeds) {
                // Duplicate ids, within this list or from earlier calls, are skipped; a non-null
                // refer argument replaces the one buildItemJson derived from the subtitle.
                if (!reportedIds.contains(feed.getItemId())) {
                    reportedIds.add(feed.getItemId());
                    JSONObject feedJson = buildItemJson(scenario, "1", feed);
                    try {
                        feedJson.put("servertime", "" + servertime);
                        if (refer != null){
                            feedJson.put("refer", refer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    synchronized (pendingReports) {
                        pendingReports.add(feedJson);
                    }
                }
            }
            // Without directly, the queued events wait for some later report to carry them.
            if (directly) {
                send(key, null);
            }
        }
    }

    public static void reportItemClick(String scenario, String key, Item feed) {
        // Play is reported to InfocReporter on every click, before the duplicate check.
        InfocReporter.reportVideoPlay(ScenarioIdMapper.toScenarioId(scenario, null), feed);

        if (clickedIds.contains(feed.getItemId())) {
            // A repeat click adds no event; the call still flushes pending exposures, and sends
            // nothing if none are queued.
            send(key, null);
        } else {
            clickedIds.add(feed.getItemId());
            send(key, buildItemJson(scenario, "2", feed));
        }
    }

    public static void reportItemAction(String scenario, String key, FeedItem feed) {
        send(key, buildItemJson(scenario, "8", feed));
    }

    public static void reportDislike(String scenario, String key, FeedItem feed, JSONObject reason) {
        final JSONObject dislikeJson = buildItemJson(scenario, "7", feed);
        try {
            dislikeJson.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other reports, this one passes a callback, so the user sees a success or
        // failure toast; the toast is posted through ThreadManager queue 0 rather than made on the
        // delivery thread.
        sendBatch(key, dislikeJson, new ReportCallback() {
            @Override
            public void onResult(final boolean success) {
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoSDKManager.getInstance().getActivity(), success ? R.string.report_success : R.string.report_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public static void reportListCount(String scenario, String key, FeedItem feed, int listCount, int fromList) {
        JSONObject countJson = buildItemJson(scenario, "6", feed);
        try {
            countJson.put("count", listCount);
            countJson.put("fromList", fromList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        send(key, countJson);
    }

    public static void reportListShow(String scenario, String key) {
        // Sent once per scenario per process; later calls for a scenario already seen do nothing.
        if (!shownScenarios.contains(scenario)) {
            shownScenarios.add(scenario);
            if (SdkConfig.debug) {
                Log.d("V3Report", "reportListShow scenario:" + scenario);
            }

            JSONObject countJson = new JSONObject();
            try {
                countJson.put("act", "10");
                countJson.put("scenario", scenario);
                countJson.put("eventtime", String.valueOf(System.currentTimeMillis() / 1000));
            } catch (Exception ex) {
            }

            send(key, countJson);
        }
    }

    public static void reportVideoDwell(String key, Item feed, int timeSec, int completePercent, String statScene) {
        if (SdkConfig.debug) {
            Log.d("V3Report", String.format("reportVideoDwell timeSec:%d,completePercent:%d", timeSec, completePercent));
        }

        // Two events, act 4 with dwell seconds and act 5 with completion percent, go in one array
        // via sendArray, which does not drain pendingReports.
        JSONObject playJson = buildItemJson(statScene, "4", feed);
        try {
            playJson.put("dwelltime", timeSec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject completeJson = buildItemJson(statScene, "5", feed);
        try {
            completeJson.put("completeness", completePercent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray reportArray = new JSONArray();
        reportArray.put(playJson);
        reportArray.put(completeJson);
        sendArray(key, reportArray, null);
    }

    public static void reportVideoShare(String statScene, String key, FeedItem feed, String shareType) {
        Logger.debug("V3Report", "reportVideoShare shareType:" + shareType);
        JSONObject jo = buildItemJson(statScene, "9", feed);
        try {
            jo.put("sharetype", shareType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(key, jo);
    }

    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * refer is an object with type contentid and the subtitle as id when the item has a subtitle,
     * and an empty string otherwise; any exception is swallowed, leaving the fields set so far.
     */
    private static JSONObject buildItemJson(String scenario, String act, Item feed) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", act);
            object.put("scenario", scenario);
            object.put("contentid", feed.getItemId());
            object.put("ctype", emptyIfNull(feed.getItemType()));
            object.put("display", emptyIfNull(feed.getDisplayText()));
            object.put("eventtime", String.valueOf(System.currentTimeMillis() / 1000));

            if (feed.getSubtitle() != null) {
                JSONObject referObj = new JSONObject();
                referObj.put("type", "contentid");
                referObj.put("id", feed.getSubtitle());
                object.put("refer", referObj);
            } else {
                object.put("refer", "");
            }
            object.put("cpack", emptyIfNull(feed.getExtraPack()));
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * Key and json must already be URL-encoded: key k and json %5B%5D give upack=k&data=%5B%5D,
     * followed by the common parameters as BaseRequest returns them.
     */
    static String buildPostBody(String key, String json) {
        StringBuilder sb = new StringBuilder();
        sb.append("upack=").append(key).append("&data=").append(json).append(BaseRequest.getCommonParams());
        return sb.toString();
    }

    /**
     * Single-event send; a null feedJson just flushes pendingReports.
     */
    private static void send(String key, final JSONObject feedJson) {
        sendBatch(key, feedJson, null);
    }

    private static void sendArray(final String key, final JSONArray array, final ReportCallback callback) {
        if (array != null) {
            String encoded = null;
            // An empty array or a failed encoding leaves encoded null, so nothing is sent and the
            // callback is never called.
            if (array.length() > 0) {
                try {
                    encoded = URLEncoder.encode(array.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                }
                Logger.debug("V3Report", "report jsonArray:" + array);
            }
            if (encoded == null) {
                return;
            }
            final String jsonStr = encoded;
            // Key encoding and request building run as a task on ThreadManager queue 2, the same
            // path sendBatch uses.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    String encodeKey = "";
                    try {
                        if (key != null) {
                            encodeKey = URLEncoder.encode(key, "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e1) {
                    }
                    String url = useTestServer ? "http://test.cr.m.videosdk.example/news/report?" :
                            reportUrl;
                    ReportRequest request = new ReportRequest(url, callback, buildPostBody(encodeKey, jsonStr));
                    VolleyManager.getRequestQueue(VideoSDKManager.getApplication()).add(request);
                }
            });
        }
    }

    private static void sendBatch(final String key, final JSONObject report, final ReportCallback callback) {
        final List<JSONObject> reports;
        // The queue is copied and cleared under the lock before posting, so exposures added after
        // this point go to the following batch, not this one.
        synchronized (pendingReports) {
            if (pendingReports.size() > 0) {
                reports = new ArrayList<JSONObject>(pendingReports);
                pendingReports.clear();
            } else {
                reports = null;
            }
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // With no pending events and a null report there is nothing to send, and the
                // callback is not called.
                String jsonStr = encodeBatch(reports, report);
                if (jsonStr == null) {
                    return;
                }
                String encodeKey = "";
                try {
                    if (key != null) {
                        // A null key is sent as an empty upack value.
                        encodeKey = URLEncoder.encode(key, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e1) {
                }
                String url = useTestServer ? "http://test.cr.m.videosdk.example/news/report?" :
                        reportUrl;
                ReportRequest request = new ReportRequest(url, callback, buildPostBody(encodeKey, jsonStr));
                VolleyManager.getRequestQueue(VideoSDKManager.getApplication()).add(request);
            }
        });
    }

    /**
     * Pending events come first in their queued order and the single report last: two pending
     * events plus one report give an array of three at indices 0, 1 and 2, returned URL-encoded;
     * an empty array gives null.
     */
    static String encodeBatch(List<JSONObject> reports, JSONObject report) {
        JSONArray jsonArray = new JSONArray();

        if (reports != null) {
            for (int i = 0; i < reports.size(); i++) {
                try {
                    jsonArray.put(i, reports.get(i));
                } catch (JSONException e) {
                }
            }
        }

        if (report != null) {
            try {
                jsonArray.put(jsonArray.length(), report);
            } catch (JSONException e) {
            }
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            Logger.debug("V3Report", "report jsonArray:" + jsonArray);
            try {
                return URLEncoder.encode(jsonArray.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {

            }
        }

        return null;
    }
}
