/*
 * Adapts the news list's adapter to a live blog. Live entries get their own row layout. When an
 * entry row is bound, both a tap on it and a video-play request on its card go to onNewsClick. New
 * entries from updateLive are turned into cards and put on top, and entries already in the list
 * are skipped by their id.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.action.ItemActionHelper;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.ContentItem;
import com.cmcm.onews.ui.card.NewsCardHolder;
import com.cmcm.onews.ui.card.NewsCardItem;
import com.cmcm.onews.ui.card.VideoCallback;
import com.cmcm.onews.ui.card.VideoPlayCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a live blog: its entries (NewsCardItem) come newest first, new ones arrive on
 * top, and a tap on an entry goes to onNewsClick. Everything else is the news list's.
 */
public class LiveBlogListAdapter extends NewsListAdapter {

    private boolean showCount;

    public LiveBlogListAdapter(Context context, boolean isShowStartTime, boolean hasNetWork) {
        super(context, isShowStartTime, hasNetWork, false, false, null);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the live entry type gets its own layout; every other card type is built as the news
        // list builds it.
        if (viewType == CardType.TYPE_LIVE_ITEM) {
            return new NewsCardHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.onews__item_live_entry, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The base binding runs first, so the listeners set below take the place of any it set on
        // the same views.
        super.onBindViewHolder(holder, position);
        final CardData card = getCard(position);
        if (card instanceof NewsCardItem && holder instanceof NewsCardHolder) {
            final NewsCardItem item = (NewsCardItem) card;
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is marked as clicked before it opens, so it is marked even if the
                    // context cannot open it.
                    item.setClicked(true);
                    onNewsClick(item, (NewsCardHolder) holder);
                }
            };
            holder.itemView.setOnClickListener(click);
            // The entry layout may have no play overlay; when there is one, a tap on it does the
            // same as a tap on the row.
            if (((NewsCardHolder) holder).playOverlay != null) {
                ((NewsCardHolder) holder).playOverlay.setOnClickListener(click);
            }
            // Asking the card to play its video opens the entry through onNewsClick, the same path
            // as a tap.
            item.setPlayListener(new VideoPlayCallback() {
                @Override
                public boolean isVideoTab() {
                    return false;
                }

                @Override
                public void onVideoPlay(ContentItem contentItem, VideoCallback callback) {
                    onNewsClick(item, (NewsCardHolder) holder);
                }
            });
        }
    }

    /** A tap on an entry: it opens as the list's news do. */
    protected void onNewsClick(NewsCardItem clickItem, NewsCardHolder holder) {
        // When the adapter's context is not an Activity, the tap does nothing.
        if (context instanceof Activity) {
            ItemActionHelper.handle(clickItem, (Activity) context);
        }
    }

    public void setNewsList(List list) {
        setData(list);
    }

    /** Newer entries go on top. */
    public void prependNewsList(List list) {
        prependData(list);
    }

    /** Older entries go at the end. */
    public void appendNewsList(List list) {
        appendData(list);
    }

    public void resume() {
        onShow();
    }

    public void pause() {
        onHide();
    }

    public void checkCricketMatch() {
        updateCricketMatch();
    }

    public void setHasNetWork(boolean hasNetWork) {
        setNetworkState(hasNetWork, showCount);
    }

    /** New entries of the live blog go on top, each once. */
    @Override
    public void updateLive(List<NewsItem> list) {
        // A null or empty update changes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<CardData> fresh = new ArrayList<CardData>();
        for (NewsItem item : list) {
            // Items with no id, and items whose id already has a card in the list, are skipped.
            // Example: an update of ids a and b, where b is already shown, puts only a on top.
            if (item != null && item.getId() != null && findCard(item.getId()) == null) {
                fresh.add(new NewsCardItem(item, getScenario()));
            }
        }
        // The list is only prepended to when at least one new card was built.
        if (!fresh.isEmpty()) {
            prependData(fresh);
        }
    }
}
