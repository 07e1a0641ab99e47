/*
 * Wraps a row whose content view is supplied at bind time in a frame container, with an indicator
 * shown only while content is present.
 */
package com.cmcm.osvideo.sdk.videolist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.R;

public class ContainerHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;
    public View indicatorView;

    public ContainerHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.container);
        indicatorView = itemView.findViewById(R.id.indicator);
    }

    public void setContent(View contentView) {
        // Clearing first keeps at most one child in the container across rebinds; passing null
        // leaves it empty and hides the indicator.
        container.removeAllViews();
        if (contentView != null) {
            container.addView(contentView);
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }
}
