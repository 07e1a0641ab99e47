/*
 * Abstract base fragment that shows a VideoListView for the scenario code a subclass returns from
 * getScenario. onCreateView inflates the list and its tip stub, then runs setupVideoList and
 * initOVideos, then binds the toolbar, so subclass hooks always find mListView set. initOVideos
 * asks handlePreloadData first and only calls onInitOVideos and reloads the scenario when that
 * returns false. The visibility callbacks attach and detach the list and report how long the page
 * was shown, and hiding the page also exits full-screen playback.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

public abstract class VideoListFragment extends BaseFragment {

    /** 推荐页面 */
    public static String SCENARIO_RECOMMEND = "0x001d0101";

    /** 发布者页面 */
    public static String SCENARIO_PUBLISHER = "0x00fc0e0e";

    /** 专辑页面 */
    public static final String SCENARIO_ALBUM = "0x003d0401";

    /** 粉丝页面 */
    public static final String SCENARIO_FOLLOW = "0x003c1414";

    /** 点赞页面 */
    public static final String SCENARIO_LIKE = "0x00ff0301";

    /** 专辑详情 */
    public static String SCENARIO_ALBUM_DETAIL = "0x00ff0404";

    /** 推荐页面（rec debug 使用） */
    public static final String SCENARIO_RECOMMEND_DEBUG = "0x00fe0101";

    /** 发现页面-类目频道页 */
    public static final String SCENARIO_DISCOVERY_CATEGORY = "0x00fd0d0d";

    /** 猜你喜欢 */
    public static final String SCENARIO_GUESS_YOU_LIKE = "0x00001515";

    /**
     * 我的个人信息页面.
     */
    public static final String SCENARIO_ME_INFO = "0xffff0404";

    /** Ovideo video list. */
    protected VideoListView mListView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false, so the inflated list comes back unattached; the fragment
        // framework adds the returned view to the container itself.
        mListView = (VideoListView) inflater.inflate(R.layout.video_list_view, container, false);
        ViewStub tip = (ViewStub) mListView.findViewById(R.id.list_view_stub);

        // ViewStub.inflate replaces the stub with its layout and works only once per stub, which
        // holds because a fresh list view is inflated on each onCreateView.
        tip.inflate();

        // Tag and scenario are set on the list before initOVideos may call reloadCurrentScenario,
        // which loads data for that scenario.
        setupVideoList();
        initOVideos();
        VideoSDKManager.bindToolbar(this, (Toolbar) mListView.findViewById(R.id.toolbar));
        return mListView;
    }

    /**
     * Passes the fragment tag and scenario to the list; subclasses may override.
     */
    protected void setupVideoList() {
        mListView.setSourceTag(getTag());
        mListView.setScenario(getScenario());
    }

    /**
     * init OVideos.
     */
    protected void initOVideos() {
        // A subclass that fills the list from preloaded data returns true here and skips both the
        // onInitOVideos hook and the reload.
        if (!handlePreloadData()) {
            onInitOVideos();
            mListView.reloadCurrentScenario();
        }
    }

    /**
     * you can add data first.
     */
    protected void onInitOVideos() {
    }

    /**
     * Init data using preload data.
     *
     * @return If has preload data or not.
     */
    protected boolean handlePreloadData() {
        return false;
    }

    /**
     * Expects onCreateView to have run, since mListView is used directly.
     */
    public void onHideByActivity() {
        mListView.onPause();
    }

    @Override
    public void onVisibleToUser(Bundle bundle) {
        super.onVisibleToUser(bundle);
        if (mListView != null) {
            mListView.onAttach();
        }
    }

    @Override
    public void onHideToUser(Bundle bundle) {
        // A show time of 0 or less means no start was recorded, so no detach duration is reported.
        if (mListView != null && getShowTime() > 0) {
            // Whole seconds shown, truncated: shown at 10,000 ms and hidden at 13,700 ms gives 3.
            int duration = (int) ((System.currentTimeMillis() - getShowTime()) / 1000);
            mListView.onDetach(duration);
        }
        super.onHideToUser(bundle);

        // exit from full screen.
        if (VideoSDKManager.getInstance().getVideoPlayerLayout() != null) {
            VideoSDKManager.getInstance().getVideoPlayerLayout().exitFullscreen(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mListView.getAdapter().refreshItems();
    }

    /** Return true when fragment wants intercepting. */
    public boolean onBackPress() {
        // Returns true unless a subclass overrides it, so the caller treats back as intercepted.
        return true;
    }

    protected void appendData(ArrayList lis, String tag, boolean done) {
        mListView.appendItems(lis, tag, done);
    }

    public VideoListView getVideoListView() {
        return mListView;
    }

    @Override
    public boolean isFragmentVisible() {
        // A full-screen player hides the list: visible only when there is no player layout or it
        // is not full screen, and the base class also reports visible.
        return  (VideoSDKManager.getInstance().getVideoPlayerLayout() == null
                || !VideoSDKManager.getInstance().getVideoPlayerLayout().isFullscreen())
                && super.isFragmentVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a destroy without a created view; pending list requests are
        // dropped once the view is gone.
        if (mListView != null) {
            mListView.clearPendingRequests();
        }
    }

    public void onPageScrolled() {
        mListView.onPlayerSmallPanelMoved();
    }
}
