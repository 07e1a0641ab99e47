package com.cmcm.onews.fragment;

import com.cmcm.onews.model.ONewsScenario;

/**
 * The news screen's category pages. The first category is the one the screen opens on: the home
 * list's.
 */
public class NewsFragment extends NewsBaseFragment {

    /** Whether the category is the first one, the home list's (hot news). */
    public static boolean isFirstCategory(int category) {
        return (byte) category == ONewsScenario.getHomeScenario().getCategory();
    }
}
