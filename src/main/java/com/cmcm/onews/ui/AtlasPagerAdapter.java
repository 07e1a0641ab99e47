/*
 * Supplies one AtlasViewGroup page for each image URL that the atlas activity holds, reading the
 * list from the activity on every call instead of copying it. A tap on any page flips the
 * activity's controlsHidden flag and then asks the activity to toggle its controls. Pages are
 * released and removed from the container when the pager destroys them.
 */
package com.cmcm.onews.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.ui.atlas.AtlasViewGroup;
import com.cmcm.onews.ui.atlas.OnAtlasTapListener;

class AtlasPagerAdapter extends PagerAdapter {
    /**
     * Becomes true after the first finishUpdate, so that the extra notifyDataSetChanged runs only
     * once.
     */
    boolean initialized;
    final NewsSdkAltasActivity activity;
    View currentView = null;

    AtlasPagerAdapter(NewsSdkAltasActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null URL list counts as zero pages.
        int count = 0;
        if (activity.imageUrls != null) {
            count += activity.imageUrls.size();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AtlasViewGroup avg = new AtlasViewGroup(container.getContext());
        avg.setImageUrl((String) activity.imageUrls.get(position));
        avg.setOnTapListener(new OnAtlasTapListener() {
            @Override
            public void onTap(View view, float x, float y) {
                // The flag is flipped before toggleControls is called, so that call already sees
                // the new value.
                activity.controlsHidden = !activity.controlsHidden;
                activity.toggleControls();
            }
        });
        container.addView(avg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if ((position == activity.imageUrls.size() - 1)) {

        }
        return avg;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // notifyDataSetChanged makes the pager update again, and that update ends in another
        // finishUpdate. Setting the flag first stops the chain after one extra pass.
        if (!initialized) {	//防止无限循环
            initialized = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only AtlasViewGroup pages are released, while the view is removed from the container in
        // every case.
        if (object != null && object instanceof AtlasViewGroup) {
            ((AtlasViewGroup) object).release();
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Each page is its own key, because instantiateItem returns the view itself.
        return v == o;
    }
}
