package com.cmcm.onews.ui.card;

import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * A row that plays its card's video in place: the player goes into its container, over the cover
 * image, and the play overlay hides while it plays.
 */
public abstract class VideoCallback extends BaseViewHolder {

    /** The view the player fragment is added to; it gets a fresh id for each play. */
    public View container;

    /** The frame the inline clip view is attached to. */
    public ViewGroup videoContainer;

    /** The cover picture under the player. */
    public View coverImage;

    /** The play button over the cover. */
    public View playOverlay;

    /** The text part of the row and its footer. */
    public ViewGroup contentContainer;
    public View footerView;

    public VideoCallback(View view) {
        super(view);
        videoContainer = (ViewGroup) view.findViewById(R.id.bE);
        container = videoContainer;
        coverImage = view.findViewById(R.id.cf);
        playOverlay = view.findViewById(R.id.bF);
    }
}
