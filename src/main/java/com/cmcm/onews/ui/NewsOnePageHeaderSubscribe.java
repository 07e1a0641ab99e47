/*
 * Fills a horizontal header row, inflated from onews_header_subscribe, with the source of a news
 * item. bindNews picks the item's CMS channel, else its publisher, else its bare source name, and
 * records which case it took for isCmsAccount. The follow state is not read here: the caller
 * pushes it in through setSubscribed. Taps on the avatar, the name and the button go to listeners
 * that the caller sets.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.PublisherInfo;
import com.cmcm.onews.sdk.R;

/**
 * Header of a detail page naming who the story comes from: the editor-made (CMS) channel of the
 * item when it has one, else its publisher, with the avatar, the name and a follow button.
 */
public class NewsOnePageHeaderSubscribe extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView descriptionView;
    private final TextView subscribeButton;
    /**
     * True only after bindNews finds a channel that exists and is CMS. It is false before any bind
     * and for publisher or source-name headers.
     */
    private boolean cmsAccount;
    /**
     * Last value given to setSubscribed; the button's selected state and text are set from it at
     * the same moment.
     */
    private boolean subscribed;

    public NewsOnePageHeaderSubscribe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.onews_header_subscribe, this);
        setOrientation(LinearLayout.HORIZONTAL);
        avatarView = (ImageView) findViewById(R.id.onews_subscribe_avatar);
        nameView = (TextView) findViewById(R.id.onews_subscribe_name);
        descriptionView = (TextView) findViewById(R.id.onews_subscribe_description);
        subscribeButton = (TextView) findViewById(R.id.onews_subscribe_button);
        // Starts the button in the not-following look (onews_subscribe_follow, unselected) until
        // the caller knows the real state.
        setSubscribed(false);
    }

    /** Shows the item's CMS channel, or its publisher when the channel is not editor-made. */
    public void bindNews(NewsItem newsItem) {
        ChannelInfo channelInfo = newsItem.getChannelInfo();
        PublisherInfo publisher = newsItem.getPublisherInfo();
        // Chooses the branch. A missing or non-CMS channel falls through to the publisher, and
        // with no publisher either, to the item's source name alone.
        cmsAccount = channelInfo != null && channelInfo.isCms();
        String name;
        String description;
        String logo;
        if (cmsAccount) {
            name = channelInfo.getTitle();
            description = channelInfo.getDescription();
            logo = channelInfo.getLogo();
        } else if (publisher != null) {
            name = publisher.getName();
            description = publisher.getDescription();
            logo = publisher.getLogo();
        } else {
            name = newsItem.getSourceName();
            description = null;
            logo = null;
        }
        nameView.setText(name);
        // An empty or null description hides the row with GONE so the name takes the space. A
        // later bind that has a description shows the row again.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }
        // The image cache loads the logo into the avatar only when there is one; the source-name
        // branch never has one.
        if (!TextUtils.isEmpty(logo)) {
            ImageCacheManager.getInstance().displayImage(avatarView, logo);
        }
    }

    /** Whether the header shows a CMS channel rather than a publisher. */
    public boolean isCmsAccount() {
        return cmsAccount;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        subscribeButton.setSelected(subscribed);
        subscribeButton.setText(subscribed ? R.string.onews_subscribe_following : R.string.onews_subscribe_follow);
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
        // Avatar and name share the one listener, so a tap on either counts as a tap on the
        // source.
        nameView.setOnClickListener(listener);
    }

    public void setOnSubscribeClickListener(View.OnClickListener listener) {
        subscribeButton.setOnClickListener(listener);
    }
}
