/*
 * A recommendation video list. Before the superclass builds its views, it makes sure the SDK has
 * an Application. It can fill the list at once from a page preloaded by RequestDispatcher, and it
 * gives the toolbar its own title style. When the view is destroyed, it dismisses any open player.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.RequestDispatcher;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;
import com.cmcm.osvideo.sdk.util.TypefaceUtils;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.VideoDetailController;

import java.util.ArrayList;

public class RecommendFragment extends VideoListFragment {

	public static boolean sDebug;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		// The Application is taken from the hosting activity only when the SDK has none yet and
		// the context really is an Activity.
		if (VideoSDKManager.getApplication() == null) {
			if (getContext() != null && getContext() instanceof Activity) {
				VideoSDKManager.setApplication(((Activity)getContext()).getApplication());
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected boolean handlePreloadData() {
		// Returns true only when a preloaded page existed and its items and upack were appended to
		// the list; with no preloaded page nothing changes and false is returned.
		boolean loadFinished = false;
		FeedPage pageFeed = RequestDispatcher.getPreloadedPage();
		if (pageFeed != null) {
			mListView.appendItems((ArrayList) pageFeed.getItems(), pageFeed.getUpack(), true);
			mListView.adjustToolbar();

			loadFinished = true;
		}
		return loadFinished;
	}

	public String getScenario() {

		return SCENARIO_RECOMMEND;
	}

	public String getUpack() {

		return mListView != null ? mListView.getUpackId() : null;
	}

	public String getTitle() {

		return getString(R.string.recommend_title);
	}

	@Override
	public void setupToolBarTitle(TextView titleView) {
		// The queued typeface is applied only when the title view runs inside one particular
		// package; elsewhere the view keeps its current typeface.
		if ("com.cmcm.videome".equals(titleView.getContext().getPackageName())) {
			TypefaceUtils.applyTypefaceOrQueue(titleView);
		}

		titleView.setTextSize(29);
		titleView.setTextColor(getResources().getColor(R.color.toolbar_title_color));
		titleView.setText(R.string.recommend_title);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player is dismissed after the superclass has cleaned up the view; a missing list
		// view or player is skipped.
		VideoListView videoListView = getVideoListView();

		if (null != videoListView) {
			VideoDetailController mVideoPlayer = videoListView.getPlayerView();
			if (null != mVideoPlayer) {
				mVideoPlayer.dismiss(getContext());
			}
		}
	}
}
