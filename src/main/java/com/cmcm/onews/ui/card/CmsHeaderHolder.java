package com.cmcm.onews.ui.card;

import android.view.View;

/**
 * The header of an editors' channel page: the channel's icon, name and description with the
 * button to follow it.
 */
public class CmsHeaderHolder extends SubscribeHolder {

    public CmsHeaderHolder(View row) {
        super(row);
    }
}
