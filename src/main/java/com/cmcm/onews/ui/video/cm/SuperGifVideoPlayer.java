/*
 * Plays a video URL in an endless loop inside a layout that stacks a MyVideoView under a cover
 * view. loadVideo picks the cover colour, attaches the prepared listener, sets the URI and hands
 * off to seekAndPlay. seekAndPlay starts playback and installs a completion listener that restarts
 * from 0 and posts delayedCallback through handler. Once the player is prepared, an info listener
 * hides the cover when rendering begins and shows or hides it around buffering. Every constructor
 * runs init first, because it sets videoView and coverView, which nearly every other method
 * dereferences.
 */
package com.cmcm.onews.ui.video.cm;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;

public class SuperGifVideoPlayer extends RelativeLayout {
    private final int defaultType = 11;
    private Context context;
    private String videoUrl;

    MyVideoView videoView;
    View coverView;
    VideoEventListener callback;

    /**
     * callback may stay null, so every notification below checks it before use.
     */
    public void setCallback(VideoEventListener listener) {
        this.callback = listener;
    }

    public MyVideoView getVideoView() {
        return videoView;
    }

    public SuperGifVideoPlayer(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public SuperGifVideoPlayer(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        init(paramContext);
    }

    public SuperGifVideoPlayer(Context paramContext, AttributeSet attrs, int defStyle) {
        super(paramContext, attrs, defStyle);
        init(paramContext);
    }

    public void setEventListener(ScreenMode mode) {
        //  do nothing
    }

    /**
     * start loading video from video url
     *
     * @param url    the video url
     * @param restoreProgress position to seek to, pass 0 to play from the start
     */
    public void loadVideo(String url, int restoreProgress) {
        // A null or empty url returns early and leaves any current video and cover as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        videoUrl = url;
        // A positive position such as 5000 gives a transparent cover; 0 gives a black cover, which
        // stays until rendering starts and hideCover runs.
        setCoverVisible(Boolean.valueOf(restoreProgress > 0));
        // The listener is attached before setVideoURI so it is already in place when preparation
        // completes.
        videoView.setOnPreparedListener(preparedListener);
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);
        videoView.setVisibility(VISIBLE);
        this.seekAndPlay(restoreProgress);
    }

    /**
     * pause playback and notify the callback
     *
     * @param callbackOnly not used
     */
    public void pauseVideo(boolean callbackOnly) {
        // The callback is notified on every call, whether or not the video was playing.
        videoView.pause();
        if (callback != null) {
            callback.onPause();
        }
    }

    private boolean autoStart = true;

    private boolean paused = false;

    /**
     * resume playback
     */
    public void startPlayback() {
        videoView.start();
    }

    /**
     * common init
     * inflate view
     * do necessary initialization
     */
    private void init(Context paramContext) {
        context = paramContext;
        // Inflating with this as the root adds the layout's views to this one, so the findViewById
        // calls below can find them.
        View.inflate(paramContext, R.layout.ai, this);
        this.videoView = ((MyVideoView) findViewById(R.id.fk));
        coverView = findViewById(R.id.ec);
        // The empty listener makes the cover consume clicks while it is shown.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //  do nothing
            }
        });
        setOnTouchListener(touchListener);
        // The error's first code is reported through onProgress, and returning false leaves the
        // error not handled here.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                if (callback != null) {
                    callback.onProgress(i);
                }
                return false;
            }
        });
        // A freshly built view shows a black cover until a video renders.
        setCoverVisible(Boolean.valueOf(false));
    }



    /**
     * set while a seek gesture is in progress
     */
    boolean seeking = false;

    /**
     * start playback, looping on completion
     *
     * @param progressReserved position to seek to, pass 0 to play from the start
     */
    private void seekAndPlay(int progressReserved) {
        // Each load replaces the completion listener, so only the latest one restarts playback.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Removing the pending runnable before posting keeps at most one onPlay queued,
                // 150 ms after the latest completion.
                handler.removeCallbacks(delayedCallback);
                handler.postDelayed(delayedCallback, 150);
                videoView.seekTo(0);
                videoView.start();
            }
        });


        // Playback starts before the seek. With progressReserved 5000, it then jumps 5000 ms in;
        // with 0, it plays from the start.
        videoView.start();

        if (progressReserved > 0) {
            videoView.seekTo(progressReserved);
        }

    }

    /**
     * handler for delayed callbacks
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                //  do nothing, consume event
            }
            // Returning true for every action makes this layout consume all touches.
            return true;
        }
    };

    private PlayStateListener controlListener = new PlayStateListener() {
        @Override
        public void onStart() {
            if (videoView.isPlaying()) {
                pauseVideo(true);
            } else {
                if (callback != null) {
                    callback.onError();
                }
                startPlayback();
            }
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onStateChanged(PlayPhase state, int progress) {
            if (state.equals(PlayPhase.START)) {
                seeking = true;
            } else if (state.equals(PlayPhase.STOP)) {
                int current = (int) (progress / 100f * videoView.getDuration());
                videoView.seekTo(current);
                seeking = false;
            }
        }
    };

    /**
     * show the cover, transparent or black
     *
     * @param cover true for a transparent cover, false for a black one
     */
    private void setCoverVisible(Boolean cover) {
        // The cover is always made visible; only its background changes.
        coverView.setVisibility(VISIBLE);
        if (!cover) {
            coverView.setBackgroundResource(android.R.color.black);
        } else {
            coverView.setBackgroundResource(android.R.color.transparent);
        }
    }

    private KeyCatchView keyCatchView = null;


    /**
     * do prepare work when video prepared
     * * OnInfoListener: listen for rendering and buffering events
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mediaPlayer) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Rendering start and the two numeric codes are all treated as the first frame
                    // being on screen, and returning true marks them as handled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == 700
                            || what == 8001) {
                        SdkLog.log("RedditMiniVideo", "what-->" + (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START));
                        hideCover();
                        return true;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Buffering mid-playback (position above 0) gives a transparent cover; at
                        // position 0 it gives a black one.
                        setCoverVisible(getVideoView().getCurrentPosition() > 0);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Buffering end hides the cover but, unlike hideCover, keeps its click
                        // listener and sends no callback.
                        coverView.setVisibility(GONE);
                    }
                    return false;
                }
            });
        }
    };

    /**
     * hide cover once rendering has started
     */
    final void hideCover() {
        // Once the cover is gone and its listener removed, clicks are left to the touch listener
        // on this layout, which still consumes them.
        coverView.setOnClickListener(null);
        coverView.setVisibility(GONE);
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * Runs once per loop after the completion listener restarts the video, reporting onPlay for
     * the new pass.
     */
    Runnable delayedCallback = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onPlay();
            }
        }
    };

}
