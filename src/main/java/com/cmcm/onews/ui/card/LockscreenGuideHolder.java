package com.cmcm.onews.ui.card;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

/**
 * The guide that offers the lock-screen news: a button to turn it on and one to close the guide;
 * both go to the card (ClickableCard).
 */
public class LockscreenGuideHolder extends BaseViewHolder {
    final View openButton;
    final View closeButton;

    public LockscreenGuideHolder(View row) {
        super(row);
        openButton = row.findViewById(R.id.bY);
        closeButton = row.findViewById(R.id.cv);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        ClickableCard guide = (ClickableCard) card;
        openButton.setOnClickListener(guide);
        closeButton.setOnClickListener(guide);
    }
}
