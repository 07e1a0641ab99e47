/*
 * Binds a header row of a list. Its title comes from a TopItem's header title, and the title view
 * is hidden when that text is null or empty.
 */
package com.cmcm.onews.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The header of a list, e.g. the city of the local news; hidden when it has no title.
 */
public class LocalHeaderHolder extends BaseViewHolder {
    final TextView title;

    public LocalHeaderHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.cs);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        // Any card other than a TopItem counts as having no title, so its header shows nothing.
        String text = card instanceof TopItem ? ((TopItem) card).getHeaderTitle() : null;
        // Null becomes empty text, so a recycled row drops its old title.
        title.setText(text == null ? "" : text);
        CardData.setVisibility(title, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
