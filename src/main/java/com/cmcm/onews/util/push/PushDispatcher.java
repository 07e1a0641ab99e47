package com.cmcm.onews.util.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.NotificationReport;
import com.cmcm.onews.sdk.NewsSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out a push command that reached the app. The data is a JSON object:
 * {"pushid": id, "pushtype": type, "showtype": n, "imgview": n, "news": {news item}}.
 * <ul>
 * <li>COMMAND_OPEN_NEWS (1): opens the pushed item's detail page as a push entry (":from" 4 with
 * the push extras the page reports).</li>
 * <li>COMMAND_LIST_NEWS (2): opens the app's main screen and reloads its lists.</li>
 * <li>COMMAND_STORE_NEWS (3): only keeps the item (e.g. for the lock-screen page).</li>
 * </ul>
 * Every command keeps the pushed item under its push type (PushUtils.getPushNews) and sends a
 * notification report with action 2 (received). Unknown commands and unreadable data do nothing.
 */
public class PushDispatcher {
    static final int COMMAND_OPEN_NEWS = 1;
    static final int COMMAND_LIST_NEWS = 2;
    static final int COMMAND_STORE_NEWS = 3;

    static final int ACTION_RECEIVED = 2;
    static final int FROM_PUSH = 4;
    private static final String DETAIL_ACTIVITY = "com.cmcm.onews.ui.NewsOnePageDetailActivity";

    /** True when the command was carried out. */
    public static boolean dispatch(Context context, int command, String data) {
        if (context == null || TextUtils.isEmpty(data)
                || (command != COMMAND_OPEN_NEWS && command != COMMAND_LIST_NEWS && command != COMMAND_STORE_NEWS)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            return false;
        }
        String pushId = json.optString("pushid");
        int pushType = json.optInt("pushtype");
        JSONObject newsJson = json.optJSONObject("news");
        NewsItem item = newsJson == null ? null : NewsItem.fromJson(newsJson);
        if (item == null && command != COMMAND_LIST_NEWS) {
            return false;
        }
        if (item != null) {
            PushUtils.savePushNews(pushType, item);
        }
        NotificationReport.reportPush(pushId, ACTION_RECEIVED, item == null ? "" : item.getContentId());

        Intent intent;
        if (command == COMMAND_OPEN_NEWS) {
            intent = detailIntent(context, item, json);
        } else if (command == COMMAND_LIST_NEWS) {
            intent = NewsSdk.INSTAMCE.getMainIntent();
            NewsSdk.INSTAMCE.onOpenFromPush();
            NewsSdk.INSTAMCE.prepareRefresh();
        } else {
            return true;
        }
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static Intent detailIntent(Context context, NewsItem item, JSONObject json) {
        Intent intent = new Intent();
        intent.setClassName(context, DETAIL_ACTIVITY);
        intent.putExtra(":news", item.toParcelable());
        intent.putExtra(":from", FROM_PUSH);
        Bundle bundle = new Bundle();
        bundle.putParcelable(":scenario", ONewsScenario.defaultScenario());
        intent.putExtra(":bundle", bundle);
        intent.putExtra(":pushid", json.optString("pushid"));
        intent.putExtra(":pushtype", (byte) json.optInt("pushtype"));
        intent.putExtra(":showtype", (byte) json.optInt("showtype"));
        intent.putExtra(":imgview", (byte) json.optInt("imgview"));
        return intent;
    }
}
