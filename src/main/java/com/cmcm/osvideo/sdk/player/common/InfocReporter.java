/*
 * Sends playback and interaction analytics events through UserBehaviorManager.report and echoes
 * each one to the log under the InfocTrace tag. Each call passes a flag, an event name, then
 * alternating key and value strings. Most methods pull content id, video id, first category and
 * video count from a feed or play item, turning numbers into strings. Missing values get fixed
 * defaults such as "0", "-1" or an empty string, and these defaults differ between methods. The
 * flag is true only for play and play-end events.
 */
package com.cmcm.osvideo.sdk.player.common;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.player.model.PlayItem;
import com.cmcm.osvideo.sdk.player.panel.PlayerApi;
import com.cmcm.osvideo.sdk.util.Logger;

import java.util.List;

public class InfocReporter {
    private static String TAG = "InfocTrace";

    /**
     * Only FeedItem instances are reported. Any other Item, or null, fails the instanceof test and
     * sends nothing.
     */
    public static void reportVideoPlay(String location, Item item) {
        if (item instanceof FeedItem) {
            // videogb_video_play
            FeedItem info = (FeedItem) item;
            // catid is the first category, or an empty string when there are none. subjectid is
            // the source tag, or "-1" when the tag is null or empty.
            List<String> category = info.getCategories();
            UserBehaviorManager.report(true, "videogb_video_play",
                    "catid", category != null && !category.isEmpty() ? category.get(0) : "",
                    "cmsid", info.getContentId(),
                    "videoid", info.getCn(),
                    "source", "0",
                    "origin", info.getVideoCount() + "",
                    "location", location,
                    "subjectid", TextUtils.isEmpty(info.getSourceTag()) ? "-1" : info.getSourceTag());
            Logger.log(TAG, "MODEL_VIDEO_PLAY/location:" + location + ",videoId:" + info.getCn() + ", subjectid:" + (TextUtils.isEmpty(info.getSourceTag()) ? "-1" : info.getSourceTag()));
        }
    }

    /**
     * 播放结束连接参数
     *
     * @param item PlayItem
     * @param timeLong  播放时间
     * @param progress  播放进度
     */
    public static void reportPlayEnd(PlayItem item, int timeLong, int progress) {
        // A null item sends nothing. A non-null item must return a non-null getItem(), because
        // every field below reads it. Here catid falls back to "0" rather than the empty string
        // used in reportVideoPlay.
        if (item != null) {
            UserBehaviorManager.report(true, "videogb_video_paly_end",
                    "catid", item.getItem().getCategories() != null && !item.getItem().getCategories().isEmpty() ? item.getItem().getCategories().get(0) : "0",
                    "cmsid", item.getItem().getContentId(),
                    "videoid", item.getItem().getCn(),
                    "source", "0",
                    "origin", item.getItem().getVideoCount()+"",
                    "endtime", String.valueOf(timeLong),
                    "duration", String.valueOf(item == null ? 0 : item.getItem().getDuration()),
                    "progress", String.valueOf(progress)
            );
            Logger.log(TAG, "MODEL_VIODEO_PALY_END/endtime:" + timeLong + ", videoId:" + item.getItem().getCn());
        }
    }

    /**
     * 播放失败  CmsID  VideoID
     * @param item PlayItem
     * @param errorType  错误类型
     */
    public static void reportPlayFail(PlayItem item, int errorType) {
        // Sends only content id, video id, video count and the error type, which is turned into a
        // decimal string. There are no catid, source or location keys.
        if (item != null) {
            UserBehaviorManager.report(false, "videogb_video_play_fail",
                    "cmsid", item.getItem().getContentId(),
                    "videoid", item.getItem().getCn(),
                    "origin", item.getItem().getVideoCount()+"",
                    "errtype", errorType+""
            );
            Logger.log(TAG, "MODEL_VIDEO_PLAY_FAIL/errorType:" + errorType);
        }
    }

    /**
     * loading 上报参数
     * @param playApi PlayerApi
     * @param loadingTime  loading 时间
     */
    public static void reportLoading(PlayerApi playApi, int loadingTime) {
        // playApi.getEntry() and its item must both be non-null.
        if (playApi != null) {
            // Loading time and item duration are both sent as decimal strings.
            UserBehaviorManager.report(false, "videogb_video_loading",
                    "cmsid", playApi.getEntry().getItem().getContentId(),
                    "videoid", playApi.getEntry().getItem().getCn(),
                    "loadingtime", String.valueOf(loadingTime),
                    "duration", String.valueOf(playApi.getEntry().getItem().getDuration())
            );
            Logger.log(TAG,"MODEL_VIDEO_LOADING/loadingTime:" + String.valueOf(loadingTime) );
        }
    }

    /**
     * MODEL_CLICK_LIKE_VIDEO
     * @param feedItem FeedItem
     * @param location action operate position
     */
    public static void reportLike(FeedItem feedItem, String location) {
        // feedItem is read without a null check, so it must be non-null. The log line below
        // recomputes the same first-category fallback of "0".
        UserBehaviorManager.report(false, "videogb_click_like_video",
                "catid", feedItem.getCategories() != null && !feedItem.getCategories().isEmpty() ? feedItem.getCategories().get(0) : "0",
                "cmsid", feedItem.getContentId(),
                "videoid", feedItem.getCn(),
                "origin", feedItem.getVideoCount() + "",
                "source", "0",
                "location", location
        );
        Logger.log(TAG,  "MODEL_CLICK_LIKE_VIDEO" + "/CATID:" + (feedItem.getCategories() != null && !feedItem.getCategories().isEmpty() ? feedItem.getCategories().get(0) : "0")
                + ", CONTENTID:" + feedItem.getContentId()
                + ", VIDEOID:" + feedItem.getCn()
                + ", SOURCE：0" + ", LOCATION:" + location
        );
    }

    public static void reportSubscribe(FeedItem feedItem, String location, String publisherId, String publisherName) {
        // Each item-derived value starts as "-1", so a null feedItem still produces an event with
        // catid, cmsid, videoid and origin all set to "-1". With an item that has no categories,
        // catid becomes "0".
        String category = "-1";
        String contentId = "-1";
        String cn = "-1";
        if (feedItem != null) {
            category = feedItem.getCategories() != null && !feedItem.getCategories().isEmpty() ? feedItem.getCategories().get(0) : "0";
            contentId = feedItem.getContentId();
            cn = feedItem.getCn();
        }
        UserBehaviorManager.report(false, "videogb_click_subscribe",
                "catid", category,
                "cmsid", contentId,
                "videoid", cn,
                "source", "0",
                "origin", feedItem != null ? feedItem.getVideoCount() + "" : "-1",
                "location", location,
                "publisherid", publisherId,
                "publishername", publisherName
        );
        Logger.log(TAG, "MODEL_CLICK_SUBSCRIBE/CATID:" + category
                + ", CONTENTID:" + contentId
                + ", VIDEOID:" + cn
                + ", SOURCE：0" + ", LOCATION:" + location
                + ", publisherId:" + publisherId
                + ", publisherName:" + publisherName
        );
    }

    /**
     * MODE_RECOMMEND_CLICK
     * @param position  位置
     * @param name  名称
     */
    public static void reportRecommendClick(String position, String name) {
        // Only position and name are sent; the log line labels name as publisherName.
        UserBehaviorManager.report(false, "videogb_recommend_click",
                "position", position,
                "name", name
        );
        Logger.log(TAG, "MODE_RECOMMEND_CLICK/position:" + position + ", publisherName:" + name);
    }
}
