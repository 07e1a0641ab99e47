/*
 * Pager adapter that pulls fragments from a NewsFragmentProvider, falling back to four empty
 * Fragments when none is set. FragmentStatePagerAdapter saves and destroys off-screen fragments,
 * and returning POSITION_NONE makes every notifyDataSetChanged recreate all pages.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private NewsFragmentProvider provider;
    private FragmentManager fragmentManager;
    private Context context;

    public NewsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    public void setProvider(NewsFragmentProvider provider) {
        // ViewPager throws if the count changes without notifyDataSetChanged, so call it after
        // replacing the provider on an adapter that is already attached.
        this.provider = provider;
    }


    @Override
    public int getCount() {
        int count = provider != null ? provider.getCount() : 4;
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fm = provider != null ? provider.getItem(i) : new Fragment();
        return fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // No position is kept, so on each data change every page is rebuilt from the provider and
        // the previous instances are discarded.
        return POSITION_NONE;
    }
}
