/*
 * Opens NewsOnePageDetailActivity with the extras laid out by IntentBuilder. Three variants differ
 * in task flags and transition, and a related-content path delegates to
 * NewsSdk.INSTAMCE.openNewsDetail.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.card.NewsCard;

/**
 * 启动新闻相关Activity的入口
 */
public class NewsLauncher {

    public static void startDetailActivityWithExtras(Context context, NewsItem item, ONewsScenario scenario,
                                                     int originFrom, Bundle extras) {
        Class clazz = NewsOnePageDetailActivity.class;
        Intent intent = IntentBuilder.createIntent(context, clazz);
        intent = IntentBuilder.fillIntentExtras(intent, item, scenario, originFrom, extras);
        // Only origin 59 gets FLAG_ACTIVITY_NEW_TASK; for any other origin the context is used as
        // given.
        if (originFrom == 59) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition only takes effect right after startActivity, hence this order;
        // for origin 67 from a non-Activity context no custom transition is applied.
        if (originFrom == 67 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.onews_detail_enter, 0);
        }
    }

    public static void startDetailInNewTask(Context context, NewsItem newsItem, ONewsScenario scenario, int from, Bundle extras) {
        Intent intent = IntentBuilder.createIntent(context, NewsOnePageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The from argument is ORed into the intent flags, while the origin stored under :from is
        // fixed at 56.
        intent.addFlags(from);
        int originFrom = 56;
        intent = IntentBuilder.fillIntentExtras(intent, newsItem, scenario, originFrom, extras);
        context.startActivity(intent);
    }

    public static void startDetailActivity(Context context, NewsItem item, ONewsScenario scenario,
                                           int originFrom) {
        Class clazz = NewsOnePageDetailActivity.class;
        Intent intent = IntentBuilder.createIntent(context, clazz);
        intent = IntentBuilder.fillIntentExtras(intent, item, scenario, originFrom, null);
        context.startActivity(intent);
    }

    public static boolean openRelatedContent(NewsCard newsCard, Context context, String url, String pack,  int scenario) {
        // The url and pack travel as extras, and the method returns whatever openNewsDetail
        // reports.
        Bundle extras = new Bundle();
        extras.putString(":related_contentid", url);
        extras.putString(":related_upack", pack);
        return NewsSdk.INSTAMCE.openNewsDetail(context, newsCard.getNews(), newsCard.getScenario(), scenario, extras);
    }

}
