/*
 * Forwards each broadcast it receives to OSService by starting the service with an intent that has
 * the same action.
 */
package com.cmcm.osvideo.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.osvideo.sdk.util.Logger;

/**
 * 将收到的广播转交给OSService处理
 *
 */
public class ActiveReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ActiveReportReceiver", "action:%s", intent.getAction());
        // A new explicit intent is built so the action reaches OSService unchanged, and the extras
        // are copied only when the bundle is non-null.
        Intent mIntent = new Intent(intent.getAction());
        mIntent.setClass(context, OSService.class);
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            mIntent.putExtras(bundle);
        }
        context.startService(mIntent);
    }
}
