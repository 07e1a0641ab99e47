/*
 * Holds the views of a big-picture news row, looked up once when the holder is made, and hands the
 * filling of them to the card. bind runs the base binding first, then lets a BaseCard set these
 * fields; whether the row is ready rests on its picture alone.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The row with one big picture across it: title, picture, an info line with its icon, a tag and
 * the "not interested" button. The card fills it (BaseCard.bindHolder).
 */
public class BigCardHolder extends BaseViewHolder {
    public final TextView title;
    public final AsyncImageView image;
    public final TextView infoText;
    public final ImageView infoIcon;
    public final TextView tagView;
    public final View infoLayout;
    public final View actionView;

    public BigCardHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.cs);
        image = (AsyncImageView) row.findViewById(R.id.cf);
        infoText = (TextView) row.findViewById(R.id.onews_item_source);
        infoIcon = (ImageView) row.findViewById(R.id.onews_item_info_icon);
        tagView = (TextView) row.findViewById(R.id.onews_item_tag);
        infoLayout = row.findViewById(R.id.onews_item_info_layout);
        actionView = row.findViewById(R.id.onews_item_dislike);
        // Gives the title the list's typeface from FontManager once, at creation, so no bind has
        // to set it again.
        NewsCard.setupTitleView(title);
    }

    @Override
    public void bind(CardData card, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected,
                     boolean isDetail, RequestListener listener) {
        super.bind(card, loadImage, isFirst, isLast, isSelected, isDetail, listener);
        // A card that is not a BaseCard gets only the base binding, and these views keep whatever
        // an earlier bind put in them.
        if (card instanceof BaseCard) {
            ((BaseCard) card).bindHolder(this, card, loadImage, isFirst, isLast, isSelected, isDetail, listener);
        }
    }

    @Override
    public boolean isReady() {
        return isImageReady(image);
    }
}
