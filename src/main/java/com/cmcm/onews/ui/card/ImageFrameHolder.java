/*
 * Shows a top ad by attaching the TopAdItem's ad view into this row's frame layout on each bind.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

public class ImageFrameHolder extends BaseViewHolder {

    private final FrameLayout container;

    public ImageFrameHolder(View row) {
        super(row);
        container = (FrameLayout) row.findViewById(R.id.bc);
    }

    @Override
    public void bind(CardData forGetPos, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        // forGetPos must be a TopAdItem; attachAdView receives this frame and the item's adView.
        TopAdItem data = (TopAdItem) forGetPos;
        TopAdItem.attachAdView(container, data.adView);
    }
}
