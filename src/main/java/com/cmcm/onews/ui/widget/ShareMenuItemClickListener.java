/*
 * Forwards the channel of a tapped grid cell to the share listener, then closes the menu.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.onews.model.ShareItem;

class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {

    final ShareMenu shareMenu;

    ShareMenuItemClickListener(ShareMenu shareMenu) {
        this.shareMenu = shareMenu;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        // With no listener or a position past the list's end nothing happens and the menu stays
        // open.
        if (shareMenu.listener != null &&
            shareMenu.shareItems != null &&
            shareMenu.shareItems.size() > pos) {
            ShareItem item = (ShareItem) shareMenu.shareItems.get(pos);
            // The true and 1 arguments are fixed for every menu selection; only the channel and
            // the report flag vary.
            shareMenu.listener.onShareSelected(item.channel, true, 1, shareMenu.reportEnabled);
            shareMenu.dismiss();
        }
    }
}
