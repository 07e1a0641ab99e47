package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.model.CmVideo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.ui.video.cm.SuperGifVideoPlayer;
import com.cmcm.onews.ui.video.cm.VideoEventListener;
import com.cmcm.onews.util.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The clip player that moves into the row of the clip card being played: it loops the clip (the
 * downloaded copy when there is one), has a close button and a full-screen button, and tells its
 * reporters when the clip starts and how far it got.
 */
public class CmGifView extends FrameLayout {

    private final SuperGifVideoPlayer player;
    private final TextView screenButton;

    private OnGifCloseListener closeListener;
    private LandscapeListener landscapeListener;
    private DurationReporter durationReporter;
    private PlayReporter playReporter;
    private boolean landscape;
    private boolean playing;

    public CmGifView(Context context) {
        super(context);
        player = new SuperGifVideoPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(0xFFFFFFFF);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        screenButton = new TextView(context);
        screenButton.setTextColor(0xFFFFFFFF);
        screenButton.setPadding(pad, pad, pad, pad);
        screenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLandscape(!landscape);
                if (landscapeListener != null) {
                    if (landscape) {
                        landscapeListener.onLandscape(false);
                    } else {
                        landscapeListener.onPortrait(false);
                    }
                }
            }
        });
        addView(screenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        setLandscape(false);

        player.setCallback(new VideoEventListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(int code) {
                // the clip cannot be played: the player closes
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onPlay() {
                // one loop of the clip played through
                if (durationReporter != null) {
                    durationReporter.reportDuration(getDuration());
                }
            }

            @Override
            public void onPause() {
                reportProgress();
            }

            @Override
            public void onError() {
                // the first picture is shown: the clip plays
                playing = true;
                if (playReporter != null) {
                    playReporter.reportPlaying();
                }
            }
        });
    }

    public void setCloseListener(OnGifCloseListener listener) {
        this.closeListener = listener;
    }

    public void setLandscapeListener(LandscapeListener listener) {
        this.landscapeListener = listener;
    }

    public void setDurationReporter(DurationReporter reporter) {
        this.durationReporter = reporter;
    }

    public void setPlayReporter(PlayReporter reporter) {
        this.playReporter = reporter;
    }

    /** Whether the clip fills the screen; the button offers the other way. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        screenButton.setText(landscape ? "\u2199" : "\u2197");
    }

    /** Plays the clip of the item from the position (milliseconds). */
    public void setContent(NewsItem news, long position) {
        playing = false;
        String url = clipUrl(news);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cached = CacheUtil.getCachedPath(url);
        if (!TextUtils.isEmpty(cached) && new File(cached).isFile()) {
            url = Uri.fromFile(new File(cached)).toString();
        }
        player.loadVideo(url, (int) position);
    }

    /** The clip of an item: its video, else the "url" of its first thumbnail. */
    static String clipUrl(NewsItem news) {
        if (news == null) {
            return null;
        }
        CmVideo video = news.getCmVideo();
        if (video != null && !TextUtils.isEmpty(video.videoUrl)) {
            return video.videoUrl;
        }
        ArrayList<String> thumbnails = news.getThumbnails();
        if (thumbnails == null || thumbnails.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(thumbnails.get(0)).optString("url", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Puts the player into the frame, over what it holds. */
    public void attachTo(ViewGroup container) {
        if (container == null || getParent() == container) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the player out of the frame, if it is there. */
    public void detachFrom(ViewGroup container) {
        if (container != null && getParent() == container) {
            container.removeView(this);
        }
    }

    public void pause() {
        player.pauseVideo(false);
    }

    public void resume() {
        player.startPlayback();
    }

    /** Where the clip is now, in milliseconds. */
    public long getCurrentPosition() {
        return player.getVideoView().getCurrentPosition();
    }

    private int getDuration() {
        return player.getVideoView().getDuration();
    }

    private void reportProgress() {
        if (playReporter != null && playing) {
            int duration = getDuration();
            int percent = duration > 0 ? (int) (getCurrentPosition() * 100 / duration) : 0;
            playReporter.reportProgress(duration, percent);
        }
    }

    /** Stops the clip: its progress is reported and its player let go. */
    public void release() {
        reportProgress();
        playing = false;
        player.getVideoView().release();
    }
}
