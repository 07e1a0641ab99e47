/*
 * Shows the news list of one subscribable channel with a follow toggle. launch passes the channel
 * as an intent extra. onCreate reads it (finishing when it is absent), titles the screen, reuses
 * or adds a tagged NewsBaseListFragment, and wires the back and follow buttons. onResume rereads
 * the subscription state off the UI thread so the icon and the shared following flag match
 * storage, and the click handler flips that same flag. News events and popup results are forwarded
 * to the list fragment, and a dim view tracks the popup.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.fragment.ArticleCountGetter;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.task.BackgroundTask;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.font.FontManager;

import news.aggregator.food.R;

public class NewsSubscribeListActivty extends NewsBaseUIActivity {

	/**
	 * Returns true only when the channel is non-null and startActivity did not throw; any
	 * exception is logged and yields false.
	 */
	public static boolean launch(Context context, ONewsChannel channel){
		boolean launched = false;
		if (channel != null) {
			Intent intent = new Intent(context, NewsSubscribeListActivty.class);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(":subscribe_channel", channel);
			try {
				context.startActivity(intent);
				launched = true;
			} catch (Exception e) {
				SdkLog.logStackTrace(e.getStackTrace());
			}
		}
		return launched;
	}

	ONewsChannel channel;
	private FragmentManager fragmentManager;
	private NewsBaseFragment listFragment;
	private TextView backButton;
	private TextView topicNameView;
	ImageView followButton;
	/**
	 * Mirrors the follow icon; both the click handler and the result of refreshFollowState set it.
	 */
	boolean following = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onews__activity_subscribe);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(":subscribe_channel")) {
			channel = intent.getParcelableExtra(":subscribe_channel");
			topicNameView = (TextView) findViewById(R.id.topic_name);
			followButton = (ImageView) findViewById(R.id.sub_checker);
			setTopicName(channel.getName());
			backButton = (TextView) findViewById(R.id.detail_action_bar_back);
			backButton.setTypeface(FontManager.getInstance().getTypeface(this));
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			overlayView = findViewById(R.id.news_dislike_anchor);
			fragmentManager = getSupportFragmentManager();
			// After recreation the fragment manager may already hold the fragment under this tag,
			// so it is reused rather than added a second time.
			listFragment = (NewsBaseFragment) fragmentManager
					.findFragmentByTag(NewsBaseListFragment.class.getName());
			if (listFragment == null) {
				listFragment = NewsBaseListFragment.newInstance(channel.getScenario(), false);
			}
			if (listFragment instanceof NewsBaseListFragment) {
				((NewsBaseListFragment) listFragment)
						.setOnArticleCountGetter(new ArticleCountGetter() {
						});
			}
			if (!listFragment.isAdded()) {
				fragmentManager = getSupportFragmentManager();
				// commitAllowingStateLoss lets the add go through even if state has already been
				// saved, at the cost of the transaction possibly being lost on restore.
				fragmentManager
						.beginTransaction()
						.add(R.id.news_fragment, listFragment,
								NewsBaseListFragment.class.getName())
						.commitAllowingStateLoss();
			}
			followButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline clicks only show a toast; following and the icon stay unchanged.
					if (!NetworkUtil.isNetworkAvailable(NewsSubscribeListActivty.this)) {
						Toast.makeText(NewsSubscribeListActivty.this,
								R.string.onews_sdk_offline_no_network,
								Toast.LENGTH_LONG).show();
						return;
					}
					// The local flag and the icon change at once, alongside the subscribe or
					// unsubscribe call; refreshFollowState on the next resume rereads the stored
					// state.
					if (following) {
						following = false;
						ONewsChannel.unsubscribe(channel);
						followButton.setImageResource(R.drawable.onews_sdk_btn_follow);
					} else {
						following = true;
						String channelName = getString(R.string.onews_subscribe_channel_success);
						onMessage(channelName);
						Toast.makeText(NewsSubscribeListActivty.this,
								R.string.onews_subscribe_channel_success,
								Toast.LENGTH_SHORT).show();
						ONewsChannel.subscribe(channel);
						followButton
								.setImageResource(R.drawable.onews_sdk_btn_following);
					}
				}
			});
		} else {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshFollowState();
	}

	private void refreshFollowState() {
		new BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean followed = null;
				// A channel that is not subscribed directly still counts as followed when its
				// scenario is subscribed, looked up by the scenario key; a null scenario passes an
				// empty key.
				if (channel != null) {
					followed = ONewsChannel.isSubscribed(channel);
					if (!followed) {
						ONewsScenario scenario = channel.getScenario();
						String scenes = scenario == null ? ""
								: scenario.getKey();
						followed = ONewsChannel.isScenarioSubscribed(scenes);
					}
				}
				return followed;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// following and the icon are both set from the result.
				if (result) {
					followButton
							.setImageResource(R.drawable.onews_sdk_btn_following);
					following = true;
				} else {
					followButton.setImageResource(R.drawable.onews_sdk_btn_follow);
					following = false;
				}
			}
		}.execute();

	}

	private void setTopicName(String topic) {
		if (!TextUtils.isEmpty(topic) && topicNameView != null) {
			topicNameView.setText(topic);
		}
	}

	@Override
	protected void onPopupData(NewsItem newsItem, ONewsScenario scenario) {
		super.onPopupData(newsItem, scenario);
		// The popup's item and scenario are packed into an EventDeleteSingle and handed to the
		// list fragment on the UI thread.
		if (listFragment != null) {
			listFragment.onEventInUiThread(new EventDeleteSingle(newsItem,
					scenario));
		}
	}

	@Override
	protected void handleEvent(NewsEvent event) {
		super.handleEvent(event);
		// Events that arrive while the activity is finishing are dropped instead of reaching the
		// fragment.
		if (isFinishing()) {
			return;
		}
		if (listFragment != null) {
			listFragment.onEventInUiThread(event);
		}
	}

	@Override
	protected void onPopupReady() {
		// darker_view is shown while a popup is up and hidden again when it is dismissed.
		findViewById(R.id.darker_view).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPopupDismissed() {
		findViewById(R.id.darker_view).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while VideoPlayController reports a portrait video, so the activity
		// stays open.
		if (VideoPlayController.getInstance().isPortraitVideo()) {
			return;
		}
		super.onBackPressed();
	}
}
