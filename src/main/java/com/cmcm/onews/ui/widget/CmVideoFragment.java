/*
 * Hosts one news video inside a view animator and plays it either through an embedded YouTube
 * player fragment or through a SuperVideoPlayer, depending on the URL given to startPlay. A caller
 * sets listeners and calls startPlay before the view exists; onCreateView then calls loadVideo,
 * which may first show a thumbnail and ask before playing on a non-wifi connection. Player
 * callbacks, the screen-off receiver and the fragment lifecycle all share the full-screen flag,
 * the error marker mError and the start time, and from these they report elapsed seconds and
 * percent watched to the reporter listeners. onDestroyView releases the players and unregisters
 * the receiver that onCreateView registered.
 */
package com.cmcm.onews.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.CmVideo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.video.cm.ScreenMode;
import com.cmcm.onews.ui.video.cm.SuperVideoPlayer;
import com.cmcm.onews.ui.video.cm.VideoEventListener;
import com.cmcm.onews.util.NetworkUtil;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class CmVideoFragment extends Fragment implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

    private static final String YOUTUBE_HTTP = "https://www.youtube.com/watch";

    /**
     * Runs 500 ms after YouTube initialization succeeds. It returns early if the player was
     * released or the host activity is gone, then wires the playback, state and full-screen
     * listeners and loads the video.
     */
    Runnable onInitializationSuccess = new Runnable() {
        @Override
        public void run() {
            if (mYouTubePlayer == null) {
                return;
            }

            if (getActivity() == null || isDetached() || getActivity().isFinishing()) {
                return;
            }

            mYouTubePlayer.setPlayerStyle(mStyle);
            mYouTubePlayer.setPlaybackEventListener(new com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener() {

                @Override
                public void onPlaying() {

                    if (mOnReproterListener != null) {
                        mOnReproterListener.reportPlaying();
                    }
                    mError = 0;
                }

                @Override
                public void onPaused() {

                    // onPause below sets mIsPause before it pauses the player, so this check keeps
                    // a lifecycle pause from reporting progress a second time.
                    if (!mIsVideoDetail && !mIsPause && mOnReproterListener != null) {
                        mOnReproterListener.reportProgress(getAllTime(), getPercent());
                    }
                }

                @Override
                public void onStopped() {

                }

                @Override
                public void onBuffering(boolean value) {

                }

                @Override
                public void onSeekTo(int value) {
                }
            });

            mYouTubePlayer.setPlayerStateChangeListener(new com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener() {

                public void onLoading() {
                }

                public void onLoaded(String value) {
                }

                public void onAdStarted() {
                }

                public void onVideoStarted() {
                }

                public void onVideoEnded() {
                    if (mOnReproterListener != null) {
                        mOnReproterListener.reportProgress(getAllTime(), getPercent());
                    }
                    if (mOnReporterDurationListener != null) {
                        mOnReporterDurationListener.reportDuration((int) getCurrentTime());
                    }
                }

                // Only an unexpected service disconnection swaps in the thumbnail view with retry
                // clicks. Every error reason sets mError to -100, so getPercent then returns -100
                // and the fragment's onPause still reports even though nothing is playing.
                @Override
                public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason reason) {
                    // 链接youtube 服务器时候发生错误
                    if (reason == com.google.android.youtube.player.YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                        Toast.makeText(getContext(), R.string.youtube_service_disconnected, Toast.LENGTH_SHORT).show();
                        toNoNetWorkDisplay();
                        mAnimator.getCurrentView().findViewById(R.id.video_play).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mOnLanScapeListener != null) {
                                    mOnLanScapeListener.onErrorViewClicked();
                                }
                            }
                        });
                        mAnimator.getCurrentView().findViewById(R.id.video_thumbnail).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mOnLanScapeListener != null) {
                                    mOnLanScapeListener.onErrorViewClicked();
                                }
                            }
                        });
                    }
                    mError = -100;
                }
            });
            if (mIsVideoDetail) {
                mYouTubePlayer.setFullscreenControlFlags(8);
            }

            mYouTubePlayer.setOnFullscreenListener(mOnFullscreenListener);
            // A restored player keeps the video it already had, so the video is loaded only on a
            // fresh initialization, starting at mStartSeekTime milliseconds.
            if (!mWasRestored) {
                mYouTubePlayer.loadVideo(mVideoUrl, (int) mStartSeekTime);
            }
        }
    };

    /**
     * Kept across view recreation: onCreateView inflates it only once, and onDestroyView does not
     * clear it.
     */
    CmViewAnimator mAnimator;
    private boolean mIsShowExpand;
    /**
     * Start position in milliseconds, set by startPlay and passed to both players.
     */
    long mStartSeekTime = 0;

    /**
     * Reset on every resume. getAllTime measures elapsed seconds from this value.
     */
    long mStartTime = 0;

    boolean mIsScreenOff = false;
    boolean mIsVideoDetail = false;

    private Handler mHandler = new Handler();
    int mError = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final CmVideoFragment newInstance() {
        CmVideoFragment sampleFragment = new CmVideoFragment();
        // The argument bundle is created empty and nothing is put into it. The video comes only
        // through startPlay.
        Bundle arguments = new Bundle(2);
        sampleFragment.setArguments(arguments);
        return sampleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAnimator == null) {
            mAnimator = (CmViewAnimator) inflater.inflate(R.layout.video_fragment, container, false)
                    .findViewById(R.id.video_animator);
        }

        // Playback starts here only if startPlay has already supplied a URL. Otherwise the view is
        // returned without a player.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            loadVideo();
        }

        // Each view creation registers the receiver once, and onDestroyView unregisters it, so the
        // two calls stay paired.
        addScreenListener();

        return mAnimator;
    }

    public void setIdVideoDetial(boolean idVideoDetial) {
        this.mIsVideoDetail = idVideoDetial;
    }

    public void setOnReproterListener(PlayReporter listener) {
        this.mOnReproterListener = listener;
    }

    /**
     * 设置播放时长上报
     */
    public void setOnReporterDurationListener(
            DurationReporter onReporterDurationListener) {
        this.mOnReporterDurationListener = onReporterDurationListener;
    }

    /**
     * 视频播放上报的回调监听
     */
    PlayReporter mOnReproterListener;

    /**
     * 视频播放时长的回调监听
     */
    DurationReporter mOnReporterDurationListener;


    @Override
    public void onPause() {
        // Set before the YouTube pause below so that the YouTube onPaused callback skips its own
        // report.
        mIsPause = true;
        if (mIsFullScreen) {
            backToPortrait();
        }

        if (mCmVideoPlayer != null) {
            mCmVideoPlayer.pauseVideo(true);
        }

        if (mOnReproterListener != null) {
            if (!mIsVideoDetail) {
                // 非详情页，只有播放过（无论是否异常了）才上报进度
                if (isPlaying() || mError == -100) {
                    mOnReproterListener.reportProgress(getAllTime(), getPercent());
                }
            } else {// 详情页，无论是否播放过，都认为播放了，进行上报
                mOnReproterListener.reportProgress(getAllTime(), getPercent());
            }
        }

        try {
            if (mYouTubePlayer != null && mYouTubePlayer.isPlaying()) {
                mYouTubePlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Prefers the YouTube player when one exists. Any exception from either player is swallowed
     * and gives false.
     */
    private boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (mYouTubePlayer != null) {
                isPlaying = mYouTubePlayer.isPlaying();
            } else if (mCmVideoPlayer != null) {
                if (mCmVideoPlayer.getVideoView() != null) {
                    isPlaying = mCmVideoPlayer.getVideoView().isPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        // Starts a new elapsed-time window. For example, resuming at 10,000 ms and pausing at
        // 73,500 ms makes getAllTime return 63.
        mStartTime = System.currentTimeMillis();
    }

    boolean mIsPause = false;

    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves the action empty, so neither branch matches.
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }

            if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                mIsScreenOff = true;

                if (mCmVideoPlayer != null) {
                    mCmVideoPlayer.pauseVideo(true);
                }

                if (mYouTubePlayer != null && mYouTubePlayer.isPlaying()) {
                    mYouTubePlayer.pause();
                }

            } else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                mIsScreenOff = false;
            }
        }
    };

    private void addScreenListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(mScreenStateReceiver, filter);
    }

    private VideoType mType = VideoType.YOUTUBE_VIDEO;
    String mVideoUrl = "";
    private String mImgUrl = "";

    /**
     * Records the start state but does not start playback. A news item without a CmVideo keeps the
     * previous URL and image, and an empty URL leaves the type unchanged.
     */
    public void startPlay(NewsItem newsItem, boolean showExpand, long position) {
        mIsShowExpand = showExpand;
        mStartSeekTime = position;
        if (null != newsItem.getCmVideo()) {
            CmVideo cmVideo = newsItem.getCmVideo();
            mVideoUrl = cmVideo.videoUrl;
            mImgUrl = cmVideo.imageUrl;
        }

        if (!TextUtils.isEmpty(mVideoUrl)) {
            initUrl();
        }
    }

    private VideoEventListener mVideoPlayCallback = new VideoEventListener() {

        // The error path of the SuperVideoPlayer. Code 200 selects the play-failed message, and
        // every other code selects the no-network message. It leaves full screen, then shows the
        // thumbnail with clicks that retry loadVideo.
        @Override
        public void onProgress(int code) {
            mError = -100;
            int reason = R.string.video_no_network;
            if (code == 200) {
                reason = R.string.video_play_failed;
            }

            showNoNetDialog(reason);

            if (mIsFullScreen) {
                backToPortrait();
            }

            toNoNetWorkDisplay();
            mAnimator.getCurrentView().findViewById(R.id.video_play).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVideo();
                }
            });

            mAnimator.getCurrentView().findViewById(R.id.video_thumbnail).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadVideo();
                }
            });
        }

        @Override
        public void onFinish() {

            if (getActivity() != null) {
                // 全屏->竖屏
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mIsFullScreen = false;
                    onToPortrait(false);
                    if (!mIsVideoDetail) {
                        mCmVideoPlayer.setFullScreen(getActivity(), false);
                    }
                    mCmVideoPlayer.setMediaControlListener(ScreenMode.SHRINK);
                } else {
                    // 竖屏->全屏

                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        showNoNetDialog(R.string.video_no_network);
                    } else {
                        mIsFullScreen = true;
                        onToLandscape(false);
                        if (!mIsVideoDetail) {
                            mCmVideoPlayer.setFullScreen(getActivity(), true);
                        }
                        mCmVideoPlayer.setMediaControlListener(ScreenMode.EXPAND);
                    }

                }
            } else {
                if (!mIsVideoDetail) {
                    mCmVideoPlayer.setFullScreen(getActivity(), false);
                }
            }
        }


        @Override
        public void onPlay() {
            if (mOnReproterListener != null) {
                mOnReproterListener.reportProgress(getAllTime(), getPercent());
            }
            if (mOnReporterDurationListener != null) {
                mOnReporterDurationListener.reportDuration((int) getCurrentTime());
            }
        }

        @Override
        public void onPause() {
            if (!mIsVideoDetail) {
                if (mOnReproterListener != null) {
                    mOnReproterListener.reportProgress(getAllTime(), getPercent());
                }
            }
        }

        @Override
        public void onError() {
            if (mOnReproterListener != null) {
                mOnReproterListener.reportPlaying();
            }
            mError = 0;
        }

    };

    boolean mWasRestored = false;

    /**
     * Child 2 of the animator is the thumbnail view holding video_play and video_thumbnail.
     * Callers rebind the click handlers on these views right after this call.
     */
    public void toNoNetWorkDisplay() {
        mAnimator.setDisplayedChild(2);
        ((AsyncImageView) mAnimator.getCurrentView().findViewById(R.id.video_thumbnail)).loadImage(mImgUrl, (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
    }

    public void loadVideo() {
        // The flag is static, so once the user confirms in showContinueDialog, no later instance
        // in the same process asks again. When connected without wifi, the thumbnail is shown and
        // tapping it reopens the dialog.
        if (sNeedShow23GDialog && NetworkStateTracker.getInstance(getContext()).isConnected() && !NetworkStateTracker.getInstance(getContext()).isWifiConnected()) {
            toNoNetWorkDisplay();

            mAnimator.getCurrentView().findViewById(R.id.video_play).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showContinueDialog(getContext());
                }
            });

            mAnimator.getCurrentView().findViewById(R.id.video_thumbnail).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showContinueDialog(getContext());
                }
            });

            showContinueDialog(getContext());
        } else {
            switch (mType) {
                case YOUTUBE_VIDEO:
                    mStyle = com.google.android.youtube.player.YouTubePlayer.PlayerStyle.DEFAULT;

                    mAnimator.setDisplayedChild(0);
                    // A new player fragment is created on every call and replaces any previous one
                    // in the container. executePendingTransactions attaches it at once, and the
                    // result arrives in onInitializationSuccess or onInitializationFailure.
                    mYoutubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                    mYoutubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.youtube_container, mYoutubePlayerFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    manager.executePendingTransactions();

                    break;
                case NORMAL_VIDEO:
                    mAnimator.setDisplayedChild(1);
                    // Child 1 of the animator is the SuperVideoPlayer itself, so the cast follows
                    // from the layout order.
                    mCmVideoPlayer = (SuperVideoPlayer) mAnimator.getCurrentView();
                    mCmVideoPlayer.setPlayerListener(mVideoPlayCallback);
                    mCmVideoPlayer.setVideoPath(mVideoUrl, (int) mStartSeekTime);
                    break;
                default:
                    break;
            }
        }
    }

    CustomDialog mDialog;
    CustomDialogBuilder mBuilder;
    /**
     * Shared by every instance of the fragment. Only the confirm button of the continue dialog
     * clears it.
     */
    static boolean sNeedShow23GDialog = true;

    /**
     * 显示使用2/3G继续播放的Dialog
     */
    final void showContinueDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.video_net_dialog, null);
        ((View) view.findViewById(R.id.dialog_confirm)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before loadVideo is called again, so that call takes the
                // playback branch instead of reopening this dialog.
                sNeedShow23GDialog = false;
                loadVideo();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        ((View) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // A new dialog is built on every call and replaces mDialog, unlike showNoNetDialog, which
        // skips building when a dialog is already showing.
        mBuilder = new CustomDialogBuilder(context);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * 显示无网时的Dialog
     */
    final void showNoNetDialog(int reason) {
        // Skips building when any dialog is already visible, so repeated errors do not stack
        // dialogs. This layout reuses the continue dialog with the cancel button hidden and
        // confirm acting as an OK button.
        if (mDialog == null || !mDialog.isShowing()) {
            LayoutInflater factory = LayoutInflater.from(getContext());
            View view = factory.inflate(R.layout.video_net_dialog, null);
            ((View) view.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dialog_confirm)).setText(R.string.dialog_ok);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(reason);
            ((TextView) view.findViewById(R.id.dialog_confirm)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });

            mBuilder = new CustomDialogBuilder(getContext());
            mBuilder.setView(view);
            mDialog = mBuilder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }


    /**
     * Returns milliseconds. The YouTube player is asked first. If it is absent or throws, the
     * SuperVideoPlayer position is used, and 0 is returned when neither player is present.
     */
    public long getCurrentTime() {
        long time = 0;
        try {
            if (mYouTubePlayer != null) {
                return mYouTubePlayer.getCurrentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCmVideoPlayer != null && mCmVideoPlayer.getVideoView() != null) {
            time = mCmVideoPlayer.getVideoView().getCurrentPosition();
        }
        return time;
    }

    com.google.android.youtube.player.YouTubePlayer mYouTubePlayer;
    YouTubePlayerSupportFragment mYoutubePlayerFragment;
    com.google.android.youtube.player.YouTubePlayer.PlayerStyle mStyle;
    boolean mIsFullScreen = false;

    /**
     * Returns true only when a YouTube player exists, is in full screen and an activity is
     * attached. In that case it also leaves full screen and clears the flag.
     */
    public boolean setYoutubePortriat() {
        boolean isWork = false;
        if (mYouTubePlayer != null) {
            if (mIsFullScreen && getActivity() != null) {
                mYouTubePlayer.setFullscreen(false);
                mIsFullScreen = false;
                isWork = true;
            }
        }
        return isWork;
    }

    /**
     * Writes each child fragment between start and finish markers in the log.
     */
    public void printAllFragment() {
        FragmentManager fm = getChildFragmentManager();
        Log.i("yao", "-----------------11----------------START");
        for (Fragment f : fm.getFragments()) {
            Log.i("yao", "f\t" + f);
        }
        Log.i("yao", "------------------11---------------FINISH");
    }


    public void pauseVideo() {
        try {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released and nulled here. Other methods check for null before using it, so
        // they stop touching the player after this point.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }

        if (mCmVideoPlayer != null) {
            // Restores portrait orientation before leaving full screen if the SuperVideoPlayer was
            // full screen.
            if (mIsFullScreen && getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mCmVideoPlayer.exitFullScreen(getActivity());
            mCmVideoPlayer = null;

        }
        getContext().unregisterReceiver(mScreenStateReceiver);
        // Removes the YouTube player fragment so that the next loadVideo starts with an empty
        // container. Commit failures are swallowed.
        if (getActivity() != null && mYoutubePlayerFragment != null) {
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(mYoutubePlayerFragment);
                try {
                    fragmentTransaction.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mYoutubePlayerFragment = null;
        }

        mError = 0;
        super.onDestroyView();
    }

    /**
     * Returns -100 after an error. Otherwise it returns the truncated percent watched from the
     * YouTube player, or from the SuperVideoPlayer when YouTube has no positive duration. With no
     * usable player or duration, or on an exception, it returns 0.
     */
    public int getPercent() {
        int percent = 0;
        if (mError == -100) {
            return percent = -100;
        }
        try {

            if (mYouTubePlayer != null) {
                if (mYouTubePlayer.getDurationMillis() > 0) {
                    // Integer percent, truncated. For example, a current time of 45000 over a
                    // duration of 180000 gives 25. The > 0 check keeps a zero from being a divisor.
                    percent = (int) ((mYouTubePlayer.getCurrentTimeMillis() * 100) / mYouTubePlayer.getDurationMillis());
                    return percent;
                }
            }
            if (mCmVideoPlayer != null) {
                if (mCmVideoPlayer.getVideoView() != null) {
                    if (mCmVideoPlayer.getVideoView().getDuration() != 0) {
                        // For example, a position of 30000 over a duration of 120000 gives 25.
                        percent = (int) ((mCmVideoPlayer.getVideoView().getCurrentPosition() * 100) / mCmVideoPlayer.getVideoView().getDuration());
                        return percent;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return percent;
    }

    /**
     * @return 播放器总共播放的秒数
     */
    public int getAllTime() {
        int time;
        // Whole seconds since the last onResume, not the position in the video. For example,
        // 125,900 ms elapsed gives 125.
        time = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        return time;
    }

    SuperVideoPlayer mCmVideoPlayer;
    /**
     * Driven by the YouTube player's own full-screen toggle. It keeps mIsFullScreen in step and
     * tells the landscape listener that the change came from YouTube.
     */
    com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener mOnFullscreenListener = new com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullscreen) {
            if (isFullscreen) {
                mIsFullScreen = true;
                onToLandscape(true);
            } else {
                mIsFullScreen = false;
                onToPortrait(true);
            }
        }
    };

    /**
     * The boolean tells the listener whether the change came from the YouTube player or from the
     * SuperVideoPlayer.
     */
    final void onToPortrait(boolean isYoutube) {
        if (mOnLanScapeListener != null) {
            mOnLanScapeListener.onPortrait(isYoutube);
        }

    }

    final void onToLandscape(boolean isYoutube) {
        if (mOnLanScapeListener != null) {
            mOnLanScapeListener.onLandscape(isYoutube);
        }
    }

    public void setOnLanScapeListener(LandscapeListener listener) {
        this.mOnLanScapeListener = listener;
    }

    LandscapeListener mOnLanScapeListener;

    private void initUrl() {
        if (mVideoUrl.startsWith(YOUTUBE_HTTP)) {
            mType = VideoType.YOUTUBE_VIDEO;
            Uri uri = Uri.parse(mVideoUrl);
            mVideoUrl = uri.getQueryParameter("v");
        } else {
            mType = VideoType.NORMAL_VIDEO;
        }
    }

    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider,
            com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
        mYouTubePlayer = player;
        mWasRestored = wasRestored;

        // Removing any pending run first means a repeated success callback schedules a single
        // setup 500 ms later, and that setup uses the latest player.
        mHandler.removeCallbacks(onInitializationSuccess);
        mHandler.postDelayed(onInitializationSuccess, 500);

    }

    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider,
            com.google.android.youtube.player.YouTubeInitializationResult result) {
        // Only recoverable failures show the library's error dialog, using request code 1. Other
        // failures leave the view as it is.
        if (result.isUserRecoverableError()) {
            int REQUEST_RECOVER = 1;
            result.getErrorDialog(getActivity(), REQUEST_RECOVER).show();
        }
    }

    public boolean isFull() {
        return mIsFullScreen;
    }

    /**
     * Handles both players. The SuperVideoPlayer is shrunk and the listener notified, while the
     * YouTube player is told to leave full screen, and its full-screen listener then updates the
     * flag.
     */
    public void backToPortrait() {
        if (mCmVideoPlayer != null) {
            mIsFullScreen = false;
            mCmVideoPlayer.setMediaControlListener(ScreenMode.SHRINK);
            onToPortrait(false);
            if (!mIsVideoDetail) {
                mCmVideoPlayer.setFullScreen(getActivity(), false);
            }
        }
        if (mYouTubePlayer != null) {
            mYouTubePlayer.setFullscreen(false);
        }
    }

    /**
     * Depth-first search that returns the first ProgressBar in child order, or null when the tree
     * has none.
     */
    private ProgressBar findProgressBar(View v) {
        ProgressBar progressBar = null;
        if (v instanceof ProgressBar) {
            progressBar = (ProgressBar) v;  // found it!
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                progressBar = findProgressBar(vg.getChildAt(i));
                if (progressBar != null) {
                    break;
                }
            }
        }
        return progressBar;
    }


}
