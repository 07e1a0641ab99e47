package com.cmcm.onews.util;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.cmcm.onews.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Set-up shared by the lock-screen news pager and its window.
 */
public class NewsListUtils {
    /** Pages kept built on each side of the current one. */
    private static final int KEPT_PAGES = 1;
    /** Pages built ahead while more are coming, so their pictures load before the swipe. */
    private static final int PRELOADED_PAGES = 2;

    /** The news items of a load result, without null entries; never null. */
    public static List<NewsItem> toNewsList(List<?> data) {
        List<NewsItem> list = new ArrayList<NewsItem>();
        if (data != null) {
            for (Object item : data) {
                if (item instanceof NewsItem) {
                    list.add((NewsItem) item);
                }
            }
        }
        return list;
    }

    public static void setupPager(ViewPager pager) {
        if (pager != null) {
            pager.setOffscreenPageLimit(KEPT_PAGES);
        }
    }

    public static void preloadImages(ViewPager pager) {
        if (pager != null) {
            pager.setOffscreenPageLimit(PRELOADED_PAGES);
        }
    }

    /** Lays the page under translucent status and navigation bars (API 19 and up). */
    public static void applyTranslucent(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
