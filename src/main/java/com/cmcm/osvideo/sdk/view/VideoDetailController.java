/*
 * Moves one shared video player between a small player laid over a list row and a full detail
 * view, and tracks where it is in the state field. playSmallPlayer places the player layout at a
 * row's screen y and binds a player to it. showDetailPlayer then runs a detail animator that
 * slides the player to the top while the detail view and its comment area grow in.
 * animateFromDetail reverses that same animator back to the row's current position. Listeners are
 * keyed by content id, and only the one under VideoSDKManager's current video id is called.
 * Closing and portrait restore go through closeAll, which hides both views, resets the state to
 * GONE and deselects the list's video.
 */
package com.cmcm.osvideo.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.adapter.AdItem;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.model.PlayItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

import java.util.HashMap;
import java.util.List;

public class VideoDetailController {
    /**
     * The running or last detail transition; it is set to null as soon as its reverse starts, so
     * the next showDetailPlayer builds a fresh one.
     */
    private DetailAnimator detailAnimator;
    VideoDetailView detailView;
    /**
     * Starts at GONE; the back-press, translation and update methods read it to decide what may
     * run.
     */
    PlayerState state;
    PlayerLayout playerLayout;
    View commentView;
    LinearLayout.LayoutParams commentLayoutParams;
    private ViewGroup container;

    /**
     * Is -1 until first checked, then 1 if the window had FLAG_LAYOUT_NO_LIMITS when the detail
     * view first opened, else 0; the answer is kept for the controller's life.
     */
    private int noLimitsFlag = -1;
    /**
     * Top padding of the SDK container, taken off while the no-limits flag is cleared and put back
     * by restoreFullScreenFlag.
     */
    private int savedPaddingTop = 0;

    private FrameLayout smallPlayerLayout;
    /**
     * Space above the video inside the player layout: a dimension in the standard non-publisher
     * layout, 0 otherwise; its negation is also the final player y of the detail animation.
     */
    private int topOffset = -1;

    /**
     * Raw map from content id to StateChangeListener; adding again under the same id replaces the
     * earlier listener.
     */
    HashMap stateListeners = new HashMap();

