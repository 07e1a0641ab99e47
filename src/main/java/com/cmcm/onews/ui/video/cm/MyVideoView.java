/*
 * Wraps one MediaPlayer behind a SurfaceView. setVideoURI releases any old player and opens a new
 * one that prepares asynchronously; start and seekTo record what was asked in startWhenPrepared
 * and seekWhenPrepared so onPrepared can carry it out. Until prepared is set, the getters answer 0
 * or false instead of asking the player. The picture goes to ownHolder, this view's own surface,
 * unless attachSurface has set otherHolder, which then wins; detachSurface hands the picture back,
 * and every surface callback checks which holder is current before touching the display. release
 * frees the player and clears the pending start and seek.
 */
package com.cmcm.onews.ui.video.cm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A surface that plays one video with a MediaPlayer. Start and seek asked before the video is
 * prepared happen once it is. The picture can move to another surface (a full-screen window) and
 * back while the same player goes on.
 */
public class MyVideoView extends SurfaceView {

    private MediaPlayer player;
    private Uri uri;
    /**
     * Set while this view's surface exists and null after surfaceDestroyed.
     */
    private SurfaceHolder ownHolder;
    /**
     * Non-null while the picture is drawn on another view's surface.
     */
    private SurfaceHolder otherHolder;
    private boolean prepared;
    /**
     * start sets it and pause clears it, so whichever of the two was called last before onPrepared
     * decides whether playback begins.
     */
    private boolean startWhenPrepared;
    /**
     * 0 stands for no pending seek; a pending seek to 0 needs none, since playback begins there
     * anyway.
     */
    private int seekWhenPrepared;
    private int bufferPercent;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    private final SurfaceHolder.Callback ownCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ownHolder = holder;
            // After release the URI stays, so a surface created again opens a new player for the
            // same video here.
            if (player == null && uri != null) {
                openVideo();
            } else if (player != null && otherHolder == null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ownHolder = null;
            // The display is cleared only if it was this surface, so the player does not keep
            // drawing to a surface that is gone.
            if (player != null && otherHolder == null) {
                player.setDisplay(null);
            }
        }
    };

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(ownCallback);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /** Plays this video from now on; the one before is let go. */
    public void setVideoURI(Uri uri) {
        // The old player is released first, so two players never play at once; release also drops
        // the old video's pending start and seek.
        release();
        this.uri = uri;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // prepared and bufferPercent start over for each new player.
        prepared = false;
        bufferPercent = 0;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                // The seek comes before the start so that playback begins at the asked position:
                // seekTo(30000) and start() called while preparing give a seek to 30 s, then
                // playback.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After an error, start and the getters no longer reach the player; returning
                // false, when no listener handles the error, makes MediaPlayer call the completion
                // listener.
                prepared = false;
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            // otherHolder wins over ownHolder, so a video opened while full screen draws there;
            // with neither set, the surface callbacks set the display later.
            SurfaceHolder display = otherHolder != null ? otherHolder : ownHolder;
            if (display != null) {
                player.setDisplay(display);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A failed setup is reported as MEDIA_ERROR_UNKNOWN; the player object stays set and
            // is freed by the next release.
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // The request is kept after reaching the player, so a player opened again later also
        // starts once it is prepared.
        startWhenPrepared = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // The prepared check comes first, so isPlaying is never asked of a player that is still
        // preparing.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Goes to the position in milliseconds, at once or once the video is prepared. */
    public void seekTo(int millis) {
        if (player != null && prepared) {
            player.seekTo(millis);
        } else {
            seekWhenPrepared = millis;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /** The length in milliseconds; 0 before the video is prepared. */
    public int getDuration() {
        // Called right after setVideoURI, before onPrepared, this returns 0 without asking the
        // player.
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        // Updated by the buffering listener and reset to 0 for each new player.
        return player != null ? bufferPercent : 0;
    }

    /** The picture moves to the other surface, e.g. that of a full-screen window. */
    public void attachSurface(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        otherHolder = surfaceView.getHolder();
        // The display switches at once only if the other surface already exists; otherwise the
        // callback below switches it when that surface is created.
        if (player != null && otherHolder.getSurface() != null && otherHolder.getSurface().isValid()) {
            player.setDisplay(otherHolder);
        }
        // Each call adds one more callback to that holder; the holder == otherHolder checks make
        // the callbacks of a surface that is no longer current do nothing.
        otherHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null && holder == otherHolder) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null && holder == otherHolder) {
                    player.setDisplay(null);
                }
            }
        });
    }

    /** The picture comes back from the other surface to this view. */
    public void detachSurface(SurfaceView surfaceView) {
        // With otherHolder null, the other surface's callbacks ignore it and this view's own
        // callbacks take over; if this view's surface is gone, ownHolder is null and the display
        // is cleared.
        otherHolder = null;
        if (player != null) {
            player.setDisplay(ownHolder);
        }
    }

    /** Stops the video and lets its player go. */
    public void release() {
        if (player != null) {
            try {
                // reset throws IllegalStateException in some player states; catching it lets
                // release still run.
                player.reset();
            } catch (IllegalStateException e) {
                // a player in its error state is released as it is
            }
            player.release();
            player = null;
        }
        // Clearing these keeps the next video from inheriting the old one's pending start or seek.
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
    }
}
