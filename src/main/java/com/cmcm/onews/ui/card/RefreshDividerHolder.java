/*
 * Binds a TailItem to the divider row. An empty label gives the plain "read here" text; any other
 * label is put into the "read at" format string. Each bind sets a new click listener on the whole
 * row. That listener forwards to the item's onClick, which calls its DividerClickListener when one
 * is set.
 */
package com.cmcm.onews.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The "you read up to here" divider: it names when the news below came out, and a tap on it asks
 * for newer news.
 */
public class RefreshDividerHolder extends BaseViewHolder {
    final TextView label;

    public RefreshDividerHolder(View row) {
        super(row);
        label = (TextView) row.findViewById(R.id.onews_item_label);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        final TailItem item = (TailItem) card;
        String time = item.getLabel();
        // A null label and an empty one both pick the fixed text.
        if (TextUtils.isEmpty(time)) {
            label.setText(R.string.onews__divider_read_here);
        } else {
            label.setText(label.getContext().getString(R.string.onews__divider_read_at, time));
        }
        // Set again on every bind because the listener captures this bind's item; a listener left
        // from an earlier bind would forward taps to the previous item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick();
            }
        });
    }
}
