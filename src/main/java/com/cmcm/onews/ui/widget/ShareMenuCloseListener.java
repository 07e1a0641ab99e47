/*
 * Hides the share menu when its close button is tapped, via ShareMenu.dismiss.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class ShareMenuCloseListener implements View.OnClickListener {

    final ShareMenu shareMenu;

    ShareMenuCloseListener(ShareMenu shareMenu) {
        this.shareMenu = shareMenu;
    }

    @Override
    public void onClick(View view) {
        shareMenu.dismiss();
    }
}
