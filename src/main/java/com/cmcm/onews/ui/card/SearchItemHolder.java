package com.cmcm.onews.ui.card;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The search box on top of a list. A tap goes to the card's listener, and the card learns the
 * size the row takes each time it is laid out.
 */
public class SearchItemHolder extends BaseViewHolder {
    final View searchBox;
    private WeatherItem item;

    public SearchItemHolder(View row) {
        super(row);
        searchBox = row.findViewById(R.id.onews_item_search_box);
        row.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (item != null) {
                    item.onSizeChanged(right - left, bottom - top);
                }
            }
        });
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        item = (WeatherItem) card;
        searchBox.setOnClickListener(item.getOnClickListener());
    }
}
