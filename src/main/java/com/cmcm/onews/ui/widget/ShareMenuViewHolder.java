/*
 * Caches one grid cell's icon and label views; the adapter stores it as that cell's view tag.
 */
package com.cmcm.onews.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ShareMenuViewHolder {

    public ImageView icon;
    public TextView label;
    final ShareMenu shareMenu;

    ShareMenuViewHolder(ShareMenu shareMenu) {
        this.shareMenu = shareMenu;
    }
}
