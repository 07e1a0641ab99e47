package com.cmcm.onews.util.push;

import android.content.Context;
import android.util.SparseArray;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.model.NewsItem;

/**
 * The news items that came by push, one per push type, for the pages that show or report them;
 * and the push ids the launch reports carry for starts from the launcher push and the home-screen
 * shortcut.
 */
public class PushUtils {
    /** Push id reported when the app was started from the launcher push (source 5). */
    public static final String launcherPushId = "launcher_push";
    /** Push id reported when the app was started from the home-screen shortcut (source 6). */
    public static final String shortcutPushId = "shortcut_push";
    /** Push type of news meant for the lock screen. */
    static final int TYPE_LOCK_SCREEN = 10;

    private static final SparseArray<NewsItem> pushNews = new SparseArray<NewsItem>();
    private static boolean lockScreenPushAccepted = true;

    /** The last news item pushed with the type, or null. */
    public static synchronized NewsItem getPushNews(int pushType) {
        return pushNews.get(pushType);
    }

    /**
     * Keeps the item as the last push of its type; lock-screen pushes are dropped while
     * lock-screen news is off.
     */
    static synchronized void savePushNews(int pushType, NewsItem item) {
        if (pushType == TYPE_LOCK_SCREEN && !lockScreenPushAccepted) {
            return;
        }
        pushNews.put(pushType, item);
    }

    /**
     * Follows the lock-screen news setting after it changed: lock-screen pushes are accepted only
     * while it is on, and the one kept is dropped when it goes off.
     */
    public static synchronized void update(Context context) {
        lockScreenPushAccepted = ConfigManager.getInstance(context).isLockScreenEnabled();
        if (!lockScreenPushAccepted) {
            pushNews.remove(TYPE_LOCK_SCREEN);
        }
    }
}
