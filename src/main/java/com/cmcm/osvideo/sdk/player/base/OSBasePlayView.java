package com.cmcm.osvideo.sdk.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.player.model.PlayerHelper;

import java.util.Map;

/**
 * A view that displays a video.
 */
public abstract class OSBasePlayView extends FrameLayout {
    public OSBasePlayView(Context context) {
        super(context);
    }

    public OSBasePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses play video through the WebView returned by getWebView.
     */
    public abstract void play();

    public abstract void seekTo(float volumeLevel);

    public abstract void addJsInterface(PlayerHelper player, String markupcontent);

    public abstract void cueVideo(String url, float aspectRatio);

    /**
     * Raw Map, so key and value types are not fixed by this class.
     */
    public abstract void loadPlayer(Map parameters);

    public abstract void setNetworkAvailable(boolean mute);

    /**
     * Returns the internal WebView instance used to play videos.
     *
     * @return the internal WebView used to play videos
     */
    public abstract WebView getWebView();

    public abstract void pause();

    public abstract void unMute();

    public abstract void stop();

    public abstract void release();

    /**
     * clear, release and initSettings are separate steps; this class defines no order between
     * them.
     */
    public abstract void clear();

    public abstract void initSettings();
}
