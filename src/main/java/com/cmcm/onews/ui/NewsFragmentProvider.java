/*
 * Supplies the page count, the fragment at each position and their backing list.
 */
package com.cmcm.onews.ui;

import android.support.v4.app.Fragment;

import java.util.List;

public interface NewsFragmentProvider {
    int getCount();
    Fragment getItem(int position);
    List getItems();
}
