/*
 * Opens the page of one channel, given either a channel or a news item. It builds the header from
 * a ChannelInfo and hosts one NewsBaseListFragment for the channel's scenario. Each of the three
 * entry points puts the channel or the parcelled item into the extras and then calls startPage.
 * onCreate reads them back through readChannel and closes the page when no channel id comes out.
 * The follow state is read off the main thread on each resume and flipped locally by the button.
 * News events and popup deletions are passed on to the list fragment.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.task.BackgroundTask;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.font.FontManager;

/**
 * The page of an editor-made (open CMS) channel: its name, picture and description with a follow
 * button above the channel's own news list. It opens for a channel (a channel card of a list) or
 * for a news item, whose channel it shows (an item of the open CMS display type, or the channel
 * header of an article).
 */
public class NewsOpenCmsActivity extends NewsBaseUIActivity {

    /**
     * Extra keys read back by readChannel. The scenario travels inside the KEY_BUNDLE bundle, not
     * as a direct extra.
     */
    static final String KEY_CHANNEL = ":cms_channel";
    static final String KEY_NEWS = ":news";
    static final String KEY_BUNDLE = ":bundle";
    static final String KEY_SCENARIO = ":scenario";
    static final String KEY_FROM = ":from";

    /**
     * Tag under which the list fragment is added, so that a recreated page finds the restored
     * fragment instead of adding a second one.
     */
    private static final String LIST_TAG = NewsBaseListFragment.class.getName();

    /**
     * Set by readChannel before any view is built; its scenario drives the list and getScenario.
     */
    ONewsChannel channel;
    private ChannelInfo channelInfo;
    NewsBaseListFragment listFragment;
    TextView followButton;
    /**
     * Follow state as last shown; toggleFollow reads it to choose between subscribe and
     * unsubscribe.
     */
    boolean following;

