/*
 * Turns the query of an onews Uri into a NewsItem: contentid, falling back to the id given by the
 * caller, plus action, originalurl, an optional channel built from opencms_id and opencms_name,
 * and matches.
 */
package com.cmcm.onews.model.navigation;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.ChannelInfo;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.NewsSdkLog;

public class UriParser {
    public static NewsItem parseNewsItem(Uri param, String defaultContentId) {
        NewsItem result = null;
        if(param != null) {
            String contentId = getContentId(param);
            // A query contentid wins over defaultContentId; the fallback is used only when the
            // query has none or an empty one.
            if(!TextUtils.isEmpty(contentId)) {

            } else {
                contentId = defaultContentId;
            }
            // The literal text "null", in any case, counts as no id, so no item is created and
            // null is returned.
            if(!TextUtils.isEmpty(contentId) && !"null".equalsIgnoreCase(contentId)) {
                result = new NewsItem();
                result.setContentId(contentId);

                String action = getAction(param);
                result.setAction(action);

                // action and originalurl are passed to the item even when absent (null), while the
                // channel and matches are set only when present.
                String originalUrl = getOriginalUrl(param);
                result.setOriginalUrl(originalUrl);

                String opencmsId = getOpencmsId(param);
                String opencmsName = getOpencmsName(param);
                // The channel needs only an id; a missing opencms_name still builds a channel with
                // a null name.
                if(!TextUtils.isEmpty(opencmsId)) {
                    String channelInfo = buildChannelInfo(opencmsId, opencmsName);
                    result.setChannelInfo(channelInfo);
                }
                String macthes = getMatches(param);
                if(!TextUtils.isEmpty(macthes)){
                    result.setMatches(macthes);
                }
                if(NewsSdkLog.DEBUG) {
                    NewsSdkLog.debug(String.format("ONewsUriParam parseUrl  contentid : %s ,action : %s ,originalurl : %s ", contentId, action, originalUrl));
                }
            } else {
                if(NewsSdkLog.DEBUG) {
                    NewsSdkLog.debug(String.format("ONewsUriParam parseUrl error contentid null, %s ", param.toString()));
                }
            }
        }
        return result;
    }

    public static String getContentId(Uri param) {
        return param.getQueryParameter("contentid");
    }

    public static String getAction(Uri param) {
        return param.getQueryParameter("action");
    }

    public static String getOriginalUrl(Uri param) {
        return param.getQueryParameter("originalurl");
    }

    private static String getOpencmsId(Uri param) {
        return param.getQueryParameter("opencms_id");
    }

    private static String getOpencmsName(Uri param) {
        return param.getQueryParameter("opencms_name");
    }

    /**
     * Wraps the id and name in a ChannelInfo and returns its serialized form, which is what
     * NewsItem takes as channel info.
     */
    public static String buildChannelInfo(String channelId, String channelName) {
        ChannelInfo channelObj = new ChannelInfo();
        channelObj.setId(channelId);
        channelObj.setName(channelName);
        return channelObj.serialize();
    }

    private static String getMatches(Uri param) {
        return param.getQueryParameter("matches");
    }
}
