package com.cmcm.onews.model;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.ui.card.CardData;

/**
 * A list row of the news lists. Each kind of card has its holder; the adapter binds a card to
 * it with the list's display options.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The row's root view, the one the holder was made with. */
    public final View rootView;

    public BaseViewHolder(View view) {
        super(view);
        this.rootView = view;
    }

    /**
     * Shows the card; each holder shows its own views. The five options are the adapter's (e.g.
     * whether to load images, show the date, show counts); the listener follows image loads.
     */
    public void bind(CardData card, boolean firstOption, boolean secondOption, boolean thirdOption,
                     boolean fourthOption, boolean fifthOption, NetworkImageView.RequestListener listener) {
    }

    /**
     * Whether the row shows all it has to show, its pictures included; rows without pictures
     * always are.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * An image view is ready when it is missing or not shown, or when it holds its picture: an
     * empty view still waits for its image.
     */
    protected boolean isImageReady(AsyncImageView view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return true;
        }
        Drawable drawable = view.getDrawable();
        return drawable != null;
    }
}
