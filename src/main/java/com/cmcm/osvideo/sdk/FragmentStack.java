/*
 * Keeps a last-in, first-out history of fragments: push appends non-null fragments at the tail,
 * and pop takes from the tail.
 */
package com.cmcm.osvideo.sdk;

import android.support.v4.app.Fragment;

import java.util.ArrayDeque;

class FragmentStack {

    ArrayDeque fragments = new ArrayDeque<Fragment>();

    final void push(Fragment fragment) {
        if (fragment != null) {
            fragments.add(fragment);
        }
    }

    final Fragment pop() {
        return (Fragment) fragments.pollLast();
    }

    public void clear() {
        fragments.clear();
    }

    /**
     * Returns the oldest entry, or null when empty, and always leaves the stack empty.
     */
    final Fragment pollFirstAndClear() {
        Fragment fragment = (Fragment) fragments.pollFirst();
        clear();
        return fragment;
    }
}