    public VideoDetailController(ViewGroup viewGroup) {
        container = viewGroup;
        detailView = null;
        state = PlayerState.GONE;
        topOffset = container.getContext().getResources()
                .getDimensionPixelSize(R.dimen.i);

        // With attachToRoot true the layout is added into the container; the player layout is then
        // found through the Activity, so the container's context must be an Activity.
        LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.k, container, true);
        playerLayout = (PlayerLayout) (((Activity) container.getContext())
                .findViewById(R.id.af));
        smallPlayerLayout = (FrameLayout) (playerLayout.findViewById(R.id.be));
    }

    /**
     * Sizes both layouts to screen width, with the height taken from the aspect ratio: width 1080
     * at ratio 2.0 gives 540 for the small player, and the outer layout adds topOffset and a top
     * margin dimension. Layout params, width included, are only rewritten when the height differs.
     */
    public void updateLayoutSize(FeedItem videoItem) {
        ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        int videoHeight = Math.round(width / videoItem.getAspectRatio());
        int topMargin = playerLayout.getContext().getResources().getDimensionPixelSize(R.dimen.f);
        if (lp.height != videoHeight + topOffset + topMargin) {
            lp.width = width;
            lp.height = videoHeight + topOffset + topMargin;
            playerLayout.setLayoutParams(lp);
        }

        ViewGroup.LayoutParams inlineLayoutParams = smallPlayerLayout.getLayoutParams();
        if (inlineLayoutParams.height != videoHeight) {
            inlineLayoutParams.width = width;
            inlineLayoutParams.height = videoHeight;
            smallPlayerLayout.setLayoutParams(inlineLayoutParams);
        }
    }

    private void showSmallPlayer(int topY, PlayItem playHelper) {
        playerLayout.bringToFront();
        playerLayout.setTranslationX(0);
        // topY is a screen y; subtracting the status bar height turns it into a translation.
        playerLayout.setTranslationY(topY - CountFormatter.getStatusBarHeight(playerLayout.getContext()));
        playerLayout.setVisibility(View.VISIBLE);
        // In the standard non-publisher case the top space is kept and the bF view stays
        // INVISIBLE, still taking room; otherwise topOffset is 0 and bF is GONE so it takes none.
        if (isNotPublisherScenario(playHelper)) {
            topOffset = container.getContext().getResources().getDimensionPixelSize(R.dimen.i);
            playerLayout.findViewById(R.id.bF).setVisibility(View.INVISIBLE);
        } else {
            topOffset = 0;
            playerLayout.findViewById(R.id.bF).setVisibility(View.GONE);
        }
        // topOffset has to be set first, since updateLayoutSize adds it to the outer height.
        updateLayoutSize(playHelper.getItem());
        playerLayout.setVideo(topY, playHelper.getScenarioName(), playHelper.getSource(), playHelper.getItem());

    }

    public void release() {

    }

    /**
     * The stub is inflated only once; after inflation it leaves the hierarchy, so the null check
     * is what keeps aY from being looked up again. The compact-mode hide of t runs on every call.
     */
    private void ensureDetailView() {
        if (detailView == null) {
            detailView = (VideoDetailView) ((ViewStub) container.findViewById(R.id.aY)).inflate();
            commentView = detailView.findViewById(R.id.y);
            commentLayoutParams = (LinearLayout.LayoutParams) commentView.getLayoutParams();
        }
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.COMPACT) {
            detailView.findViewById(R.id.t).setVisibility(View.GONE);
        }
    }

    /**
     * The state is set before the player is bound, and then the listener registered under
     * VideoSDKManager's current video id is told which content id now plays.
     */
    public void playSmallPlayer(final int topY, final PlayItem playHelper) {
        showSmallPlayer(topY, playHelper);
        state = PlayerState.SMALL_PLAYER;
        startPlayer(smallPlayerLayout, playHelper);

        if (!stateListeners.isEmpty()) {
            StateChangeListener listener = (StateChangeListener) (stateListeners.get(VideoSDKManager
                    .getInstance().getCurrentVideoId()));
            if (listener != null) {
                listener.onVideoChanged(playHelper.getItem().getContentId());
            }
        }
    }

    public void updateDetailVideo(String scenarioName, String title, FeedItem videoItem) {
        // Only GONE and the two detail-player states get through; calls in the small-player
        // states, in DETAIL_RELATED_VIDEO or before the detail view exists are ignored.
        if (state == PlayerState.SMALL_PLAYER || state == PlayerState.SMALL_PLAYER_ENTER
                || state == PlayerState.DETAIL_RELATED_VIDEO) {
            return;
        }
        if (detailView == null) {
            return;
        }

        final int y = -topOffset;
        onDetailVideoChanged(y, videoItem.getContentId());
        detailView.loadVideo(scenarioName, title, videoItem);
    }

    private void startPlayer(FrameLayout layout, PlayItem playHelper) {
        // Unmutes globally; stopAndHideLists later sets mute from its stopAudio argument.
        PlayerManager.setMuted(false);
        // Below KitKat the native player is given the small player layout, whatever layout
        // was passed in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            PlayerManager.obtainPlayer(container.getContext(), PlayerType.YoutubeNative)
                    .bindPlayer(smallPlayerLayout, playHelper);
        } else {
            PlayerManager.obtainPlayer(container.getContext(), PlayerType.Youtube)
                    .bindPlayer(layout, playHelper);
        }
    }

    public void setSmallPlayerTranslationX(int x) {
        if (state == PlayerState.SMALL_PLAYER) {
            if (playerLayout != null) {
                playerLayout.setTranslationX(x);
            }
        }
    }

    /**
     * The small player follows the list only in SMALL_PLAYER, but the animator's targetOffset is
     * updated in any state, so a running transition's start point, or a reverse's end point,
     * tracks the scrolled row.
     */
    public void setSmallPlayerTranslationY(int y) {
        if (state == PlayerState.SMALL_PLAYER) {
            if (playerLayout != null) {
                playerLayout.setTranslationY(y);
            }
        }
        if (detailAnimator != null) {
            detailAnimator.targetOffset = y;
        }

    }

    public void showDetailPlayer(boolean isViewModel, final int topY, String scenarioId,
                                 String title, FeedItem videoItem) {
        // Nothing happens while the detail player is entering or shown, for a null item, or when
        // VideoSDKManager has no activity.
        if (state == PlayerState.DETAIL_PLAYER_ENTER
                || state == PlayerState.DETAIL_PLAYER
                || videoItem == null) {
            return;
        }
        Context ctx = VideoSDKManager.getInstance().getActivity();
        if (ctx == null) {
            return;
        }

        VideoListView listView = getVideoListView(ctx);
        String currentVideoId = null;
        if(listView!=null) {
            currentVideoId = listView.getSelectedVideoId();
        }

        // The small player is restarted when no list video is selected or there is no list, or,
        // with isViewModel false, when the selected video differs: selected "a", item "b"
        // restarts; with isViewModel true it keeps the current player and only animates.
        if ((!isViewModel && currentVideoId != null && !currentVideoId.equals(videoItem.getContentId()))
                || currentVideoId == null) {
            playSmallPlayer(topY, PlayItem.create(scenarioId, title, videoItem));
        }

        if (listView != null) {
            listView.requestDelayed(true, 0L);
        }

        // The animation ends with the player translated up by topOffset, so with topOffset 48 its
        // final translationY is -48.
        animateToDetail(videoItem.getAspectRatio(), topY, -topOffset, videoItem.getContentId());
        // animateToDetail has inflated detailView, or an earlier running call did, so it is
        // non-null here.
        detailView.loadVideo(scenarioId, title, videoItem);

        // On KitKat and above any pending message 16 is replaced by a single one; with no handler
        // it throws only when SdkConfig.instance is true, otherwise it skips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PlayerManager.getPlayerHandler() != null) {
                PlayerManager.getPlayerHandler().removeMessages(16);
                PlayerManager.getPlayerHandler().sendEmptyMessage(16);
            } else {
                if (SdkConfig.instance) {
                    throw new RuntimeException("handler is null");
                }
            }
        }

        // Tells the current list fragment it is hidden; animateFromDetail makes the matching
        // onVisibleToUser call.
        notifyHideToUser(detailView.getContext());

    }

    /**
     * Retargets the animator's targetId, so the later reverse in animateFromDetail looks up this
     * video's row on screen.
     */
    private void onDetailVideoChanged(int y, String nextId) {
        if (detailAnimator != null) {
            detailAnimator.targetId = nextId;
        }

        if (VideoSDKManager.getInstance().getLayoutMode()
                == LayoutMode.COMPACT) {
            detailView.findViewById(R.id.t).setVisibility(View.GONE);
        }
    }

    /**
     * A call while the animator runs does nothing, so the transition is never restarted
     * mid-flight.
     */
    private void animateToDetail(float aspectRatio, final int topY, final int offset, String nextId) {
        if (detailAnimator == null || !detailAnimator.isRunning()) {
            // The no-limits flag is dropped while the detail view is up, and restoreFullScreenFlag
            // puts it back on exit or close.
            clearFullScreenFlag();

            state = PlayerState.DETAIL_PLAYER_ENTER;
            ensureDetailView();
            detailView.bringToFront();
            // The player is raised after the detail view so the video draws above it.
            playerLayout.bringToFront();
            detailView.setVisibility(View.VISIBLE);

            final int statusHeight = CountFormatter.getStatusBarHeight(VideoSDKManager.getInstance().getActivity());
            final int screenWidth = ScreenUtils.getScreenWidth();
            //screenHeight must exclude status bar.
            final int screenHeight = ScreenUtils.getScreenHeight() - statusHeight;
            final float videoHeight = screenWidth / aspectRatio;
            // Truncated to int: width 1080, ratio 2.0 and topOffset 48 give 540 + 48 = 588.
            final int bottomHeight = (int) (videoHeight + topOffset);
            int commentEditLayoutMaxHeight;
            // One host package name uses a different maximum height dimension for the comment bar.
            if (!playerLayout.getContext().getPackageName().equals("com.cmcm.videome")) {
                commentEditLayoutMaxHeight = playerLayout.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.d);
            } else {
                commentEditLayoutMaxHeight = playerLayout.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.osv_a);
            }

            final int topHeight = 0;
            // With offset = -topOffset from showDetailPlayer this equals the video height: 588 -
            // 48 = 540.
            final int maxHeight = bottomHeight + offset;

            detailAnimator = new DetailAnimator();
            detailAnimator.setFloatValues(0f, 1f);
            // The start point turns the row's screen y into a translation, as showSmallPlayer
            // does; setSmallPlayerTranslationY changes it while running and animateFromDetail
            // before reversing.
            detailAnimator.targetOffset = topY - statusHeight;
            detailAnimator.targetId = nextId;
            detailAnimator.setInterpolator(new DecelerateInterpolator());
            detailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // The fraction is already decelerated; the player goes from targetOffset to
                    // offset, so from 400 to -48 it is at 400 + 0.5 * (-448) = 176 at fraction
                    // 0.5.
                    playerLayout.setTranslationY(((DetailAnimator) animation).targetOffset
                            + fraction * (offset - ((DetailAnimator) animation).targetOffset));

                    //放下大播放器
                    int diff = -(screenHeight - (((DetailAnimator) animation).targetOffset + bottomHeight));
                    // The detail view starts shifted by the player's bottom edge minus
                    // screenHeight and reaches 0 at the end: screenHeight 1800, targetOffset 400
                    // and bottomHeight 588 give -812 at the start.
                    detailView.setTranslationY(diff * (1 - fraction));

                    //底部评论布局动画效果
                    commentLayoutParams.height = (int) ((topHeight + screenHeight) + fraction * ((topHeight
                            + maxHeight) - (topHeight + screenHeight)));
                    // The comment view's height shrinks linearly from screenHeight to maxHeight:
                    // 1800 to 540, and 1170 at fraction 0.5.
                    commentView.setLayoutParams(commentLayoutParams);

                    // The comment bar gets the space left below the comment view, capped at the
                    // max dimension: 0 at the start and 630 at mid-animation unless the cap is
                    // smaller.
                    int commentEditLayoutHeight = screenHeight - commentLayoutParams.height;
                    if (commentEditLayoutHeight > commentEditLayoutMaxHeight) {
                        commentEditLayoutHeight = commentEditLayoutMaxHeight;
                    }

                    Logger.log("VideoDetailController",
                            "commentEditLayoutHeight:" + commentEditLayoutHeight);

                    detailView.setCommentBarHeight(commentEditLayoutHeight);
                    // The bar fades in going forward and out when reversed.
                    detailView.getCommentBar().setAlpha(fraction);

                }
            });
            detailAnimator.setDuration(300L);
            detailAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs only at the end of the forward run, because animateFromDetail removes
                    // all listeners before reversing.
                    state = PlayerState.DETAIL_PLAYER;
                    //NOTE:回调提示进入大播放器动画已完成
                    if (!stateListeners.isEmpty()) {
                        StateChangeListener listener = (StateChangeListener) (stateListeners.get
                                (VideoSDKManager
                                        .getInstance().getCurrentVideoId()));
                        if (listener != null) {
                            listener.onDetailPlayerShown();
                        }
                    }
                }
            });
            detailAnimator.start();

            cancelListViewScroll(detailView.getContext());
        }
    }

    /**
     * Reverses the same animator so every property runs back from the detail layout to the list
     * row, with the end point taken from where the targetId row is on screen now.
     */
    private void animateFromDetail(final boolean clearPlayer) {
        if (detailView != null) {
            StateChangeListener listener = null;
            // A missing listener throws only when SdkConfig.instance is true; otherwise the exit
            // goes on without a callback.
            try {
                listener = (StateChangeListener) (stateListeners.get
                        (VideoSDKManager.getInstance().getCurrentVideoId()));
            } catch (Exception e) {
                //空指针不崩溃
                if (SdkConfig.instance) {
                    throw new RuntimeException("StateChangeListener = null");
                }
            }
            if (listener != null) {
                listener.onDetailPlayerHidden();
            } else {
                if (SdkConfig.instance) {
                    throw new RuntimeException("StateChangeListener = null");
                }
            }
            detailView.dismissInput();

            if (detailAnimator != null) {
                // Dropping the old listeners stops the forward end callback, which would set
                // DETAIL_PLAYER and fire onDetailPlayerShown, from running when the reverse ends;
                // update listeners stay.
                detailAnimator.removeAllListeners();

                detailAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With clearPlayer both views are hidden; otherwise the small player stays
                        // and the state returns to SMALL_PLAYER.
                        if (clearPlayer) {
                            hidePlayerViews();
                        } else {
                            state = PlayerState.SMALL_PLAYER;
                        }
                        AdItem.clearCache();

                        // NOTE: 回调提示离开大播放器动画已完成
                        if (!stateListeners.isEmpty()) {
                            StateChangeListener listener = (StateChangeListener) (stateListeners.get
                                    (VideoSDKManager
                                            .getInstance().getCurrentVideoId()));
                            if (listener != null) {
                                listener.onSmallPlayerShown();
                            }
                        }
                        if(detailView!=null) {
                            detailView.setVisibility(View.GONE);
                        }

                    }
                });
                // If the row is not found this is -1, so with a 72 px status bar the player
                // returns to -73.
                int y = getItemScreenY(detailView.getContext(), detailAnimator.targetId);
                int statusHeight = CountFormatter.getStatusBarHeight(detailView.getContext());

                detailAnimator.targetOffset = y - statusHeight;
                // reverse runs the fraction from 1 to 0, so targetOffset is the end point here;
                // once the field is cleared, setSmallPlayerTranslationY can no longer move it, but
                // the running animator still calls its listeners.
                detailAnimator.reverse();
                detailAnimator = null;

                restoreFullScreenFlag();
            }

            // Runs whenever detailView exists, even if there was no animator to reverse.
            notifyVisibleToUser(detailView.getContext());
        }
    }

    /**
     * Checks the flag once and caches it; when it was set and is still set, it saves and zeroes
     * the container's top padding and clears the flag.
     */
    private void clearFullScreenFlag() {
        Context context = container.getContext();
        if (context instanceof Activity) {

            if (noLimitsFlag == -1) {

                noLimitsFlag = (((Activity) context).getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                        == WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ? 1 : 0;
                Logger.log("VideoDetailController", "checkFullScreen mNoLimitsFlag:" + noLimitsFlag);

            }

            // Checking the live flags too stops a repeat call from saving the already zeroed
            // padding over savedPaddingTop.
            if (noLimitsFlag == 1 && (((Activity) context).getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                //clear flags.
                View container = VideoSDKManager.getInstance().getContainer();
                // This container is VideoSDKManager's view, shadowing the controller's container
                // field.
                if (container != null) {
                    savedPaddingTop = container.getPaddingTop();
                    container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(),
                            container.getPaddingBottom());
                }

                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_LAYOUT_NO_LIMITS);

            }

        }
    }

    /**
     * Acts only if the flag was found set at first; it re-adds the flag and savedPaddingTop each
     * time it is called, even when they are already in place.
     */
    private void restoreFullScreenFlag() {
        Context context = container.getContext();
        if (context instanceof Activity) {
            if (noLimitsFlag == 1) {
                //restore flags.
                View container = VideoSDKManager.getInstance().getContainer();
                if (container != null) {
                    container.setPadding(container.getPaddingLeft(), savedPaddingTop,
                            container.getPaddingRight(), container.getPaddingBottom());
                }

                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams
                        .FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    public void enterSmallPlayer(Context ctx) {
        // SMALL_PLAYER_ENTER makes updateDetailVideo ignore calls until the reverse ends and sets
        // SMALL_PLAYER.
        state = PlayerState.SMALL_PLAYER_ENTER;
        animateFromDetail(false);
    }

    public void dismiss(Context ctx) {
        closeAll(ctx, false, false);
    }

    /**
     * Hides at once without animation; stopAudio sets the global mute and clearData calls onAttach
     * on the list views.
     */
    public void closeAll(Context ctx, boolean stopAudio, boolean clearData) {
        restoreFullScreenFlag();
        hidePlayerViews();
        stopAndHideLists(ctx, stopAudio, clearData);
    }

    final void hidePlayerViews() {
        if (playerLayout != null) {
            playerLayout.setVisibility(View.GONE);
        }
        if (detailView != null && detailView.getVisibility() != View.GONE) {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the current fragment's list if it has one; otherwise every registered list fragment's
     * view is cast to VideoListView and deselected.
     */
    private void stopAndHideLists(final Context ctx, final boolean stopAudio, final boolean clearData) {
        PlayerManager.setMuted(stopAudio);
        state = PlayerState.GONE;
        VideoListView view = getVideoListView(ctx);
        if (view != null) {
            view.deselectVideo();
            if(clearData) {
                view.onAttach();
            }
        } else {
            List<VideoListFragment> list = VideoSDKManager.getInstance().getVideoListFragments();
            for (VideoListFragment fragment:list) {
                ((VideoListView)fragment.getView()).deselectVideo();
                if(clearData) {
                    ((VideoListView) fragment.getView()).onAttach();
                }
            }
        }
    }

    private void sendPlayerStopMessage() {
        Handler handler = PlayerManager.getPlayerHandler();
        if (handler != null) {
            // handleMessage runs message 32 at once on the calling thread instead of queueing it.
            handler.handleMessage(handler.obtainMessage(32));
        }
    }

    public boolean onBackPressed(Context context){
        return handleBackPressed(context,false);
    }
    /**
     * Returns false only when the player layout is missing or GONE; any visible player takes the
     * back press, even when nothing else is done.
     */
    public boolean handleBackPressed(Context context,boolean clearData) {
        boolean intercept = true;
        if (playerLayout == null || playerLayout.getVisibility() == View.GONE) {
            intercept = false;
        } else {
            // In full screen, message 2048 is handled at once in a detail state, and otherwise is
            // queued only if the player is not ready.
            if (PlayerComponents.getInstance().getPanelModeState().getCurrentMode() == PanelMode.FULL_SCREEN) {
                Handler handler = PlayerManager.getPlayerHandler();
                if (handler != null) {
                    if (isPlayerActive()) {
                        handler.handleMessage(handler.obtainMessage(2048));
                    } else {
                        if (!PlayerManager.isPlayerReady()) {
                            handler.sendEmptyMessage(2048);
                        }
                    }
                }
            } else {
                // Nothing happens while PlayerManager reports the player ready, and states other
                // than these three cases are ignored.
                if (!PlayerManager.isPlayerReady()) {
                    switch (state) {
                        case SMALL_PLAYER:
                            // clearData is passed as stopAudio, so clearing data here also mutes.
                            closeAll(context, clearData, false);
                            break;
                        case DETAIL_PLAYER:
                            enterSmallPlayer(context);
                            sendPlayerStopMessage();
                            if (VideoSDKManager.getInstance().getOverlay() != null) {
                                VideoSDKManager.getInstance().getOverlay().show(true);
                            }

                            break;
                        case DETAIL_RELATED_VIDEO:
                            animateFromDetail(true);
                            sendPlayerStopMessage();
                            // Mutes and sets GONE right away, while the reverse started above
                            // hides the views when it ends.
                            stopAndHideLists(context, true, false);

                            break;
                    }
                }
            }
        }
        return intercept;
    }

    /**
     * Needs VideoSDKManager's activity to be non-null; forces portrait, leaves full screen, resets
     * the panel to SMALL_PANEL, closes all with data cleared and refreshes the play queue. Always
     * returns true.
     */
    public boolean restorePortrait() {

        restoreFullScreenFlag();
        final Activity activity = (Activity) VideoSDKManager.getInstance().getActivity();

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final VideoSDKManager manager = VideoSDKManager.getInstance();
        manager.exitFullscreen();

        state = PlayerState.GONE;
        PlayerComponents.getInstance().getPanelModeState().setMode(PanelMode.SMALL_PANEL);
        //Clear player
        closeAll(manager.getActivity(), false, true);
        if (VideoSDKManager.getInstance().getOverlay() != null) {
            VideoSDKManager.getInstance().getOverlay().show(true, true);
        }

        PlayerComponents.getInstance().getPlayQueueManager().refresh();

        return true;
    }

    public boolean isFullscreen() {
        return PlayerComponents.getInstance().getPanelModeState().getCurrentMode() == PanelMode.FULL_SCREEN;
    }

    /**
     * Leaves full screen (the player's message 2048) when the player is in it; otherwise does
     * nothing.
     */
    public void exitFullscreen(Context context) {
        Handler handler = PlayerManager.getPlayerHandler();
        if (isFullscreen() && handler != null) {
            handler.sendEmptyMessage(2048);
        }
    }

    /**
     * After this a back press hides everything instead of returning to the small player.
     */
    public void setRelatedVideoState() {
        state = PlayerState.DETAIL_RELATED_VIDEO;
    }

    public void setDetailPlayerState() {
        state = PlayerState.DETAIL_PLAYER;
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * Returns the row's top in screen coordinates, or -1 when there is no list view or no row for
     * that video id.
     */
    public int getItemScreenY(Context context, String videoId) {
        Logger.log("VideoDetailController", "refreshListView");
        VideoListView view = getVideoListView(context);
        if (view != null) {
            View item = view.findViewByVideoId(videoId);
            if (item != null) {
                int y[] = {0, 0};
                item.getLocationOnScreen(y);
                return y[1];
            }
        }

        return -1;
    }

    public void cancelListViewScroll(Context context) {
        Logger.log("VideoDetailController", "cancelListViewScroll");
        VideoListView view = getVideoListView(context);
        if (view != null) {
            view.cancelAnimatorUpdates();
        }
    }

    /**
     * True in the three detail states, the entering one included; false in the small-player states
     * and GONE.
     */
    public boolean isPlayerActive() {
        if (state == PlayerState.DETAIL_PLAYER_ENTER
                || state == PlayerState.DETAIL_RELATED_VIDEO
                || state == PlayerState.DETAIL_PLAYER) {
            return true;
        }
        return false;
    }

    public VideoDetailView getDetailView() {
        return detailView;
    }

    /**
     * Returns null when the current fragment is not a VideoListFragment.
     */
    public VideoListView getVideoListView(Context context) {
        Fragment fragment = VideoSDKManager.getInstance().getCurrentFragment();
        if(!(fragment instanceof VideoListFragment)) {
            return null;
        }
        VideoListView view = ((VideoListFragment) fragment).getVideoListView();
        return view;
    }

    public void removeStateListener(String contentId) {
        stateListeners.remove(contentId);
    }

    public void addStateListener(String contentId, StateChangeListener listener) {
        stateListeners.put(contentId, listener);
    }

    private void notifyHideToUser(Context context) {
        Fragment fragment = VideoSDKManager.getInstance().getCurrentFragment();
        if(fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).onHideToUser(null);
        }
    }

    private void notifyVisibleToUser(Context context) {
        Fragment fragment = VideoSDKManager.getInstance().getCurrentFragment();
        if(fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).onVisibleToUser(null);
        }
    }

    /**
     * True only in STANDARD layout mode outside the publisher scenario.
     */
    private boolean isNotPublisherScenario(PlayItem playItem) {
        return !VideoListFragment.SCENARIO_PUBLISHER.equals(playItem.getScenarioName())
                && VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD;
    }

    /**
     * Needs detailView, which exists only after the first showDetailPlayer; delegates to
     * selectNext.
     */
    public FeedItem getVideoItem(BasePlayItem playItem, boolean dirty) {
        return detailView.selectNext(playItem.getItem(), dirty);
    }

    public FeedItem getRelatedVideoItem(BasePlayItem playItem, boolean dirty) {
        // Only PlayItem instances reach selectPrevious; any other item gives null.
        if (playItem instanceof PlayItem) {
            return detailView.selectPrevious(playItem.getItem(), dirty);
        }
        return null;
    }

    /**
     * Once a video has been shown this is the video height set by updateLayoutSize.
     */
    public int getSmallPlayerHeight() {
        return smallPlayerLayout.getLayoutParams().height;
    }

}
