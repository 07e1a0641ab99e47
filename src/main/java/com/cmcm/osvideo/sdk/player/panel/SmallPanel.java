/*
 * Drives the control overlay drawn over a video player in three display modes (small panel, detail
 * and full screen), read from the shared PanelModeState. show() must run first: it inflates the
 * layout, binds every view, wires clicks and the seek bar, builds the fade animators and starts
 * the cover/thumbnail refresh. Playback callbacks (onPlay, onPause, onBuffering, onBufferingEnd)
 * fade the top bar, bottom bar, back button and thin progress bar in or out, tracked by the
 * inherited controlsShown flag and the local buffering flag. Entering full screen moves the player
 * view and this panel into the window decor view and back, and release() drops the holder and
 * context.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.util.TimeFormatter;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.base.BasePanel;
import com.cmcm.osvideo.sdk.player.base.PlayerEventListener;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.control.PanelModeState;
import com.cmcm.osvideo.sdk.player.control.PlayerController;
import com.cmcm.osvideo.sdk.player.facebookplayer.FaceBookPlayer;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.youtubeplayer.YoutubePlayer;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.view.AsyncImageView;

/**
 * 小屏机详情页
 */
public abstract class SmallPanel extends BasePanel implements View.OnClickListener {

    /**
     * Player this panel controls, set once in initViews from the listener passed to show(); most
     * methods dereference it, and release() sets it to null.
     */
    protected PlayerApi holder;
    ObjectAnimator topFadeIn;
    ObjectAnimator bottomFadeIn;
    ObjectAnimator backFadeIn;
    ObjectAnimator progressFadeIn;

    ObjectAnimator topFadeOut;
    ObjectAnimator bottomFadeOut;
    ObjectAnimator backFadeOut;
    ObjectAnimator progressFadeOut;
    /**
     * Length of the current video in the same units as the seek bar's max; set by setDuration and
     * used to clamp seeks and compute the progress percentage.
     */
    float durationSeconds = 0;
    protected boolean buffering = false;
    /**
     * Becomes true 500 ms after enterFullScreen finishes; exitFullScreen ignores calls made in
     * full screen while it is still false, and clears it on a real exit.
     */
    protected boolean fullScreenReady = false;
    /**
     * Wall-clock time when buffering last started, so onBufferingEnd or release can report how
     * long loading took.
     */
    private long startTimeMillis = 0L;
    RelativeLayout rootView;
    private FrameLayout overlayArea;
    RelativeLayout topBar;
    private ImageView closeButton;
    private TextView titleText;
    private ImageView favoriteButton;
    private ImageView shareButton;
    ImageView backButton;
    private ImageView likeButton;
    private ImageView dislikeButton;
    private ImageView replayButton;
    private AsyncImageView coverImage;
    /**
     * Window decor view that hosts the player and panel in full screen; stays null until
     * enterFullScreen first runs, which lets exitFullScreen and detachViews skip removal.
     */
    FrameLayout decorView;
    private TextView durationText;
    TextView currentTimeText;
    private RelativeLayout fullScreenButton;
    private ImageView fullScreenEnterIcon;
    private ImageView fullScreenExitIcon;
    protected LinearLayout bottomBar;
    ProgressBar progressBar;
    SeekBar seekBar;
    private LinearLayout loadingLayout;
    private RelativeLayout extraControls;
    protected ImageView playButton;
    /**
     * Last position passed to updateProgress, kept for getProgressPercent.
     */
    float currentProgress = 0;
    private Context context;


    public SmallPanel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The order matters: initViews must bind every view before setClickListeners, createAnimators
     * and scheduleRefresh touch them. The cast throws ClassCastException if the listener is not a
     * PlayerApi.
     */
    public void show(PlayerEventListener listener) {
        stopOtherPlayback();
        initViews((PlayerApi) listener);
        setClickListeners();
        createAnimators();
        scheduleRefresh();
        setControlsVisible(true);
    }

