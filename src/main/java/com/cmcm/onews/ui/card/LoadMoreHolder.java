/*
 * Shows the list footer for a LoadMoreItem. bind reads the item's shown and hasMore flags and sets
 * the footer's content, spinner and text to match: hidden, loading, or at the end of the list.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The footer of a list: a spinner with "Loading" while there is more to load, "No more news" at
 * the end, nothing while the footer is hidden.
 */
public class LoadMoreHolder extends BaseViewHolder {
    final View content;
    final View progress;
    final TextView text;

    public LoadMoreHolder(View row) {
        super(row);
        content = row.findViewById(R.id.onews_item_loadmore);
        progress = row.findViewById(R.id.onews_item_progress);
        text = (TextView) row.findViewById(R.id.onews_item_loadmore_text);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        // The cast requires that only LoadMoreItem cards are bound to this holder; any other card
        // throws ClassCastException here.
        LoadMoreItem item = (LoadMoreItem) card;
        // A hidden footer collapses its content with GONE and returns before the spinner or text
        // are touched, so those keep their last state.
        if (!item.isShown()) {
            CardData.setVisibility(content, View.GONE);
            return;
        }
        // Visibility is set back on every bind because a recycled row may have been hidden by an
        // earlier one.
        CardData.setVisibility(content, View.VISIBLE);
        if (item.hasMore()) {
            CardData.setVisibility(progress, View.VISIBLE);
            text.setText(R.string.onews__loading_more);
        } else {
            CardData.setVisibility(progress, View.GONE);
            text.setText(R.string.onews__no_more_news);
        }
    }
}
