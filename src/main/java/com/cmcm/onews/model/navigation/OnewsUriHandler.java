/*
 * Opens a news article from an "onews" link: handleUrl checks that the path contains "/news",
 * takes the last path segment as a fallback content id and passes the Uri on. handleUri lets
 * UriParser build a NewsItem from the query, opens it through NewsSdk and, only when opening
 * succeeds, reports a show event through reportFromUri.
 */
package com.cmcm.onews.model.navigation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ReportSource;
import com.cmcm.onews.sdk.NewsSdkLog;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.NewsBaseActivity;
import com.cmcm.onews.ui.card.NewsReporter;

public class OnewsUriHandler {

    public static boolean isOnewsUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        return "onews".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean handleUrl(String uriString, Context context) {
        boolean retVal = false;
        if(!TextUtils.isEmpty(uriString)) {
            if(NewsSdkLog.DEBUG) {
                NewsSdkLog.debug(String.format("ONewsUri parseUrl %s ", uriString));
            }
            Uri param = Uri.parse(uriString);
            if(NewsSdkLog.DEBUG) {
                NewsSdkLog.debug(String.format("ONewsUri parseUrl path %s ", param.getPath()));
            }

            if(param.getPath() != null && param.getPath().contains("/news")) {
                String contentId = param.getLastPathSegment();
                retVal = handleUri(param, contentId, context);
            } else if(param.getPath() != null && param.getPath().contains("/other")) {
                // other paths are not handled
            }
        }
        return retVal;
    }

    public static boolean handleUri(Uri param, String defaultContentId, Context context) {
        boolean retVal = false;
        NewsItem openNewsItem = UriParser.parseNewsItem(param, defaultContentId);
        if(openNewsItem != null) {
            retVal = NewsSdk.INSTAMCE.openNews(context, ONewsScenario.defaultScenario(), openNewsItem, 59, null);
            if(retVal) {
                // report
                reportFromUri(openNewsItem, context);
            }
        }
        return retVal;
    }

    public static void reportFromUri(NewsItem openNewsItem, Context context) {
        ONewsScenario scenario = null;
        // Only an activity of type NewsBaseActivity supplies a scenario; any other context, or
        // null, skips the report.
        if(context != null && context instanceof NewsBaseActivity) {
            scenario = ((NewsBaseActivity)context).getScenario();
        }
        if(scenario != null) {
            // The report source is set on the item rebuilt from serialize and deserialize, not on
            // openNewsItem itself.
            NewsItem temp = NewsItem.deserialize(openNewsItem.serialize());
            temp.setReportSource(ReportSource.fromFlag(16384));
            NewsReporter.reportShowOne(scenario, temp);
        }
    }
}