    /**
     * Hides the shared playback wrapper so it does not show over this panel.
     */
    public void stopOtherPlayback() {
        PlayerComponents.getInstance().getPlaybackWrapper().setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the cover at once, then after a 2000 ms delay calls refreshInfo to set the duration
     * text and reload the thumbnail.
     */
    public void scheduleRefresh() {
        showCover();
        coverImage.load(holder.getEntry().getItem().getThumbnail(),
                android.R.color.black);
        // The delayed task may run after release(), so refreshInfo checks holder for null.
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                refreshInfo();
            }
        }, 2000);
    }

    public void refreshInfo() {
        if (holder != null) {
            durationText.setText(TimeFormatter.formatDuration(holder.getEntry().getItem().getDuration()));
            coverImage.loadImage(holder.getEntry().getItem().getThumbnail(), android.R.color.black, false);
        }
    }

    /**
     * Inflates the layout without a parent; the caller or enterFullScreen attaches rootView later.
     * Every later method relies on these fields being bound here.
     */
    private void initViews(PlayerApi holder) {
        this.holder = holder;
        rootView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.small_panel, null);
        overlayArea = (FrameLayout) rootView.findViewById(R.id.overlay_area);
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        coverImage = (AsyncImageView) rootView.findViewById(R.id.cover_image);
        durationText = (TextView) rootView.findViewById(R.id.duration_text);
        currentTimeText = (TextView) rootView.findViewById(R.id.current_time_text);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // The custom seek bar thumb and progress drawables are applied only when the host package
        // name differs from this fixed one.
        if (!"com.cmcm.videome".equals(seekBar.getContext().getPackageName())) {
            seekBar.setThumb(DrawableUtil.getDrawable(seekBar.getContext(), R.drawable.seek_bar_thumb));
            seekBar.setProgressDrawable(DrawableUtil.getDrawable(seekBar.getContext(), R.drawable.seek_bar_progress));
            progressBar.setProgressDrawable(DrawableUtil.getDrawable(seekBar.getContext(), R.drawable.progress_bar_progress));
        }

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        fullScreenButton = (RelativeLayout) rootView.findViewById(R.id.full_screen_button);
        fullScreenEnterIcon = (ImageView) rootView.findViewById(R.id.full_screen_enter_icon);
        fullScreenExitIcon = (ImageView) rootView.findViewById(R.id.full_screen_exit_icon);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        playButton = (ImageView) rootView.findViewById(R.id.play_button);
        likeButton = (ImageView) rootView.findViewById(R.id.like_button);
        dislikeButton = (ImageView) rootView.findViewById(R.id.dislike_button);
        replayButton = (ImageView) rootView.findViewById(R.id.replay_button);
        extraControls = (RelativeLayout) rootView.findViewById(R.id.extra_controls);
        closeButton = (ImageView) rootView.findViewById(R.id.close_button);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        favoriteButton = (ImageView) rootView.findViewById(R.id.favorite_button);
        shareButton = (ImageView) rootView.findViewById(R.id.share_button);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        applyCustomIcons();
    }

    /**
     * Same package check as in initViews: swaps the back and close icons and sets their padding in
     * dp, converted to pixels.
     */
    private void applyCustomIcons() {
        if (!"com.cmcm.videome".equals(context.getPackageName())) {
            backButton.setImageResource(R.drawable.ic_back);
            backButton.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(10));
            closeButton.setImageResource(R.drawable.ic_back);
            closeButton.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(13), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(10));
        }
    }

    /**
     * Applies visibility to the controls that belong to the current mode: the back button only in
     * DETAIL, and the extra controls plus like/dislike only in FULL_SCREEN.
     */
    protected void setControlsVisible(boolean visible) {
        if (getDisplayMode().getCurrentMode() == PanelMode.DETAIL) {
            setViewVisible(backButton, visible);
        }

        // full screen -- favor btn状态
        if (getDisplayMode().getCurrentMode() == PanelMode.FULL_SCREEN) {
            setViewVisible(extraControls, visible);
            setViewVisible(likeButton, visible);
            setViewVisible(dislikeButton, visible);
        }

        // True when not buffering, or when buffering and hiding. So while buffering, this can hide
        // the seek row but never reveal it. The thin progress bar always takes the opposite
        // visibility.
        if ((isBuffering() && !visible) || !isBuffering()) {
            setViewVisible(seekBar, visible);
            setViewVisible(currentTimeText, visible);
            setViewVisible(durationText, visible);
            setViewVisible(fullScreenButton, visible);
            // progressBar显示与播放栏相反
            setViewVisible(progressBar, !visible);
        }
    }

    /**
     * Mode state is shared through PlayerComponents, so mode changes made elsewhere show up here.
     */
    private PanelModeState getDisplayMode() {
        return PlayerComponents.getInstance().getPanelModeState();
    }

    /**
     * Builds eight 500 ms alpha animators, a fade-in and a fade-out for each of the top bar,
     * bottom bar, back button and progress bar. All share animatorListener, which tells them apart
     * by identity.
     */
    private void createAnimators() {
        topFadeIn = ObjectAnimator.ofFloat(topBar, "alpha",
                0f, 1f);
        topFadeIn.setDuration(500);
        topFadeIn.addListener(animatorListener);
        bottomFadeIn = ObjectAnimator.ofFloat(bottomBar, "alpha",
                0f, 1f);
        bottomFadeIn.setDuration(500);
        bottomFadeIn.addListener(animatorListener);
        backFadeIn = ObjectAnimator.ofFloat(backButton, "alpha",
                0f, 1f);
        backFadeIn.setDuration(500);
        backFadeIn.addListener(animatorListener);
        progressFadeIn = ObjectAnimator.ofFloat(progressBar, "alpha",
                0f, 1f);
        progressFadeIn.setDuration(500);
        progressFadeIn.addListener(animatorListener);
        topFadeOut = ObjectAnimator.ofFloat(topBar, "alpha",
                1f, 0f);
        topFadeOut.setDuration(500);
        topFadeOut.addListener(animatorListener);
        bottomFadeOut = ObjectAnimator.ofFloat(bottomBar, "alpha",
                1f, 0f);
        bottomFadeOut.setDuration(500);
        bottomFadeOut.addListener(animatorListener);
        backFadeOut = ObjectAnimator.ofFloat(backButton, "alpha",
                1f, 0f);
        backFadeOut.setDuration(500);
        backFadeOut.addListener(animatorListener);
        progressFadeOut = ObjectAnimator.ofFloat(progressBar, "alpha",
                1f, 0f);
        progressFadeOut.setDuration(500);
        progressFadeOut.addListener(animatorListener);
    }

    /**
     * Uses INVISIBLE rather than GONE so the layout keeps its space. It also disables the view, so
     * hidden controls ignore clicks.
     */
    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        view.setEnabled(visible);
    }

    /**
     * Fade-ins make their view visible when they start, so the alpha change can be seen. Fade-outs
     * hide and disable their view only when they end.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (animation == topFadeIn) {
                setViewVisible(topBar, true);
            } else if (animation == bottomFadeIn) {
                setViewVisible(bottomBar, true);
            } else if (animation == backFadeIn) {
                setViewVisible(backButton, true);
                // The back button stays disabled for the whole fade-in; the back_button click
                // branch checks isEnabled and so ignores taps until the fade-in ends.
                backButton.setEnabled(false);
            } else if (animation == progressFadeIn) {
                setViewVisible(progressBar, true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation == topFadeOut) {
                setViewVisible(topBar, false);
            } else if (animation == bottomFadeOut) {
                setViewVisible(bottomBar, false);
            } else if (animation == backFadeOut) {
                setViewVisible(backButton, false);
            } else if (animation == progressFadeOut) {
                setViewVisible(progressBar, false);
            } else if (animation == backFadeIn) {
                setViewVisible(backButton, true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * The overlay area and progress bar share the same click handler as the buttons, so a tap on
     * the video toggles the controls.
     */
    private void setClickListeners() {
        overlayArea.setOnClickListener(this);
        progressBar.setOnClickListener(this);
        backButton.setOnClickListener(this);

        fullScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Only the end of a drag triggers a seek; progress changes during the drag are ignored.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Removes pending messages of type 8 from the player handler while the user drags.
            PlayerManager.getPlayerHandler().removeMessages(8);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clamps the seek to one unit before the end, e.g. progress 120 with durationSeconds
            // 120 seeks to 119. The progress is then reported to the holder with the same value.
            float target = Math.min(seekBar.getProgress(), durationSeconds - 1);
            holder.seekTo((int) target);
            holder.onProgress((int) target);
            // After seeking, the concrete player type decides the extra step taken; other player
            // types get none.
            if (PlayerManager.getPlayer() != null) {
                if (PlayerManager.getPlayer() instanceof YoutubePlayer) {
                    ((YoutubePlayer) PlayerManager.getPlayer())
                            .onStateChange(1);
                } else if (PlayerManager
                        .getPlayer() instanceof FaceBookPlayer) {
                    ((FaceBookPlayer) PlayerManager.getPlayer()).getLoaderComponent();
                }
            }
        }
    };

    @Override
    protected void onPlay() {
        // Shows the controls if they are hidden, then tells PlayerManager playback started, but
        // only when not buffering, the player is not idle and the holder is not in the paused
        // state.
        if (!controlsShown) {
            showControls();
        }
        if (!isBuffering() && !PlayerManager.isPlayerIdle()
                && holder.getPlayerState()
                != PlayerState.YOUTUBE_PLAYER_STATE_PAUSED) {
            PlayerManager.onPlayerStart();
        }
    }

    protected abstract void togglePlayback();

    /**
     * Fades the top bar in and the thin progress bar out. The bottom bar fades in only when not
     * buffering, and the back button only in DETAIL mode.
     */
    public void showControls() {
        topFadeIn.start();
        progressFadeOut.start();
        if(usesExternalPlayer()) {
            if (!PlayerComponents.getInstance().getPlaybackWrapper().isShowing()) {
                PlayerComponents.getInstance().getPlaybackWrapper().show();
            }
        }
        // Controls shown means muted(true); onPause reverses this with muted(false).
        getManager().setMuted(true);
        if (!buffering) {
            bottomFadeIn.start();
        }

        if (getDisplayMode().getCurrentMode() == PanelMode.DETAIL) {
            backFadeIn.start();
        }
        controlsShown = true;
    }

    /**
     * Despite its name, this hides the controls: it runs the reverse of showControls, but only if
     * controlsShown is set.
     */
    @Override
    protected void onPause() {
        if (controlsShown) {
            topFadeOut.start();
            progressFadeIn.start();
            if(usesExternalPlayer()) {
                PlayerComponents.getInstance().getPlaybackWrapper().hide();
            }
            getManager().setMuted(false);
            if (!buffering) {
                bottomFadeOut.start();
            }

            if (getDisplayMode().getCurrentMode() == PanelMode.DETAIL) {
                backFadeOut.start();
            }
            controlsShown = false;
        }
        // Handler messages of type 8 are removed whether or not the controls were showing.
        if (PlayerManager.getPlayerHandler() != null) {
            PlayerManager.getPlayerHandler().removeMessages(8);
        }
    }

    /**
     * Marks buffering, starts the loading timer, shows the loading layout and hides the other
     * controls.
     */
    @Override
    protected void onBuffering() {
        buffering = true;
        startTimeMillis = System.currentTimeMillis();
        loadingLayout.setVisibility(View.VISIBLE);
        extraControls.setVisibility(View.INVISIBLE);
        likeButton.setVisibility(View.INVISIBLE);
        dislikeButton.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        fullScreenExitIcon.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.INVISIBLE);
        setControlsVisible(false);

        // In DETAIL mode the back button stays usable while loading. Its alpha is forced to 1
        // because an earlier fade-out may have left it transparent.
        if (getDisplayMode().getCurrentMode() == PanelMode.DETAIL) {
            setViewVisible(backButton, true);
            backButton.setAlpha(1);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty hook; time updates arrive through updateProgress instead.
     */
    public void onTimeChanged(float t) {

    }

    /**
     * Clears buffering first so that setControlsVisible(true) and onPlay treat the panel as
     * playing. Then it hides the cover and refreshes the full-screen and play icons.
     */
    @Override
    protected void onBufferingEnd() {
        log("hideLoading");
        buffering = false;
        coverImage.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        updateFullScreenButton();
        onPlay();
        updatePlayButton(null);

        if(usesExternalPlayer()) {
            PlayerComponents.getInstance().getPlaybackWrapper().setVisibility(View.VISIBLE);
        }
        if (holder != null) {
            // Loading time is reported in whole seconds, truncated; e.g. 2500 ms reports 2.
            long durationMillis = System.currentTimeMillis() - startTimeMillis;
            InfocReporter.reportLoading(holder, (int) (durationMillis / 1000));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when ClickGuard reports a double click or a lock, or when the holder
        // is not ready. Every accepted click first calls stop() on the queue manager and hides the
        // keyboard.
        if (!ClickGuard.isDoubleClick() && !ClickGuard.isClickLocked()) {
            if (holder.isReady()) {
                getManager().stop();
                hideKeyboard();
                if (v.getId() == R.id.overlay_area) {
                    // Taps on the video do nothing while buffering. Otherwise they toggle the
                    // controls, but not while the opposite fade is still running, which keeps
                    // fades from overlapping.
                    if (!buffering) {
                        if (controlsShown) {
                            if (!(topFadeIn != null && topFadeIn.isRunning())) {
                                onPause();
                            }
                        } else {
                            if (!(topFadeOut != null && topFadeOut.isRunning())) {
                                onPlay();
                            }
                        }
                    }
                } else if (v.getId() == R.id.play_button) {
                    togglePlayback();
                } else if (v.getId() == R.id.back_button) {
                    // Leaving detail goes back to SMALL_PANEL. Controls are hidden under the old
                    // mode and shown under the new one, so each mode's own views are switched.
                    if (backButton.isEnabled()) {
                        holder.onPause();
                        setControlsVisible(false);
                        getDisplayMode().setMode(PanelMode.SMALL_PANEL);
                        setControlsVisible(true);
                    }
                } else if (v.getId() == R.id.full_screen_button) {

                    if (getDisplayMode().getCurrentMode() == PanelMode.FULL_SCREEN) {
                        exitFullScreen(false);
                    } else {
                        enterFullScreen();
                    }
                } else if (v.getId() == R.id.like_button) {
                    // Where the next item comes from depends on the mode before the current one:
                    // the player layout if it was DETAIL, otherwise the delegate.
                    boolean isDetail = PlayerComponents.getInstance().getPanelModeState().getPreviousMode()
                            == PanelMode.DETAIL;
                    FeedItem like = null;
                    if (isDetail) {
                        like = VideoSDKManager.getInstance().getVideoPlayerLayout().getVideoItem(holder.getEntry(), true);
                    } else {
                        like = getManager().getDelegate().createInfo(holder.getEntry());
                    }
                    // With no next item, the button gets its disabled background and message 512
                    // is sent. Otherwise the item is played and made current, and the favorite
                    // icon, title, binding, like state and cover are refreshed before message 2 is
                    // sent.
                    if (like == null) {
                        likeButton.setBackgroundResource(R.drawable.ic_like_disabled);
                        YoutubePlayer.sendMessage(512);
                    } else {
                        // Here playDetailItem or playItem is chosen by the previous mode; the rest
                        // matches the like branch.
                        if (isDetail) {
                            holder.playDetailItem(like);
                        } else {
                            holder.playItem(like);
                        }
                        holder.setCurrentItem(like);
                        updateFavoriteIcon();
                        titleText.setText(holder.getEntry()
                                .getItem().getTitle());
                        getManager().getDelegate().bindVideo(holder.getEntry());
                        updateLikeState();
                        scheduleRefresh();
                        YoutubePlayer.sendMessage(2);
                    }
                } else if (v.getId() == R.id.dislike_button) {
                    boolean isDetail = PlayerComponents.getInstance().getPanelModeState().getPreviousMode()
                            == PanelMode.DETAIL;
                    FeedItem dislike = null;
                    if (isDetail) {
                        dislike = VideoSDKManager.getInstance().getVideoPlayerLayout().getRelatedVideoItem(holder.getEntry(), true);
                    } else {
                        dislike = getManager().getDelegate().createDetailInfo(holder.getEntry());
                    }
                    if (dislike == null) {
                        dislikeButton.setBackgroundResource(R.drawable.ic_dislike_disabled);
                        YoutubePlayer.sendMessage(512);
                    } else {
                        if (isDetail) {
                            holder.playDetailItem(dislike);
                        } else {
                            holder.playItem(dislike);
                        }
                        holder.setCurrentItem(dislike);
                        updateFavoriteIcon();
                        titleText.setText(holder.getEntry()
                                .getItem().getTitle());
                        getManager().getDelegate().bindVideo(holder.getEntry());
                        updateLikeState();
                        scheduleRefresh();
                        YoutubePlayer.sendMessage(2);
                    }
                } else if (v.getId() == R.id.close_button) {
                    exitFullScreen(false);
                } else if (v.getId() == R.id.favorite_button) {
                    // favored holds the state before the toggle, so it picks the remove or add
                    // path and a report count of -1 or +1.
                    boolean favored = LikeManager.isLiked(holder.getEntry().getItem());
                    // report user action
                    if (favored) {
                        // unfavorite
                        LikeManager.removeLike(holder.getEntry().getItem());
                        V3Report.reportListCount(holder.getEntry().getScenarioName(),
                                holder.getEntry().getSource(),
                                holder.getEntry().getItem(),
                                -1, 1);
                    } else {
                        // favor
                        LikeManager.addLike(holder.getEntry().getItem());
                        InfocReporter
                                .reportLike(
                                        holder.getEntry().getItem(),
                                        ScenarioIdMapper.toScenarioId(
                                                holder.getEntry().getScenarioName(), null));
                        V3Report.reportListCount(holder.getEntry().getScenarioName(),
                                holder.getEntry().getSource(),
                                holder.getEntry().getItem(),
                                1, 1);
                    }
                    // The icon shows the new state, the inverse of favored; e.g. an unliked item
                    // becomes liked and gets the "on" icon.
                    favoriteButton
                            .setImageDrawable(context
                                    .getResources()
                                    .getDrawable(
                                            !favored ? R.drawable.ic_favorite_on
                                                    : R.drawable.ic_favorite_off));
                } else if (v.getId() == R.id.share_button) {
                    // The share channel depends on the SDK layout mode: STANDARD passes "facebook"
                    // and any other mode passes "custom_dialog".
                    if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                        VideoSDKManager.getInstance().shareVideo(context,
                                holder.getEntry().getScenarioName(),
                                holder.getEntry().getSource(),
                                holder.getEntry().getItem(),
                                null,
                                "facebook");
                    } else {
                        VideoSDKManager.getInstance().shareVideo(context,
                                holder.getEntry().getScenarioName(),
                                holder.getEntry().getSource(),
                                holder.getEntry().getItem(),
                                null,
                                "custom_dialog");
                    }
                }
            }
        }
    }

    /**
     * Play queue manager from PlayerComponents; it handles stop, mute, the delegate and
     * restoreLayout.
     */
    private PlayerController getManager() {
        return PlayerComponents.getInstance().getPlayQueueManager();
    }

    /**
     * If released mid-load, the loading time so far is still reported. After this, holder and
     * context are null, so the panel must not be shown or clicked again without a new show().
     */
    @Override
    protected void release() {
        if (buffering && holder != null) {
            long durationMillis = System.currentTimeMillis() - startTimeMillis;
            InfocReporter.reportLoading(holder, (int) (durationMillis / 1000));
        }
        currentProgress = 0;
        durationSeconds = 0;
        holder = null;
        context = null;
    }

    /**
     * Cancelling still triggers onAnimationEnd, which re-enables the back button.
     */
    @Override
    protected void cancelFadeIn() {
        if (backFadeIn.isRunning()) {
            backFadeIn.cancel();
        }
    }

    /**
     * In full screen, an exit within 500 ms of entering is ignored until fullScreenReady is set.
     * Outside full screen, the exit always runs and switches to the previous mode.
     */
    public void exitFullScreen(boolean animation) {
        if (getDisplayMode().getCurrentMode() == PanelMode.FULL_SCREEN
                && !fullScreenReady) {
            return;
        }
        if (getDisplayMode().getCurrentMode() == PanelMode.FULL_SCREEN
                && fullScreenReady) {
            fullScreenReady = false;
        }
        // Controls are hidden under the current mode, the mode is restored, then controls are
        // shown under it, so full-screen-only views such as like/dislike are hidden.
        setControlsVisible(false);
        getDisplayMode().setMode(getDisplayMode().getPreviousMode());
        setControlsVisible(true);
        VideoSDKManager.getInstance().exitFullscreen();
        onPlay();
        updateFullScreenButton();
        PlayerComponents.getInstance().getPlayQueueManager().restoreLayout();
        ((Activity) context)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // moves the player and the panel from the decor view back into the holder's container
        final Runnable runnable = (new Runnable() {
            @Override
            public void run() {
                if (decorView != null) {
                    if (holder != null) {
                        decorView.removeView(holder.getPlayerView());
                    }
                    decorView.removeView(rootView);
                }
                if (holder != null) {
                    holder.getContainer().addView(holder.getPlayerView());
                    holder.getContainer().addView(rootView);
                }
            }
        });
        // With animation, the move back into the holder's container waits 500 ms; otherwise it
        // happens at once. The runnable checks for null because release may run in between.
        if (animation) {
            ThreadManager.postDelayed(0,
                    runnable, 500);
        } else {
            runnable.run();
        }
        if(usesExternalPlayer()) {
            PlayerComponents.getInstance().getPlaybackWrapper().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the player into full screen: the mode changes first, then the player view and panel
     * move from the holder's container into the window decor view in landscape.
     */
    private void enterFullScreen() {
        // The wrapper is hidden before the isPlaying check, so it is also hidden when entry is
        // refused.
        if(usesExternalPlayer()) {
            PlayerComponents.getInstance().getPlaybackWrapper().setVisibility(View.INVISIBLE);
        }

        // Entry is refused while the queue delegate reports it is playing.
        if (PlayerComponents.getInstance().getPlayQueueManager().getDelegate()
                .isPlaying()) {
            // Not allowed to enter full screen
            return;
        }
        setControlsVisible(false);
        getDisplayMode().setMode(PanelMode.FULL_SCREEN);
        setControlsVisible(true);
        updateLikeState();
        updateFullScreenButton();
        updateFavoriteIcon();
        onPlay();
        titleText.setText(holder.getEntry().getItem().getTitle());
        VideoSDKManager.getInstance().enterFullscreen();
        decorView = (FrameLayout) ((Activity) context).getWindow()
                .getDecorView();
        // A View can have only one parent, so both views are removed from the container before
        // being added to the decor view.
        holder.getContainer().removeView(holder.getPlayerView());
        holder.getContainer().removeView(rootView);
        ((Activity) context)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        decorView.addView(holder.getPlayerView());
        decorView.addView(rootView);
        updateFavoriteVisibility();
        // Opens the 500 ms window after which exitFullScreen is allowed.
        ThreadManager.postDelayed(0,
                new Runnable() {
                    @Override
                    public void run() {
                        fullScreenReady = true;
                    }
                }, 500);
    }

    /**
     * The favorite button is removed from layout (GONE) in COMPACT mode and shown in every other
     * mode.
     */
    private void updateFavoriteVisibility() {
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.COMPACT) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the favorite icon from LikeManager's current state for the holder's item.
     */
    private void updateFavoriteIcon() {
        boolean favored = LikeManager.isLiked(holder.getEntry().getItem());
        favoriteButton
                .setImageDrawable(context
                        .getResources()
                        .getDrawable(
                                favored ? R.drawable.ic_favorite_on
                                        : R.drawable.ic_favorite_off));
    }

    /**
     * Uses the same lookup as the like/dislike clicks, with false instead of true as the flag, to
     * choose enabled or disabled backgrounds without playing anything.
     */
    private void updateLikeState() {
        boolean detailMode = PlayerComponents.getInstance().getPanelModeState().getPreviousMode()
                == PanelMode.DETAIL;
        FeedItem like;
        if (detailMode) {
            like = VideoSDKManager.getInstance().getVideoPlayerLayout().getVideoItem(holder.getEntry(), false);
        } else {
            like = getManager().getDelegate().createInfo(holder.getEntry());
        }
        if (like == null) {
            likeButton.setBackgroundResource(R.drawable.ic_like_disabled);
        } else {
            likeButton.setBackgroundResource(R.drawable.ic_like);
        }
        // dislike
        FeedItem dislike;
        if (detailMode) {
            dislike = VideoSDKManager.getInstance().getVideoPlayerLayout().getRelatedVideoItem(holder.getEntry(), false);
        } else {
            dislike = getManager().getDelegate().createDetailInfo(holder.getEntry());
        }
        if (dislike == null) {
            dislikeButton.setBackgroundResource(R.drawable.ic_dislike_disabled);
        } else {
            dislikeButton.setBackgroundResource(R.drawable.ic_dislike);
        }
    }

    /**
     * Exactly one of the two icons is visible: exit in FULL_SCREEN, enter otherwise.
     */
    private void updateFullScreenButton() {
        if (getDisplayMode().getCurrentMode() == PanelMode.FULL_SCREEN) {
            setViewVisible(fullScreenEnterIcon, false);
            setViewVisible(fullScreenExitIcon, true);
        } else {
            setViewVisible(fullScreenEnterIcon, true);
            setViewVisible(fullScreenExitIcon, false);
        }
    }

    /**
     * A null state falls back to the holder's state. Paused, cued and ended show the play icon,
     * playing shows pause, and any other state leaves the icon unchanged.
     */
    public void updatePlayButton(PlayerState state) {
        PlayerState currentState = state != null ? state : holder.getPlayerState();
        switch (currentState) {
            case YOUTUBE_PLAYER_STATE_PAUSED:
            case YOUTUBE_PLAYER_STATE_CUED:
            case YOUTUBE_PLAYER_STATE_ENDED:
                playButton.setBackgroundResource(R.drawable.ic_play);
                break;
            case YOUTUBE_PLAYER_STATE_PLAYING:
                playButton.setBackgroundResource(R.drawable.ic_pause);
                break;
            default:
                break;
        }
    }

    /**
     * The update is posted through ThreadManager rather than applied directly. The seek bar, thin
     * progress bar and time text all take the truncated integer value.
     */
    public void updateProgress(final float current) {
        ThreadManager.post(0,
                new Runnable() {
                    @Override
                    public void run() {
                        currentProgress = current;
                        seekBar.setProgress((int) current);
                        progressBar.setProgress((int) current);
                        currentTimeText.setText(TimeFormatter
                                .formatDuration((int) current));
                    }
                });
    }

    /**
     * The seek bar and progress bar share one max, so setting it here keeps both scaled to the
     * same duration.
     */
    public void setDuration(final float duration) {
        durationSeconds = duration;
        seekBar.setMax((int) duration);
        progressBar.setMax((int) duration);
        log(duration + "setduration");
    }

    public void log(String msg) {
        Logger.debug("robinSmallPanel", msg);
    }

    public String getVideoId() {
        return holder.getEntry().getScenarioName();
    }

    /**
     * 得到当前进度百分比
     */
    public int getProgressPercent() {
        // Returns -1 before any duration is known; otherwise it truncates, e.g. currentProgress 30
        // with durationSeconds 120 gives 25.
        return durationSeconds == 0 ? -1 : (int) (currentProgress * 100 / durationSeconds);
    }

    public void showCover() {
        setViewVisible(coverImage, true);
    }

    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Takes the duration from the item, then sets progress to that same value, which moves the
     * bars and time text to the end.
     */
    public void refreshDuration() {
        seekBar.setMax(holder.getEntry().getItem().getDuration());
        updateProgress(holder.getEntry().getItem().getDuration());
    }

    /**
     * Uses rootView's window token; it does nothing before show() has inflated rootView.
     */
    public void hideKeyboard() {
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) rootView
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public void refreshState() {
        updateFavoriteIcon();
        titleText.setText(holder.getEntry().getItem().getTitle());
        if(usesExternalPlayer()) {
            PlayerComponents.getInstance().getPlaybackWrapper().show();
        }
        scheduleRefresh();
    }

    /**
     * Returns false here, so every playback-wrapper show/hide/visibility call in this class is
     * skipped unless a subclass overrides this.
     */
    public boolean usesExternalPlayer() {
        return false;
    }

    /**
     * Removes the player view and panel from the decor view if full screen was ever entered,
     * without putting them back into the holder's container.
     */
    public void detachViews() {
        if (decorView != null) {
            if (holder != null) {
                decorView.removeView(holder.getPlayerView());
            }
            decorView.removeView(rootView);
        }
    }
}
