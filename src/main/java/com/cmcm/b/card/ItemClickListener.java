/*
 * Callback a card uses to report a click together with its type number and item.
 */
package com.cmcm.b.card;

import android.view.View;

import com.cmcm.b.model.UserProfile;

public interface ItemClickListener {
    void onItemClick(View view, int i, UserProfile userProfile);
}
