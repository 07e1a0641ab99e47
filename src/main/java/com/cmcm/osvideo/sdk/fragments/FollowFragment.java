/*
 * A video list page with an empty-state view, a fixed scenario string and a title from resources.
 * When the user logs in, updateDataOnLoggedIn reloads the scenario only if the list is currently
 * empty.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.videolist.VideoListAdapter;

public class FollowFragment extends VideoListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The empty view is attached to the list built by the superclass, which is why
		// super.onCreateView must run first.
		View emptyView = LayoutInflater.from(container.getContext())
				.inflate(R.layout.layout_empty_view, container, false);

		mListView.setEmptyView(emptyView, null);

		return view;
	}

	public String getScenario() {

		return "0x003c1414";
	}

	public String getUpack() {

		return mListView != null ? mListView.getUpackId() : null;
	}

	public String getTitle() {

		return getString(R.string.follow_title);
	}

	public void updateDataOnLoggedIn() {
		VideoListAdapter adapter = mListView.getAdapter();
		// Reloads only when the adapter exists and holds zero items; a null item list or a
		// non-empty list is left alone.
		if (adapter != null && adapter.getItems() != null && adapter.getItems().size() == 0) {
			mListView.reloadCurrentScenario();
		}
	}
}
