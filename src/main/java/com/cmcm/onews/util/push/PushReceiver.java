package com.cmcm.onews.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.onews.sdk.NewsSdk;

/**
 * The app's receiving end of the push service. A push arrives as a broadcast of
 * "news.aggregator.food.action.PUSH" (the manifest's filter) with its command in the int extra
 * "command" and its data in the string extra "data" (the JSON that PushDispatcher reads); both go
 * to the news SDK's push handler.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsSdk.INSTAMCE.handlePush(context, intent.getIntExtra("command", 0), intent.getStringExtra("data"));
    }
}
