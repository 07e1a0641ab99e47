/*
 * Process-wide singleton that plays the video of one feed card at a time, and runs the share menu
 * for video cards. It attaches a single reused CmVideoFragment into the card's container.
 * schedulePlay stores the request, binds it to a VideoPlayTask and posts that task 450 ms later on
 * its Handler. The task releases any playing video, sets currentItem and hostFragment, then calls
 * playVideo. releaseVideo sends duration reports, saves the play position on the item, and pauses
 * and detaches the fragment. Sharing runs startShare → ShareMenu → onShareSelected →
 * shareToPlatform → shareToApp or shareViaSystem, with the context field set at the start and
 * cleared at the end.
 */
package com.cmcm.onews.ui.video.cm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.VideoListReport;
import com.cmcm.onews.report.VideoTabActionReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.OrientationHandler;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.ReportRequest;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.ContentItem;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.card.VideoCallback;
import com.cmcm.onews.ui.card.VideoStoryItem;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.CmVideoFragment;
import com.cmcm.onews.ui.widget.DurationReporter;
import com.cmcm.onews.ui.widget.LandscapeListener;
import com.cmcm.onews.ui.widget.OnShareSelectedListener;
import com.cmcm.onews.ui.widget.PlayReporter;
import com.cmcm.onews.ui.widget.ShareMenu;
import com.cmcm.onews.util.ThreadUtil;
import com.cmcm.util.share.ShareUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoPlayController implements OnShareSelectedListener {

    /**
     * Counter for the view id fallback used before API 17; it starts at 1, so that path never
     * returns 0.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    private static VideoPlayController instance = new VideoPlayController();
    /**
     * True from the end of a successful playVideo until the next releaseVideo; releaseVideo does
     * nothing while it is false.
     */
    private boolean playing = false;
    Handler handler;
    /**
     * Wall-clock milliseconds of the last start or resume; reportProgress measures elapsed seconds
     * from it and checks it against -1.
     */
    long startTime = 0;
    CmVideoFragment videoFragment;
    /**
     * Id given to the card's container on each play, so the fragment add can target that
     * container.
     */
    private int containerId = -1;
    Fragment hostFragment;
    ContentItem currentItem;
    private Context context;
    private ShareMenu shareTask;
    private VideoStoryItem newsHolder;
    ONewsScenario scenario;
    private boolean autoPlay = false;
    /**
     * A single reused task: rebinding it and removing pending posts means only the latest
     * scheduled request ever runs.
     */
    VideoPlayTask playTask = new VideoPlayTask(this);

    /**
     * The static instance is built when the class loads, so this no-argument Handler binds to the
     * Looper of the thread that first touches the class; that thread must have a Looper or
     * construction throws.
     */
    private VideoPlayController() {
        handler = new Handler();
    }

    public static VideoPlayController getInstance() {
        return instance;
    }

    /**
     * Debounces play requests. Each call rebinds the shared task and cancels any pending post. For
     * example, calls at 0 ms and 200 ms play only the second item, at about 650 ms.
     */
    public void schedulePlay(Context context, ContentItem newsItem, Fragment hostFragment, ONewsScenario scenario, boolean autoPlay) {
        this.context = context;
        this.scenario = scenario;
        this.autoPlay = autoPlay;
        playTask.bind(newsItem, hostFragment);
        handler.removeCallbacks(playTask);    // remove any previous play events
        handler.postDelayed(playTask, 450); // delay 450ms play the video
    }

    /**
     * Compares by reference, so a different but equal CardData gives false.
     */
    public boolean isCurrentItem(CardData contentItem) {
        return currentItem == contentItem;
    }

    // Play video, report play event
    void playVideo(VideoCallback videoCallback) {
        // Expects currentItem and hostFragment to be set by VideoPlayTask. The fragment and its
        // listeners are built once and reused for every later item. The listeners therefore read
        // currentItem and startTime when called, not when created.
        startTime = System.currentTimeMillis();
        if (videoFragment == null) {
            videoFragment = CmVideoFragment.newInstance();
            // Both orientation callbacks switch fullscreen through the SDK orientation handler.
            // Only when the change did not come from a user tap do they also force the activity's
            // requested orientation.
            videoFragment.setOnLanScapeListener(new LandscapeListener() {
                @Override
                public void onPortrait(boolean userTap) {
                    setFullscreen(videoFragment, false);
                    if (!userTap) {
                        if (videoFragment != null && videoFragment.getActivity() != null) {
                            videoFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }

                @Override
                public void onLandscape(boolean userTap) {
                    setFullscreen(videoFragment, true);
                    if (!userTap) {
                        if (videoFragment != null && videoFragment.getActivity() != null) {
                            videoFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }

                @Override
                public void onErrorViewClicked() {
                    // Retries by reposting the bound task, which releases and plays the same item
                    // and host again.
                    handler.postDelayed(playTask, 10);
                }
            });
            videoFragment.setOnReporterDurationListener(new DurationReporter() {
                @Override
                public void reportDuration(int durationForReport) {
                    // Duration reports from the player go out as action 5 with the current item's
                    // id.
                    String videoId = currentItem.getNews().getId();
                    reportEvent((byte) 5, "", videoId, durationForReport);
                }
            });
            videoFragment.setIdVideoDetial(false);
            videoFragment.setOnReproterListener(new PlayReporter() {
                @Override
                public void reportPlaying() {
                    // Restarts the clock, so the next progress report counts from this play
                    // signal.
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void reportProgress(int playPosition, int type) {
                    if (startTime != -1 || type == -100) {
                        // Sends whole elapsed seconds: started at 10000 ms and reported at 13500
                        // ms gives 3.
                        NewsReporter.reportShowAtIndex(currentItem.getNewsItem(), scenario, (int) ((System.currentTimeMillis() - startTime) / 1000));
                        ThreadUtil.post(new ReportRequest(currentItem.getNewsItem(), scenario, 50, type, "", 1, playPosition, "", "", false));
                    }
                }
            });
        }
        // the hostFragment may  has been killed or replace by other fragment , if that happened, don't replace the video fragment
        if (hostFragment == null || hostFragment.getActivity() == null
                || hostFragment.getActivity().isFinishing()
                || hostFragment.isDetached()) {
            // Returns before playing is set to true, so releaseVideo will not act on this attempt.
            return;
        }
        // Resumes from the position releaseVideo last saved on the item.
        videoFragment.startPlay(currentItem.getNews(),
                false, currentItem.getPlayPosition());

        // The card's root layout gets the item as its renderer, so the layout releases it on
        // detach; releaseVideo clears it again.
        if (currentItem != null && currentItem.holder != null && currentItem.holder.itemView != null) {
            ((NewsItemRootLayout) currentItem.holder.itemView).setRenderer(currentItem);
        }

        // Each play gives the container a new id, and the fragment is added under that id.
        containerId = generateViewId();
        videoCallback.container.setId(containerId);
        FragmentManager childFragmentManager = hostFragment.getChildFragmentManager();


        try {
            // Removes the reused fragment from its old place and runs that removal at once,
            // because a fragment that is still added cannot be added again; failures are only
            // printed.
            childFragmentManager.beginTransaction().remove(videoFragment).commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, videoFragment);
        try {
            // Commits even after state is saved; executePendingTransactions makes the add happen
            // now rather than on a later pass.
            fragmentTransaction.commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends action 1 for each play, then hides the card's play overlay.
        report((byte) 1, "", currentItem.getNews().getId());
        ((VideoCallback) currentItem.holder).playOverlay.setVisibility(View.INVISIBLE);
        playing = true;
    }

    /**
     * Acts only when the fragment is attached and the SDK has an orientation handler that reports
     * itself available for the activity; otherwise nothing changes.
     */
    private void setFullscreen(CmVideoFragment videoFragment, boolean isLandscape) {
        SdkLog.log("isLandscape=" + isLandscape);
        if (videoFragment != null && videoFragment.getActivity() != null) {
            FragmentActivity activity = videoFragment.getActivity();
            OrientationHandler defaultOrientationHandler = NewsSdk.INSTAMCE.orientationHandler;
            if (defaultOrientationHandler != null && defaultOrientationHandler.isAvailable(activity)) {
                if (isLandscape) {
                    defaultOrientationHandler.setLandscape(activity);
                } else {
                    defaultOrientationHandler.setPortrait(activity);
                }
            }
        }
    }

    /**
     * The same as releaseVideo: the fragment is detached, not just paused, and the position is
     * kept on the item for the next play.
     */
    public void pause() {
        releaseVideo();
    }

    /**
     * API 17 and later use the platform generator. Older versions run a lock-free compare-and-set
     * loop on the shared counter and return the old value. The counter wraps to 1 after
     * 0x00FFFFFF, so a call that returns 0x00FFFFFF is followed by one that returns 1.
     */
    public int generateViewId() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        } else {
            // fallback for API levels without View.generateViewId()
            for (; ; ) {
                final int result = viewIdCounter.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF)
                    newValue = 1; // Roll over to 1, not 0.
                // Loops again if another thread changed the counter between get and set.
                if (viewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    /**
     * Does nothing unless playing. It first restores the card's overlay and clears its renderer.
     * With a live host it then reports the duration, saves the position, pauses and removes the
     * fragment, and sends scenario 0.
     */
    public void releaseVideo() {
        if (playing) {
            if (currentItem != null && currentItem.holder != null && currentItem.holder.itemView != null) {
                ((VideoCallback) currentItem.holder).playOverlay.setVisibility(View.VISIBLE);
                ((NewsItemRootLayout) currentItem.holder.itemView).setRenderer(null);
            }

            // If the host is gone, it stops after restoring the card and drops its references to
            // the fragment, host, item and context.
            if (hostFragment == null || hostFragment.getActivity() == null
                    || hostFragment.getActivity().isFinishing()
                    || hostFragment.isDetached()) {
                playing = false;
                clearContext();
                videoFragment = null;
                hostFragment = null;
                currentItem = null;
                return;
            }
            if (currentItem != null) {
                // The duration is the fragment's current time cast to int.
                reportEvent((byte) 5, "", currentItem.getNews().getId(),
                        (int) videoFragment.getCurrentTime());

                // The extra tab action report is sent only for plays scheduled with autoPlay.
                if (autoPlay && currentItem != null && currentItem.getNews() != null && currentItem.getNews().getId() != null) {
                    new VideoTabActionReport()
                            .setVideoId(currentItem.getNews().getId())
                            .setDuration((int) videoFragment.getCurrentTime())
                            .report();
                }
                // record the last play position
            }
            // Saves where playback reached, so the next playVideo for this item resumes there.
            currentItem.setPlayPosition(videoFragment.getCurrentTime());
            videoFragment.pauseVideo();
            FragmentManager childFragmentManager = hostFragment.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.remove(videoFragment);

            try {
                fragmentTransaction.commitAllowingStateLoss();
                childFragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Scenario 0 is sent while context is still set; clearContext has to come after it.
            notifyScenario(0);
            playing = false;
            clearContext();
        }
    }

    private void clearContext() {
        context = null;
    }

    /**
     * Forwards the action and the stored context to the SDK notifier, if one is set; VideoPlayTask
     * sends 8 and releaseVideo sends 0.
     */
    void notifyScenario(int action) {
        if (NewsSdk.INSTAMCE.getNotifier() != null) {
            NewsSdk.INSTAMCE.getNotifier().notifyScenario(context, action);
        }
    }

    /**
     * False while no fragment exists yet; otherwise the fragment answers.
     */
    public boolean isPortraitVideo() {
        return videoFragment != null ? videoFragment.setYoutubePortriat() : false;
    }

    /**
     * Does nothing when the SDK is disabled. Otherwise it stores context and holder for the later
     * menu callback, shows the menu and reports action 3.
     */
    public void startShare(Context context, VideoStoryItem holder, boolean autoPlay) {
        if (!NewsSdk.INSTAMCE.isDisabled()) {
            this.context = context;
            this.newsHolder = holder;
            showShareDialog(autoPlay);
            report((byte) 3, "", newsHolder.getNews().getId());
        }
    }

    private void showShareDialog(boolean autoplay) {
        // A new menu is built for each share, with this controller as listener, so the choice
        // comes back through onShareSelected.
        shareTask = new ShareMenu(context, null);
        shareTask.setListener(this);
        shareTask.setReportEnabled(autoplay);
        shareTask.show();
    }

    public void reportShare(VideoStoryItem newsHolder) {
        report((byte) 2, "", newsHolder.getNews().getId());
    }

    /**
     * Reports with a duration of 0.
     */
    private void report(byte action, String src, String videoId) {
        reportEvent(action, src, videoId, 0);
    }

    /**
     * Builds a new list report each time. The action codes used in this class are: 1 on play, 2
     * from reportShare, 3 on opening share, 4 on sharing to a package, 5 with a play duration.
     */
    private void reportEvent(byte action, String pkg, String videoId, int duration) {
        VideoListReport reporter = new VideoListReport();
        reporter.setAction(action);
        reporter.setPkgName(pkg);
        reporter.setVideoId(videoId);
        reporter.setDuration(duration);
        reporter.report();
    }

    /**
     * Reports a default click for the holder's scenario and news list.
     */
    private void reportClick(VideoStoryItem newsHolder, String pkg) {
        NewsReporter.reportClickDefault(newsHolder.getScenario(), newsHolder.getNewsList());
    }

    @Override
    public void onShareSelected(int iconTag, boolean bInterect, int position,
                                boolean autoPlay) {
        // Shares first and then clears context, so startShare must set context again before each
        // selection.
        shareToPlatform(iconTag, autoPlay);
        clearContext();
    }

    private void shareToPlatform(int platform, boolean autoPlay) {
        // Icon tags 0, 1, 2 and 4 go to fixed app packages, and 9 goes to shareViaSystem; any
        // other tag shares nothing.
        switch (platform) {
            case 0:
                shareToApp("com.facebook.katana", autoPlay);
                break;
            case 1:
                shareToApp("com.twitter.android", autoPlay);
                break;
            case 2:
                shareToApp("com.google.android.apps.plus", autoPlay);
                break;
            case 4:
                shareToApp("com.whatsapp", autoPlay);
                break;
            case 9:
                // Only autoplay shares send the tab action report, here as action 3.
                if (autoPlay && newsHolder != null && newsHolder.getNews() != null && newsHolder.getNews().getId() != null) {
                    new VideoTabActionReport()
                            .setAction(3)
                            .setVideoId(newsHolder.getNews().getId())
                            .report();
                }
                shareViaSystem();
                break;
        }
    }

    /**
     * Needs context and newsHolder from startShare; it shares the item's URL with the title string
     * resource and an empty package name.
     */
    public void shareViaSystem() {
        String shareTitle = context.getResources().getString(R.string.share_title);
        String shareContent = newsHolder.getNews().getUrl();

        ShareUtils.shareToApp(context, "", shareTitle, shareContent, "");
        reportClick(newsHolder, "more");
    }

    /**
     * Skipped when the SDK is disabled; otherwise it shares the title and URL to the given
     * package, then sends action 4 and a click report.
     */
    public void shareToApp(String packageName, boolean autoImp) {
        if (!NewsSdk.INSTAMCE.isDisabled()) {
            String shareTitle = newsHolder.getNews().getTitle();
            String shareContent = newsHolder.getNews().getUrl();
            // When autoImp is set, it also sends tab action 4 naming the package.
            if (autoImp && newsHolder != null && newsHolder.getNews() != null && newsHolder.getNews().getId() != null) {
                new VideoTabActionReport()
                        .setAction(4)
                        .setPkgName(packageName)
                        .setVideoId(newsHolder.getNews().getId())
                        .report();
            }
            ShareUtils.shareToApp(context, packageName, shareTitle, shareContent, "");
            report((byte) 4, packageName, newsHolder.getNews().getId());
            reportClick(newsHolder, packageName);
        }
    }
}
