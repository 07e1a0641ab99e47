/*
 * Shows one publisher's videos under a header with an avatar, a follow button and a follower
 * count. Publisher id, name and avatar come from the arguments, and the id also becomes the list's
 * channel id. The follower count is loaded asynchronously and then kept in step locally: each
 * follow toggle, or a follow change noticed in onVisibleToUser, adds or removes one.
 * mIsProcessFollowRequest lets only one follow request run at a time and is cleared when that
 * request ends.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowResponse;
import com.cmcm.osvideo.sdk.cache.PublisherInfoLoader;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.ChannelProfile;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.AsyncCircleImageView;
import com.dd.CircularProgressButton;
import android.support.v7.widget.Toolbar;

public class PublisherVideoFragment extends VideoListFragment implements View.OnClickListener {

	private static final int REQUEST_LOGIN_FROM_PUBLISHER_VIDEO = 10002;

	public static final String KEY_PUBLISHER_AVATAR = "publisher_avatar";
	public static final String KEY_PUBLISHER_AVATAR_URL = "publisher_avatar_url";
	public static final String KEY_PUBLISHER_NAME = "publisher_name";
	public static final String KEY_PUBLISHER_ID = "publisher_id";

	String mPublisherId;
	String mPublisherName;

	private Bitmap mPublisherAvatar;
	private String mPublisherAvatarUrl;

	int mFollowerCount;
	/**
	 * Starts false and is compared against FollowManager whenever the page becomes visible.
	 */
	boolean mFollowed;

	boolean mIsProcessFollowRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mPublisherId = getArguments().getString(KEY_PUBLISHER_ID);
			mPublisherName = getArguments().getString(KEY_PUBLISHER_NAME);
			mPublisherAvatarUrl = getArguments().getString(KEY_PUBLISHER_AVATAR_URL);
			mPublisherAvatar = (Bitmap) getArguments().getParcelable(KEY_PUBLISHER_AVATAR);
		}
	}

	public String getScenario() {

		return SCENARIO_PUBLISHER;
	}

	public String getUpack() {

		return mListView != null ? mListView.getUpackId() : null;
	}

	public String getTitle() {

		return mPublisherName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		mListView = (VideoListView) inflater
				.inflate(R.layout.fragment_videolist, container, false);

		ViewStub viewStub = (ViewStub) mListView.findViewById(R.id.publisher_header_stub);
		viewStub.inflate();

		setupVideoList();

		initOVideos();
		// Runs after the header stub is inflated, since the avatar and follow button live inside
		// it.
		setupPublisherViews();

		if (getActivity() != null) {
			VideoSDKManager.bindToolbarWithView(this, (Toolbar) mListView.findViewById(R.id.toolbar), (TextView) mListView.findViewById(R.id.toolbar_title));
		}
		loadFollowerCount();

		return mListView;
	}


	@Override
	public void onVisibleToUser(Bundle extra) {
		super.onVisibleToUser(extra);

		// Picks up follow changes made elsewhere while this page was not visible, and shifts the
		// count by one to match.
		boolean followed = FollowManager.isFollowing(mPublisherId);
		if (mFollowed != followed) {
			mFollowed = followed;
			updateFollowStatus();
			updateFollowerCount();
			updateFollowerCountView();
		}

	}

	private void setupPublisherViews() {

		AsyncCircleImageView avatarImageView = (AsyncCircleImageView) mListView.findViewById(R.id.publisher_avatar);
		avatarImageView.load(mPublisherAvatarUrl, R.drawable.default_avatar);
		updateFollowStatus();
	}

	final void updateFollowStatus() {
		CircularProgressButton followButton = (CircularProgressButton) mListView.findViewById(R.id.publisher_follow_button);
		followButton.setOnClickListener(this);
		followButton.setVisibility(View.VISIBLE);
		// The button shows progress 100 when FollowManager reports following and 0 otherwise.
		followButton.setProgress(FollowManager.isFollowing(mPublisherId) ? 100 : 0);
	}

	final void updateFollowerCount() {
		// Moves the count by one toward the new state. For example, 5 becomes 6 after a follow,
		// and 0 after an unfollow is clamped back to 0 rather than -1.
		mFollowerCount += mFollowed ? 1 : -1;
		if (mFollowerCount < 0) {
			mFollowerCount = 0;
		}
	}

	@Override
	protected void onInitOVideos() {
		super.onInitOVideos();

		mListView.setChannelId(mPublisherId);
	}

	final void updateFollowerCountView() {
		TextView followerCountView = (TextView) mListView.findViewById(R.id.publisher_follower_count);
		// Formats the count with the SDK manager's activity resources rather than this fragment's
		// own context.
		followerCountView.setText(
				VideoSDKManager.getInstance()
						.getActivity()
						.getResources()
						.getString(R.string.follower_count_format, mFollowerCount));

		followerCountView.setVisibility(View.VISIBLE);
	}

	private void loadFollowerCount () {
		PublisherInfoLoader.load(null, null, mPublisherId, new ResponseListener<ChannelProfile>() {
			@Override
			public void onResponse(BaseRequest request, ChannelProfile response) {
				final ChannelProfile channel = response;

				// The count is applied through ThreadManager, and getActivity is checked again
				// first because the fragment may have been detached while the request ran.
				ThreadManager.post(0, new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null) {
							mFollowerCount = channel.getFollowerCount();
							updateFollowerCountView();
						}
					}
				});
			}

			@Override
			public void onError(BaseRequest request, VolleyError error) {
				// Do nothing
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Acts only on a follow-button click that is not a fast double click and only when no
		// follow request is running. The flag is set at once, so every later branch must clear it.
		if (!ClickGuard.isFastDoubleClick() && view.getId() == R.id.publisher_follow_button && !mIsProcessFollowRequest) {
			mIsProcessFollowRequest = true;

			if (!VideoSDKManager.getInstance().isHostEnabled()) {
				startLogin();
			} else {
				updateFollowStatusOfCurrentLoginUser();
			}
		}
	}

	private void updateFollowStatusOfCurrentLoginUser() {

		if (getActivity() != null) {

			if (!VideoSDKManager.getInstance().isHostEnabled()) {
				mIsProcessFollowRequest = false;
			} else {
				// Sends the current follow state along with the publisher id. On success the state
				// is flipped, the button and count are refreshed, and a subscribe event is
				// reported only for a new follow.
				FollowManager.requestFollow(
						VideoSDKManager.getInstance().getHostKey(),
						VideoSDKManager.getInstance().getHostToken(),
						mFollowed, mPublisherId,
						new ResponseListener<FollowResponse>() {

							@Override
							public void onResponse(BaseRequest request, FollowResponse response) {

								if (getActivity() != null) {
									mFollowed = !mFollowed;
									updateFollowStatus();
									updateFollowerCount();
									updateFollowerCountView();
									mIsProcessFollowRequest = false;

									if (mFollowed) {
										InfocReporter.reportSubscribe(
												null,
												ScenarioIdMapper.toScenarioId(getScenario(), null),
												mPublisherId,
												mPublisherName);
									}
								}
							}

							@Override
							public void onError(BaseRequest request, VolleyError error) {

								Toast.makeText(VideoSDKManager.getInstance().getActivity(), R.string.follow_failed, Toast.LENGTH_SHORT).show();
								// Clears the busy flag on failure so the button can be tried
								// again.
								mIsProcessFollowRequest = false;
							}

						});
			}
		}
	}

	private void startLogin() {
		VideoSDKManager.getInstance().resetHost();
		mIsProcessFollowRequest = false;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Retries the follow update for the current user when this request code returns.
		if (requestCode == REQUEST_LOGIN_FROM_PUBLISHER_VIDEO) {
			updateFollowStatusOfCurrentLoginUser();
		}
	}

}
