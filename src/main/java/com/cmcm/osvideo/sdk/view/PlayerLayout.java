/*
 * Overlay for a playing video that shows the publisher, description and action buttons, fades with
 * playback, and routes small-panel drags to the current fragment. The constructor registers a
 * listener on the shared playback wrapper, so play fades the overlay and controls in and pause
 * fades them out. The animator listener switches visibility only at the start of a fade-in and at
 * the end of a fade-out. setVideo must run before the buttons are used, because the follow, like,
 * detail and share handlers read the stored item, id and source. Follow and like changes refresh
 * the current video list so its rows match.
 */
package com.cmcm.osvideo.sdk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.FollowResponse;
import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.PublisherVideoFragment;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.control.PlaybackActions;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

public class PlayerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These three are package-visible and are found in onFinishInflate, so they stay null until
     * inflation finishes.
     */
    FollowLayout followLayout;
    RelativeLayout overlayLayout;
    LinearLayout controlsLayout;

    private AsyncCircleImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView detailLink;
    private TextView likeView;
    private TextView videoLink;
    private TextView shareView;

    /**
     * Set while a follow request is in flight and cleared on its response or error, so taps on the
     * follow button in between send nothing.
     */
    boolean requestPending = false;
    /**
     * At most one pair of fade animators is live, because starting a fade in one direction cancels
     * and nulls the opposite pair.
     */
    ObjectAnimator fadeInOverlay = null;
    ObjectAnimator fadeInControls = null;
    ObjectAnimator fadeOutOverlay = null;
    ObjectAnimator fadeOutControls = null;

    private int position;
    String videoId;
    private String sourceTag;
    FeedItem video;

    /**
     * Identity checks against the current animator fields decide which view changes. A fade-in
     * shows its view as it starts, and a fade-out hides its view only when it ends, so the view
     * stays visible while its alpha falls to 0.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (animation == fadeInOverlay) {
                overlayLayout.setVisibility(VISIBLE);
            } else if (animation == fadeInControls) {
                controlsLayout.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation == fadeOutOverlay) {
                overlayLayout.setVisibility(INVISIBLE);
            } else if (animation == fadeOutControls) {
                controlsLayout.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registered at construction, so every PlayerLayout reacts to play and pause coming from
        // the shared playback wrapper.
        PlayerComponents.getInstance().getPlaybackWrapper().addListener(playerListener);
    }

    /**
     * Only the visibility flags count, not alpha, so this stays true during a fade-out until its
     * end callback hides the views.
     */
    public boolean isOverlayVisible() {
        return overlayLayout.getVisibility() == VISIBLE
                && controlsLayout.getVisibility() == VISIBLE;
    }

    /**
     * Playback callbacks drive the overlay: play fades it in, pause fades it out, and isPlaying
     * answers with whether both layouts are visible.
     */
    private PlaybackActions playerListener = new PlaybackActions() {
        @Override
        public void play() {
            fadeIn();
        }

        @Override
        public void pause() {
            fadeOut();
        }

        @Override
        public void seekTo(int position) {
            setControlsVisibility(position);
        }

        @Override
        public boolean isPlaying() {
            return isOverlayVisible();
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only after inflation. The avatar, name and follow button share
        // onClick with the four action links below.
        avatarView = (AsyncCircleImageView) findViewById(R.id.aV);
        nameView = (TextView) findViewById(R.id.aW);
        nameView.setTextColor(DrawableUtil.getColor(getContext(), R.color.b));
        followLayout = (FollowLayout) findViewById(R.id.B);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        overlayLayout = (RelativeLayout) findViewById(R.id.bF);
        controlsLayout = (LinearLayout) findViewById(R.id.bm);
        descriptionView = (TextView) findViewById(R.id.aX);
        detailLink = (TextView) findViewById(R.id.bf);
        likeView = (TextView) findViewById(R.id.bh);
        videoLink = (TextView) findViewById(R.id.bg);
        shareView = (TextView) findViewById(R.id.bi);

        detailLink.setOnClickListener(this);
        likeView.setOnClickListener(this);
        videoLink.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Each fade lasts 500 ms and gets the shared listener, which uses the returned object's
     * identity to pick the view to show or hide.
     */
    private ObjectAnimator createFadeAnimator(View target, String propertyName, float... values) {
        ObjectAnimator a = ObjectAnimator.ofFloat(target, propertyName, values);
        a.setDuration(500);
        a.addListener(animatorListener);
        return a;
    }

    public void setControlsVisibility(int visibility) {
        controlsLayout.setVisibility(visibility);
        // Hiding the controls also hides the overlay, but an overlay that is GONE stays GONE so it
        // keeps taking no layout space; any other visibility changes only the controls.
        if (visibility == INVISIBLE) {
            if (overlayLayout.getVisibility() != GONE){
                overlayLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * The video the overlay's buttons act on: the small player's top on screen, the list's scenario
     * and source, and the item.
     */
    void setVideo(int position, String videoId, String sourceTag, FeedItem video) {
        this.position = position;
        this.videoId = videoId;
        this.sourceTag = sourceTag;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickGuard flags as fast is ignored for every button on this layout.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.aW || v.getId() == R.id.aV) {
            // The publisher page opens only outside full-screen mode and only when the item has a
            // publisher.
            if (video != null && video.getPublisher() != null &&
                    PlayerComponents.getInstance().getPanelModeState()
                            .getCurrentMode() != PanelMode.FULL_SCREEN) {

                String publisherId = video.getPublisher().getId();
                PublisherVideoFragment f = new PublisherVideoFragment();
                Bundle args = new Bundle();
                args.putString("publisher_id", publisherId);
                args.putString("publisher_name", video.getPublisher().getName());
                args.putString("publisher_avatar_url", video.getPublisher().getIcon());
                // The loaded avatar bitmap is passed along only when present, and the cast expects
                // the drawable to be a BitmapDrawable.
                if (avatarView.getDrawable() != null) {
                    Bitmap avatar = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
                    args.putParcelable("publisher_avatar", avatar);
                }
                f.setArguments(args);
                VideoSDKManager.getInstance().addFragment(f, publisherId);
            }
        } else if (v.getId() == R.id.B) {
            // Following needs an enabled host account; without one the host is reset and nothing
            // is sent.
            if (!VideoSDKManager.getInstance().isHostEnabled()) {
                VideoSDKManager.getInstance().resetHost();
                return;
            }

            // A missing publisher or a request already in flight ends the tap here, before
            // requestPending is set.
            if (video.getPublisher() == null || requestPending) {
                return;
            }

            requestPending = true;
            // The request carries the host key and token, whether the publisher is currently
            // followed, and the publisher id.
            FollowManager.requestFollow(
                    VideoSDKManager.getInstance().getHostKey(),
                    VideoSDKManager.getInstance().getHostToken(),
                    FollowManager.isFollowing(video.getPublisher().getId()),
                    video.getPublisher().getId(),
                    new ResponseListener<FollowResponse>() {
                        @Override
                        public void onResponse(BaseRequest request, FollowResponse response) {
                            requestPending = false;
                            // The button state is read back from FollowManager rather than from
                            // the response, and a subscribe event is reported only when the
                            // publisher is now followed.
                            boolean hit = FollowManager
                                    .isFollowing(video.getPublisher().getId());
                            followLayout.setFollowed(hit);

                            refreshVideoList();

                            if (hit) {
                                InfocReporter.reportSubscribe(
                                        video,
                                        ScenarioIdMapper.toScenarioId(videoId, null),
                                        video.getPublisher().getId(),
                                        video.getPublisher().getName());
                            }
                        }

                        @Override
                        public void onError(BaseRequest request, VolleyError error) {
                            // Clearing the flag on error lets the next tap retry.
                            requestPending = false;
                        }
                    });
        } else if (v.getId() == R.id.bh) {
            // The like toggles from LikeManager's state. A liked item is unliked and counted with
            // -1; an unliked one is liked, reported to InfocReporter and counted with 1.
            boolean hit = LikeManager.isLiked(video);

            if (hit) {
                LikeManager.removeLike(video);
                V3Report.reportListCount(videoId, sourceTag, video, -1 , 1); //行为上报
            } else {
                LikeManager.addLike(video);
                InfocReporter.reportLike(video, ScenarioIdMapper.toScenarioId(videoId, null));
                V3Report.reportListCount(videoId, sourceTag, video, 1 , 1); //行为上报
            }

            // After the flip, hit holds the new state, so the icon and getLikeCountText both
            // reflect it. For example, an unliked item becomes liked and gets the liked icon and
            // the liked-state text.
            hit = !hit;
            likeView.setCompoundDrawablesWithIntrinsicBounds(
                    hit ? R.drawable.o : R.drawable.osv_x, 0, 0, 0);
            likeView.setText(video.getLikeCountText(hit));

            refreshVideoList();
        } else if (v.getId() == R.id.bf) {
            // Both detail links open the same page and differ only in the reported source value: 1
            // for this link and 2 for the video link.
            openDetailPage();

            UserBehaviorManager.report(false, "videogb_detailpage_enter",
                    "source", "1");
        } else if (v.getId() == R.id.bg) {
            openDetailPage();

            UserBehaviorManager.report(false, "videogb_detailpage_enter",
                    "source", "2");
        } else if (v.getId() == R.id.bi) {
            // The share channel follows the SDK's layout mode: STANDARD shares to facebook, and
            // every other mode uses custom_dialog.
            if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                VideoSDKManager.getInstance().shareVideo(this.getContext(), videoId, sourceTag, video, null, "facebook");
            } else {
                VideoSDKManager.getInstance().shareVideo(this.getContext(), videoId, sourceTag, video, null, "custom_dialog");
            }
        }
    }

    private void openDetailPage() {
        // In full screen, or when the detail panel is already showing, nothing happens. Otherwise
        // the detail player is shown for the stored item and the overlay runs
        // animateFromDetail(false).
        PanelMode panel = PlayerComponents.getInstance().getPanelModeState().getCurrentMode();
        if (panel == PanelMode.FULL_SCREEN || panel == PanelMode.DETAIL) {
            return;
        }

        VideoSDKManager.getInstance().getVideoPlayerLayout()
                .showDetailPlayer(true, position, videoId, sourceTag, video);
        VideoSDKManager.getInstance().getOverlay().animateFromDetail(false);
    }

    /**
     * Cancels any running fade-in after stripping its listeners, then starts both fade-outs from
     * alpha 1. New animators start from the fixed end value, so a half-finished fade-in jumps to 1
     * before falling.
     */
    public void fadeOut() {
        if (fadeInOverlay != null) {
            fadeInOverlay.removeAllUpdateListeners();
            fadeInOverlay.removeAllListeners();
            fadeInOverlay.cancel();
            fadeInOverlay = null;
        }
        if (fadeInControls != null) {
            fadeInControls.removeAllUpdateListeners();
            fadeInControls.removeAllListeners();
            fadeInControls.cancel();
            fadeInControls = null;
        }

        fadeOutOverlay = createFadeAnimator(overlayLayout, "alpha", 1.0f, 0.0f);
        fadeOutControls = createFadeAnimator(controlsLayout, "alpha", 1.0f, 0.0f);

        fadeOutOverlay.start();
        fadeOutControls.start();
    }

    /**
     * Mirrors fadeOut. Removing the fade-out listeners before cancel matters, because cancel ends
     * the animator and its end callback would otherwise set the views INVISIBLE just as they fade
     * in.
     */
    public void fadeIn() {
        if (fadeOutOverlay != null) {
            fadeOutOverlay.removeAllUpdateListeners();
            fadeOutOverlay.removeAllListeners();
            fadeOutOverlay.cancel();
            fadeOutOverlay = null;
        }
        if (fadeOutControls != null) {
            fadeOutControls.removeAllUpdateListeners();
            fadeOutControls.removeAllListeners();
            fadeOutControls.cancel();
            fadeOutControls = null;
        }

        fadeInOverlay = createFadeAnimator(overlayLayout, "alpha", 0.0f, 1.0f);
        fadeInControls = createFadeAnimator(controlsLayout, "alpha", 0.0f, 1.0f);

        fadeInOverlay.start();
        fadeInControls.start();
    }

    /**
     * Only a current VideoListFragment with a non-null list view is refreshed; any other current
     * fragment is left alone.
     */
    final void refreshVideoList() {
        Fragment f = VideoSDKManager.getInstance().getCurrentFragment();
        if (f instanceof VideoListFragment) {
            VideoListView view = ((VideoListFragment) f).getVideoListView();
            if (view != null) {
                view.notifyDataChanged();
            }
        }
    }

    /**
     * Touch state for one gesture, reset on each ACTION_DOWN: the down point, whether the gesture
     * became a drag handed to the fragment, and whether it began on the seek bar.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean isDragging = false;
    private boolean touchInSeekBar = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside SMALL_PANEL, touches take the normal dispatch path unchanged.
        PanelMode mode = PlayerComponents.getInstance().getPanelModeState().getCurrentMode();
        if (mode != PanelMode.SMALL_PANEL) {
            return super.dispatchTouchEvent(ev);
        }


        // Below KitKat a simpler drag check that looks only at vertical movement is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return forwardTouchForOldSdk(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = ev.getX();
                downY = ev.getY();

                // The touch counts as on the seek bar when its raw Y lies strictly inside the
                // bar's screen band. With the top at 800 and a height of 40, Y 810 counts while
                // 800 and 840 do not. If the bar is null its height counts as 0, so no Y can fall
                // inside.
                SeekBar seekBar = (SeekBar) findViewById(R.id.bC);
                float top = CountFormatter.getScreenY(seekBar);
                float bottom = top + (seekBar != null ? seekBar.getHeight() : 0);
                if (top < ev.getRawY() && ev.getRawY() < bottom) {

                    touchInSeekBar = true;

                }else {
                    touchInSeekBar = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that began on the seek bar go through the normal dispatch so the bar can
                // track them, and are reported as handled.
                if (touchInSeekBar) {
                    super.dispatchTouchEvent(ev);
                    return true;
                }

                // A move more than 50 px from the down point on either axis starts a drag; for
                // example, a down at (100, 200) and a move to (100, 260) differ by 60 on Y. The
                // first drag event is rewritten as ACTION_DOWN so the fragment's view starts its
                // own gesture, and later moves are forwarded with only their location changed.
                if (!isDragging && (Math.abs(downX - ev.getX()) > 50 || Math.abs(downY - ev.getY()) > 50)) {
                    isDragging = true;

                    Fragment f = VideoSDKManager.getInstance().findCurrentFragment(false);
                    View view = f.getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                } else if (isDragging) {
                    Fragment fragment = VideoSDKManager.getInstance().findCurrentFragment(false);
                    View view = fragment.getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                break;
            default:
                // While dragging, every other action, such as the release, goes to the fragment's
                // view so its gesture ends there. isDragging stays set until the next ACTION_DOWN.
                if (isDragging) {
                    View view = VideoSDKManager.getInstance()
                            .findCurrentFragment(false).getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                } else{
                    if (touchInSeekBar) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pre-KitKat path: there is no seek bar check and only vertical distance counts. A 60 px move
     * on Y starts the drag, while horizontal movement alone never does.
     */
    private boolean forwardTouchForOldSdk(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(downY - ev.getY()) > 50) {
                    isDragging = true;

                    Fragment f = VideoSDKManager.getInstance().findCurrentFragment(false);
                    View view = f.getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                } else if (isDragging) {
                    View view = VideoSDKManager.getInstance()
                            .findCurrentFragment(false).getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                break;
            default:
                if (isDragging) {
                    View view = VideoSDKManager.getInstance()
                            .findCurrentFragment(false).getView();
                    if (view != null) {
                        // Hand the drag over to the current fragment's view in screen coordinates.
                        ev.setLocation(ev.getRawX(), ev.getRawY());
                        view.dispatchTouchEvent(ev);
                        return true;
                    }
                }
                break;
        }

        // Events that are not handed to the fragment, including ACTION_DOWN itself, still take the
        // normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

}
