/*
 * Gives video players their Android plumbing: one receiver for connectivity and screen broadcasts,
 * audio focus, and a screen wake lock. It also declares the playback, view and item operations
 * that a concrete player must supply. The receiver hands each broadcast action to one abstract
 * hook (checkNetworkChange, onScreenOn, onScreenOff, onUserPresent), so those hooks fire from
 * broadcasts only between registerReceivers and unregisterReceivers. Audio focus and the wake lock
 * each have a matching acquire and release method that subclasses call around playback.
 */
package com.cmcm.osvideo.sdk.player.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.model.PlayerState;

/**
 * 播放器基础类：广播、音频焦点、唤醒锁及播放器的抽象操作
 */

public abstract class BasePlayer implements
        PlayerCallback {

    public Context context;

    protected int currentState;

    /**
     * 广播接收器（网络，屏幕状态）
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Compares the action against the four actions that registerReceivers adds; any other
        // action falls through every branch and is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                checkNetworkChange();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                onUserPresent();
            }
        }
    };

    protected PowerManager.WakeLock wakeLock;

    protected AudioManager audioManager;

    public BasePlayer(Context context) {
        this.context = context;
        // The AudioManager is taken from the application context rather than the Context passed
        // in.
        audioManager = (AudioManager) this.context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 注册网络及屏幕广播
     */
    public void registerReceivers() {
        // Any exception here is printed and swallowed, so a failed registration leaves the
        // receiver silent without telling the caller.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);

            context.registerReceiver(networkReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册广播
     */
    public void unregisterReceivers() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch turns a call without a matching registerReceivers, or a second
            // call, into a printed stack trace.
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求音频焦点
     */
    public void requestAudioFocus() {
        // The audio focus API exists only from API level 8, so on older systems this does nothing.
        // The null listener means no focus-change callbacks arrive, and focus is asked as a
        // transient gain on the music stream.
        if (Build.VERSION.SDK_INT >= 8) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 取消请求
     */
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 8) {
            // Abandons with the same null listener that requestAudioFocus passed.
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 获取唤醒锁
     */
    public void acquireWakeLock() {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Each call builds and acquires a new lock and stores it in wakeLock. releaseWakeLock
            // then releases only the lock stored most recently. SCREEN_BRIGHT keeps the screen on
            // and bright, and ON_AFTER_RELEASE keeps it lit a little longer after release.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "videoPlayer");
            // Acquired with no timeout, so the lock is held until releaseWakeLock runs.
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放唤醒锁
     */
    public void releaseWakeLock() {
        // Skips when no lock was ever created. Releasing a lock that is already fully released
        // throws a RuntimeException, which the catch absorbs.
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void setState(PlayerState state);

    public abstract void checkNetworkChange();

    public abstract void onScreenOn();

    public abstract void onScreenOff();

    public abstract void onUserPresent();

    public abstract void onPrepare();

    public abstract void onPause2();

    public abstract void onDestroy();

    protected abstract void loadVideo(FeedItem item);

    public abstract void onPlayStart();

    public abstract void onPlayStop();

    public abstract void onComplete();

    public abstract void bindPlayer(Object param1, Object param2);

    public abstract void setMuted(boolean muted);

    public abstract void stop();

    public abstract void onStop();

    public abstract Handler getHandler();

    public abstract PlayerState getPlayerState();

    public abstract PlayerType getType();

    public abstract BasePlayItem getPlayItem();

    public abstract View getPlayView();

    public abstract FrameLayout getContainer();

    public abstract void setItem(FeedItem item);

    public abstract void updateItem(FeedItem item);

    public abstract void bindItem(FeedItem item);

    /** The player's view, as its container shows it. */
    public abstract View getView();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract void release();

    public abstract void setVolume(int volume);

    public abstract boolean isActive();

    public abstract boolean isIdle();

    public abstract void scheduleHideControls();

    public abstract void onLoadStart(FeedItem item);

    /** Whether the player has its view and panel in place and a video loading or playing. */
    public abstract boolean isReady();

}