    /**
     * Opens the page of the news item's channel; false when the item names no channel. The page
     * has one look, whatever the ui mode of the opener.
     */
    public static boolean start(Context context, NewsItem newsItem, ONewsScenario scenario, int uiMode) {
        // An item without channel info gets no page: the caller receives false and nothing is
        // started.
        if (context == null || newsItem == null || newsItem.getChannelInfo() == null) {
            return false;
        }
        Intent intent = new Intent(context, NewsOpenCmsActivity.class);
        intent.putExtra(KEY_NEWS, newsItem.toParcelable());
        // Without a scenario no bundle is sent, and readChannel keeps the inherited scenario.
        if (scenario != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_SCENARIO, scenario);
            intent.putExtra(KEY_BUNDLE, bundle);
        }
        return startPage(context, intent);
    }

    /** Opens the page of a channel from a list; from is the ":from" of the page. */
    public static boolean launch(Context context, ONewsChannel channel, int from) {
        if (context == null || channel == null) {
            return false;
        }
        Intent intent = new Intent(context, NewsOpenCmsActivity.class);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_FROM, from);
        return startPage(context, intent);
    }

    /** Opens the page of the item's channel from a list of a CMS channel, in the app's context. */
    public static boolean launch(NewsItem newsItem, int from) {
        // Uses the app context, which is not an Activity, so startPage adds
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = NewsSdk.INSTAMCE.getAppContext();
        if (context == null || newsItem == null || newsItem.getChannelInfo() == null) {
            return false;
        }
        Intent intent = new Intent(context, NewsOpenCmsActivity.class);
        intent.putExtra(KEY_NEWS, newsItem.toParcelable());
        intent.putExtra(KEY_FROM, from);
        return startPage(context, intent);
    }

    private static boolean startPage(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity context keeps the page in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a usable channel the page closes before any layout is set. The code below can
        // therefore rely on channel and channelInfo being non-null.
        if (!readChannel(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.onews_open_cms_activity);
        TextView back = (TextView) findViewById(R.id.onews_cms_back);
        back.setTypeface(FontManager.getInstance().getTypeface(this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.onews_cms_title)).setText(channelInfo.getTitle());
        TextView description = (TextView) findViewById(R.id.onews_cms_description);
        // An empty or null description hides its view with GONE.
        if (TextUtils.isEmpty(channelInfo.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(channelInfo.getDescription());
        }
        ImageView icon = (ImageView) findViewById(R.id.onews_cms_icon);
        if (!TextUtils.isEmpty(channelInfo.getIconUrl())) {
            ImageCacheManager.getInstance().displayImage(icon, channelInfo.getIconUrl());
        }
        followButton = (TextView) findViewById(R.id.onews_cms_follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        // Points the inherited overlayView at this layout's dislike anchor view.
        overlayView = findViewById(R.id.onews_cms_dislike_anchor);

        // After recreation the fragment manager has already restored the list under LIST_TAG. A
        // new one is made only when nothing is found.
        listFragment = (NewsBaseListFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
        if (listFragment == null) {
            // The list gets the channel's scenario. For an item, that scenario comes from the
            // channel built in readChannel.
            listFragment = NewsBaseListFragment.newInstance(channel.getScenario(), false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.onews_cms_list, listFragment, LIST_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /** The channel from the extras: a channel, or the channel of a news item. */
    private boolean readChannel(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.hasExtra(KEY_CHANNEL)) {
            channel = intent.getParcelableExtra(KEY_CHANNEL);
            if (channel == null) {
                return false;
            }
            // A channel without CMS info gets one built from its own id, name, title and icon, so
            // the header has values to show.
            channelInfo = channel.getCmsInfo();
            if (channelInfo == null) {
                channelInfo = new ChannelInfo();
                channelInfo.setId(channel.getChannelId());
                channelInfo.setName(channel.getName());
                channelInfo.setTitle(channel.getTitle());
                channelInfo.setIconUrl(channel.getIcon());
            }
            // The channel path succeeds only with a non-empty channel id, even after the info is
            // built.
            return !TextUtils.isEmpty(channel.getChannelId());
        }
        // Otherwise the item is rebuilt from its ContentValues. A missing item, channel info or
        // channel id ends here with false.
        NewsItem newsItem = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(KEY_NEWS));
        channelInfo = newsItem == null ? null : newsItem.getChannelInfo();
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getId())) {
            return false;
        }
        Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
        ONewsScenario from = null;
        if (bundle != null) {
            // The class loader is set before reading so that the bundle can unparcel
            // ONewsScenario.
            bundle.setClassLoader(ONewsScenario.class.getClassLoader());
            from = bundle.getParcelable(KEY_SCENARIO);
        }
        // Only a scenario that came with the intent replaces the inherited one.
        if (from != null) {
            scenario = from;
        }
        // The channel is built from the item's channel id, name, title and icon, under the
        // category of ONewsScenario.subscribeScenario().
        channel = new ONewsChannel(channelInfo.getId(), channelInfo.getName(),
                ONewsScenario.subscribeScenario().getCategory(), channelInfo.getTitle(), channelInfo.getIconUrl());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a follow changed on another page shows here when the user
        // comes back.
        refreshFollowState();
    }

    private void refreshFollowState() {
        // The subscription is looked up off the main thread, and the answer is applied in
        // onPostExecute.
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return ONewsChannel.isSubscribed(channel);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isFinishing()) {
                    // A null result counts as not following. A page that is finishing is left
                    // alone.
                    showFollowState(result != null && result);
                }
            }
        }.execute();
    }

    final void showFollowState(boolean followed) {
        following = followed;
        followButton.setText(followed ? R.string.onews_cms_following : R.string.onews_cms_follow);
        followButton.setSelected(followed);
    }

    /** Follows or stops following the channel; nothing changes while offline. */
    final void toggleFollow() {
        // When offline only a toast shows; following and the button stay as they were.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.onews_cms_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (following) {
            ONewsChannel.unsubscribe(channel);
        } else {
            ONewsChannel.subscribe(channel);
        }
        // The button flips at once, without waiting for any outcome of subscribe or unsubscribe.
        showFollowState(!following);
    }

    @Override
    public ONewsScenario getScenario() {
        // Until readChannel sets a channel, the inherited scenario is returned.
        return channel == null ? scenario : channel.getScenario();
    }

    @Override
    protected void onPopupData(NewsItem newsItem, ONewsScenario scenario) {
        super.onPopupData(newsItem, scenario);
        if (listFragment != null) {
            // The item handled by the popup is also handed to the list, as an EventDeleteSingle
            // carrying its scenario.
            listFragment.onEventInUiThread(new EventDeleteSingle(newsItem, scenario));
        }
    }

    @Override
    protected void handleEvent(NewsEvent event) {
        super.handleEvent(event);
        // Events reach the list only while the page is not finishing and the fragment exists.
        if (!isFinishing() && listFragment != null) {
            listFragment.onEventInUiThread(event);
        }
    }
}
