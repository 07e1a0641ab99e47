/*
 * Runs as a short-lived started service that maps each incoming intent action to a type code and
 * does the matching SDK work: flushing queued behaviour data, notifying the SDK manager of a
 * finish or event, or reporting a stay time. onStartCommand first makes sure SdkConfig has a
 * product id, then dispatches through handleAction. Every call reschedules a self-stop one minute
 * later, so the service lives until a minute after its most recent command. ActiveReportReceiver
 * forwards broadcasts here, and sendBatchReport lets callers request a flush.
 */
package com.cmcm.osvideo.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;

public class OSService extends Service {
    private static final String TAG = OSService.class.getSimpleName();

    /**
     * Static, so the last seen network type carries over between service instances in the same
     * process. The value -1 means nothing has been seen yet, so a first observation of type 1
     * counts as a change and triggers a flush.
     */
    private static int lastNetworkType = -1;

    /**
     * Posted on handler 3 to stop the service; onStartCommand removes it before reposting it and
     * onDestroy removes it on teardown, so only the latest schedule is pending.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final int TYPE_ACTIVE = 1;

    private static final int TYPE_NETWORK_CHANGE = 2;

    private static final int TYPE_MAIN = 3;

    public static final int TYPE_ALARM = 4;

    public static final int TYPE_OTHERS = 5;

    public static final int TYPE_PUSH_DELETE = 6;

    public static final int TYPE_VIDEOSDK_ACTIVE = 7;

    private static final int TYPE_BATCH_REPORT = 8;

    public static final int TYPE_STAYTIME_REPORT = 9;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // When no product id is configured yet, the SDK is set up with a fixed id and this
        // service's Application before handleAction calls into VideoSDKManager and
        // UserBehaviorManager.
        SdkConfig.init();
        if (TextUtils.isEmpty(SdkConfig.productId)) {
            VideoSDKManager.setProductId("142");
            VideoSDKManager.setApplication(getApplication());
            UserBehaviorManager.init();
        }
        // The pending stop is cancelled first and reposted in finally, so each command, including
        // one whose handling throws, pushes the stop to 60 s after itself; an exception is
        // swallowed and the result is still START_NOT_STICKY.
        ThreadManager.getHandler(3).removeCallbacks(stopRunnable);
        try {
            handleAction(intent);
        } catch (Throwable e) {
            return Service.START_NOT_STICKY;
        } finally {
            ThreadManager.postDelayed(3, stopRunnable, 60 * 1000L);//1分钟后停止
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadManager.getHandler(3).removeCallbacks(stopRunnable);
    }

    /**
     * Returns the resolved type; a null intent or an unrecognised action stays TYPE_OTHERS.
     * TYPE_ACTIVE, TYPE_MAIN, TYPE_ALARM and TYPE_OTHERS all take the default branch, which only
     * calls notifyFinish.
     */
    private int handleAction(final Intent intent) {
        int actionType = TYPE_OTHERS;
        final String actionString = intent == null ? null : intent.getAction();
        Logger.debug("OSService", "actionString:%s", actionString);
        if (Intent.ACTION_USER_PRESENT.equals(actionString)) {
            actionType = TYPE_ACTIVE;
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)) {
            actionType = TYPE_NETWORK_CHANGE;
        } else if ("com.cmcm.osvideo.sdk.service.OSService.ACTION_MAIN".equals(actionString)) {
            actionType = TYPE_MAIN;
        } else if ("com.cmcm.osvideo.sdk.service.OSService.ACTION_ALARM".equals(actionString)) {
            actionType = TYPE_ALARM;
        } else if ("com.cmcm.osvideo.sdk.action.ACTIVE".equals(actionString)) {
            actionType = TYPE_VIDEOSDK_ACTIVE;

        } else if ("com.cmcm.osvideo.sdk.action.PUSH.DELETE".equals(actionString)) {
            actionType = TYPE_PUSH_DELETE;
        } else if ("com.cmcm.osvideo.sdk.service.OSService.ACTION_BATCH_REPORT".equals(actionString)) {
            actionType = TYPE_BATCH_REPORT;
        } else if ("com.cmcm.osvideo.sdk.service.OSService.ACTION_STAYTIME_REPORT".equals(actionString)) {
            actionType = TYPE_STAYTIME_REPORT;
        }
        switch (actionType) {
            case TYPE_NETWORK_CHANGE:
                int networkType = NetworkUtils.getNetworkType(OSService.this);
                // Flushes only on a transition into type 1: for example, last -1 or 0 and now 1
                // flushes, but 1 followed by 1 does not, so repeated connectivity broadcasts do
                // not resend data.
                if (lastNetworkType != 1 && networkType == 1) {
                    // 数据上行
                    UserBehaviorManager.flush();
                }
                lastNetworkType = networkType;
                VideoSDKManager.getInstance().notifyFinish();

                break;
            case TYPE_VIDEOSDK_ACTIVE:
                VideoSDKManager.getInstance().notifyFinish();

                break;
            case TYPE_PUSH_DELETE:
                //用于响应删除push消息事件，通知上报
                String scenario = intent.getStringExtra(VideoSDKManager.getInstance().getTag());
                VideoSDKManager.getInstance().notifyEvent(scenario);
                break;
            case TYPE_BATCH_REPORT:
                //批量上报事件
                UserBehaviorManager.flush();
                break;
            case TYPE_STAYTIME_REPORT:
                //停留时长上报
                long staytime = intent.getLongExtra("staytime", 0);
                if (staytime > 0) {
                    UserBehaviorManager.report(true, "videogb_staytime_session",
                            "staytime", String.valueOf(staytime));
                }
                break;
            default:
                VideoSDKManager.getInstance().notifyFinish();

                break;
        }
        return actionType;
    }

    /**
     * 批量上报
     */
    public static void sendBatchReport(Context context) {
        // An explicit intent with the batch-report action, which handleAction maps to
        // TYPE_BATCH_REPORT and a UserBehaviorManager flush.
        Intent intent = new Intent("com.cmcm.osvideo.sdk.service.OSService.ACTION_BATCH_REPORT");
        intent.setClass(context, OSService.class);
        context.startService(intent);
    }

}
