/*
 * Shows an ad row. bind looks for a cached ad view for the item's feed entry in AdItem.viewCache.
 * If none is cached, it asks VideoSDKManager for a new host view and caches it. showView then
 * places the view in the frame container and sets the placeholder to match.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.Logger;

public class AdViewHolder extends BaseViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.a);
        placeholder = itemView.findViewById(R.id.au);
    }

    FrameLayout container;
    View placeholder;

    /**
     * Clears the container first so a recycled holder never shows the previous row's ad; a null
     * view leaves it empty and hides the placeholder.
     */
    public void showView(View view) {
        container.removeAllViews();
        if (view != null) {
            container.addView(view);
            placeholder.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(BaseItem baseItem) {
        if (baseItem instanceof AdItem) {
            Logger.debug("AdViewHelper","showing advertisement view.....");
            View adView = null;
            if (AdItem.viewCache.containsKey( ( (AdItem) baseItem).item)) {
                adView = (View )AdItem.viewCache.get( ( (AdItem) baseItem).item);
               
                // A cached view may still sit in the container of another holder, and Android
                // views accept only one parent, so that old parent is emptied before the view is
                // added here.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            } else {
                // On a miss the host view is requested with true; only a non-null view marks the
                // host option and is cached, so a null result is asked for again on the next bind.
                adView = VideoSDKManager.getInstance().getHostView(true);
                if (adView != null) {
                    VideoSDKManager.getInstance().setHostOption(true);
                    AdItem.viewCache.put( ( (AdItem) baseItem).item, adView);
                } else {
                    Logger.debug("AdViewHelper","get a null advertisement view");
                }
            }
            showView(adView);
            
            Logger.debug("AdViewHelper","end to show advertisement view.");

        }
    }
}
