package com.cmcm.osvideo.sdk.cache;

/**
 * Builds the SDK's feed requests. Every list request carries the scenario, what kind of load it
 * is (act: "init", "new" for pull to refresh, "more" for load more) and the offset of the item
 * the load continues from; its page is cached under a key made of the endpoint and scenario.
 */
public class RequestFactory {

    static final int PAGE_SIZE = 10;

    static String act(RequestType type) {
        switch (type) {
            case TYPE_PULL_NEW:
                return "new";
            case TYPE_PULL_MORE:
                return "more";
            default:
                return "init";
        }
    }

    private static String listUrl(String endpoint, RequestType type, String offset, String scenario) {
        return BaseRequest.BASE_URL + endpoint + "?scenario=" + BaseRequest.encode(scenario) + "&act=" + act(type)
                + "&offset=" + BaseRequest.encode(offset) + "&count=" + PAGE_SIZE + BaseRequest.getCommonParams();
    }

    private static VideoRequest videoRequest(String url, String cacheKey, RequestType type, String offset) {
        VideoRequest request = new VideoRequest(url, cacheKey, type);
        // An init load has no offset; the others continue from one.
        if (type == RequestType.TYPE_PULL_MORE || type == RequestType.TYPE_PULL_NEW) {
            request.setCursor(offset);
        }
        return request;
    }

    /** The recommend feed. */
    public static VideoRequest createRecommendRequest(RequestType type, String offset, String scenario) {
        return videoRequest(listUrl("feed", type, offset, scenario), "feed_" + scenario, type, offset);
    }

    /** The videos of one topic (category) of the discovery page. */
    public static VideoRequest createTopicRequest(RequestType type, String offset, String topicId, String scenario) {
        String url = listUrl("feed", type, offset, scenario) + "&topicid=" + BaseRequest.encode(topicId);
        return videoRequest(url, "topic_" + scenario + "_" + topicId, type, offset);
    }

    /**
     * The videos of one channel, or with no channel id the videos of the publishers the user
     * follows (the token says whose).
     */
    public static VideoRequest createChannelRequest(RequestType type, String offset, String channelId, String token,
                                                    String scenario) {
        String url;
        if (channelId == null) {
            url = listUrl("following", type, offset, scenario) + "&token=" + BaseRequest.encode(token);
        } else {
            url = listUrl("feed", type, offset, scenario) + "&channelid=" + BaseRequest.encode(channelId)
                    + "&token=" + BaseRequest.encode(token);
        }
        return videoRequest(url, "channel_" + scenario + "_" + channelId, type, offset);
    }

    /** The videos of one album. */
    public static VideoRequest createAlbumRequest(RequestType type, String albumId, String scenario) {
        String url = listUrl("album", type, "", scenario) + "&albumid=" + BaseRequest.encode(albumId);
        return videoRequest(url, "album_" + albumId, type, "");
    }

    /**
     * The videos related to one video, that video first. Not cached; the items are tagged as
     * listed for contentId.
     */
    public static VideoRequest createRelatedRequest(RequestType type, String contentId, String publisherId,
                                                    String pageSize, String scenario) {
        String url = BaseRequest.BASE_URL + "related?scenario=" + BaseRequest.encode(scenario)
                + "&contentid=" + BaseRequest.encode(contentId) + "&publisher_id=" + BaseRequest.encode(publisherId)
                + "&count=" + BaseRequest.encode(pageSize) + BaseRequest.getCommonParams();
        VideoRequest request = new VideoRequest(url, "related_" + contentId, type);
        request.setLastId(contentId);
        request.setShouldCache(false);
        return request;
    }

    /** The album list. */
    public static FeedRequest createFeedRequest(RequestType type, String offset, String scenario) {
        return new FeedRequest(listUrl("albums", type, offset, scenario), "albums_" + scenario, type);
    }

    /** The hot publishers, each with its latest videos. */
    public static HotVideoRequest createHotVideoRequest(RequestType type, String offset, String scenario) {
        return new HotVideoRequest(listUrl("hotvideo", type, offset, scenario), "hotvideo_" + scenario, type);
    }
}
