/*
 * Turns fragment hidden-state changes, user-visible hints and start/stop into onVisibleToUser and
 * onHideToUser calls. These feed a PageReportHelper that reports under this fragment's tag,
 * scenario and upack. Subclasses supply scenario, upack and title, and can override the two
 * callbacks, calling super so reporting still happens.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.report.PageReportHelper;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.TypefaceUtils;
import android.support.v7.widget.Toolbar;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set in the constructor from the runtime class, e.g. "BaseFragment_FollowFragment" for a
	 * FollowFragment.
	 */
	public final String TAG;
	private boolean mResumed = false;
	private boolean mIsHidden = false;

	private PageReportHelper mPageReportHelper = new PageReportHelper() {

		@Override
		public String getPageTag() {
			return TAG;
		}

		@Override
		public String getScenario() {
			return BaseFragment.this.getScenario();
		}

		@Override
		public String getReportKey() {
			return BaseFragment.this.getUpack();
		}

	};

	public BaseFragment() {
		TAG = "BaseFragment_" + getClass().getSimpleName();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.debug(TAG, "onHiddenChanged hidden:" + hidden + " getUserVisibleHint:" + getUserVisibleHint());
		mIsHidden = hidden;
		// Showing always reports visible, but hiding reports hidden only while the visible hint is
		// true, so a page already hinted invisible is not reported twice.
		if (!hidden) {
			onVisibleToUser(null);
		} else if (getUserVisibleHint()) {
			onHideToUser(null);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		Logger.debug(TAG, "setUserVisibleHint mResumed:" + mResumed + " isVisibleToUser:" + isVisibleToUser);
		// Hint changes arrive before onStart too; they are ignored until onStart has set mResumed.
		if (mResumed) {
			if (isVisibleToUser) {
				onVisibleToUser(null);
			} else {
				onHideToUser(null);
			}
		}
	}

	/**
	 * Whether the fragment is added, not hidden and its view is visible.
	 */
	public boolean _isVisible() {
		return isAdded() && !mIsHidden && getView() != null && getView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void onStart() {
		super.onStart();
		mResumed = true;

		Logger.debug(TAG, "onStart");
		// Start and stop report only when the fragment is added, not hidden, has a visible view
		// and a true visible hint.
		if (_isVisible() && getUserVisibleHint()) {
			Logger.debug(TAG, "onStart onVisibleToUser");
			onVisibleToUser(null);
		}
	}

	public boolean isFragmentVisible() {
		return isVisible();
	}

	@Override
	public void onStop() {
		super.onStop();

		Logger.debug(TAG, "onStop");
		if (_isVisible() && getUserVisibleHint()) {
			Logger.debug(TAG, "onStop onHideToUser");
			onHideToUser(null);
		}
	}

	public void onVisibleToUser(Bundle extra) {

		Logger.debug(TAG, "onVisibleToUser");
		mPageReportHelper.onVisibleToUser(extra);
	}

	public void onHideToUser(Bundle extra) {

		Logger.debug(TAG, "onHideToUser");
		mPageReportHelper.onHideToUser(extra);
	}

	public long getShowTime() {
		return mPageReportHelper.getStartTime();
	}

	public boolean supportToolBar() {
		return true;
	}

	public void setupToolBarTitle(TextView titleView) {
		TypefaceUtils.setDefaultTypeface(titleView);
		titleView.setTextSize(20);
		titleView.setTextColor(0xb3000000);
		titleView.setText(getTitle());
	}

	@Override
	public void onDestroyView() {
		// The toolbar is reset while the view still exists, before super tears it down.
		Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		VideoSDKManager.setupToolbar(toolbar);
		super.onDestroyView();
	}

	public abstract String getScenario();

	public abstract String getUpack();

	public abstract String getTitle();

}
