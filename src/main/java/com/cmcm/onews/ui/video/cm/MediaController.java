package com.cmcm.onews.ui.video.cm;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.onews.util.TextFormatter;

/**
 * The control bar over a playing video: play or pause, the time played and the length, the seek
 * bar, and the button that turns full screen on or off. Taps and drags go to the player's
 * PlayStateListener: the play button to onStart, the full-screen button to onStop, the seek bar
 * as START, DOING and STOP with the percent.
 */
public class MediaController extends LinearLayout {

    private final TextView playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private final TextView screenButton;

    private PlayStateListener listener;
    private PlayAction playAction = PlayAction.PAUSE;
    private ScreenMode screenMode = ScreenMode.SHRINK;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        playButton = addText(pad);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        timeText = addText(pad);

        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onStateChanged(PlayPhase.DOING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStateChanged(PlayPhase.START, bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStateChanged(PlayPhase.STOP, bar.getProgress());
                }
            }
        });

        screenButton = addText(pad);
        screenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        setPlayAction(PlayAction.PAUSE);
        setScreenModeListener(ScreenMode.SHRINK);
        setTimeText(0, 0);
    }

    private TextView addText(int pad) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    public PlayAction getPlayAction() {
        return playAction;
    }

    /** What the player does now: playing shows the pause button, paused the play button. */
    public void setPlayAction(PlayAction action) {
        playAction = action == null ? PlayAction.PAUSE : action;
        playButton.setText(playAction == PlayAction.PLAY ? "\u275A\u275A" : "\u25B6");
    }

    /** Whether the player is full screen (EXPAND) or not (SHRINK); the button offers the other. */
    public void setScreenModeListener(ScreenMode mode) {
        screenMode = mode == null ? ScreenMode.SHRINK : mode;
        screenButton.setText(screenMode == ScreenMode.EXPAND ? "\u2199" : "\u2197");
    }

    /** The played time and the length, both in milliseconds. */
    public void setTimeText(int position, int total) {
        timeText.setText(TextFormatter.formatDuration(position / 1000) + " / " + TextFormatter.formatDuration(total / 1000));
    }

    /** The percent played and the percent buffered. */
    public void setProgress(int percent, int buffered) {
        seekBar.setProgress(percent);
        seekBar.setSecondaryProgress(buffered);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /** The video played to its end: the bar is full and the button offers to play again. */
    public void showComplete(int duration) {
        setProgress(100, 100);
        setTimeText(duration, duration);
        setPlayAction(PlayAction.PAUSE);
    }

    public CharSequence getTimeText() {
        return timeText.getText();
    }
}
