package com.cmcm.osvideo.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * How a feed answer goes into the list's cached page: replaced on a full first load, new videos
 * in front, older ones behind, everything dropped on a server reset, nothing touched by a refused
 * answer, and a short first load merged into what is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRequestCacheTest {

    private static final String SCENARIO = "0x00cache1";

    @Test
    public void answersMergeIntoCachedPageByKind() throws Exception {
        VideoSDKManager.setApplication(RuntimeEnvironment.getApplication());
        String[] first = {"v10", "v9", "v8", "v7", "v6", "v5", "v4", "v3", "v2", "v1"};
        FeedPage page = answer(RequestType.TYPE_INIT, "", page(0, 0, first));
        assertEquals(10, page.getItems().size());
        assertEquals(ids(first), ids(cached()));

        FeedPage fresh = answer(RequestType.TYPE_PULL_NEW, "10", page(0, 0, "n2", "n1"));
        assertEquals("[n2, n1]", ids(fresh.getItems()));
        assertEquals(12, cached().size());
        assertEquals("n2", id(cached().get(0)));

        answer(RequestType.TYPE_PULL_MORE, "1", page(0, 0, "o1"));
        assertEquals("o1", id(cached().get(12)));

        // a refused answer is an error and leaves the cache as it was
        Response refused = request(RequestType.TYPE_PULL_NEW, "12").parseNetworkResponse(
                new NetworkResponse(page(1, 0, "x1").getBytes("UTF-8")));
        assertFalse(refused.isSuccess());
        assertEquals(13, cached().size());

        // a reset with a full page drops what was cached
        String[] reset = {"r10", "r9", "r8", "r7", "r6", "r5", "r4", "r3", "r2", "r1"};
        answer(RequestType.TYPE_PULL_NEW, "n2", page(0, 1, reset));
        assertEquals(ids(reset), ids(cached()));

        // a short first load is merged: the known video is not added twice, and the merged page
        // is what the list gets
        FeedPage merged = answer(RequestType.TYPE_INIT, "", page(0, 0, "s1", "r10"));
        assertEquals(11, cached().size());
        assertEquals("s1", id(cached().get(0)));
        assertEquals(ids(cached()), ids(merged.getItems()));
    }

    private static VideoRequest request(RequestType type, String offset) {
        return RequestFactory.createRecommendRequest(type, offset, SCENARIO);
    }

    private static FeedPage answer(RequestType type, String offset, String json) throws Exception {
        Response response = request(type, offset).parseNetworkResponse(new NetworkResponse(json.getBytes("UTF-8")));
        assertTrue(response.isSuccess());
        return (FeedPage) response.result;
    }

    private static List cached() {
        return ((FeedPage) ResponseCache.getInstance().get("feed_" + SCENARIO)).getItems();
    }

    private static String page(int ret, int reset, String... ids) throws Exception {
        JSONArray data = new JSONArray();
        for (String id : ids) {
            data.put(new JSONObject().put("contentid", id).put("ctype", "0x04").put("offset", id)
                    .put("title", "Video " + id)
                    .put("publisher_info", new JSONObject().put("id", "p1").put("name", "Pub")));
        }
        return new JSONObject().put("ret", ret).put("msg", ret == 0 ? "ok" : "refused").put("reset", reset)
                .put("count", ids.length).put("stime", 1).put("upack", "u").put("data", data).toString();
    }

    private static String id(Object item) {
        return ((FeedItem) item).getContentId();
    }

    private static String ids(List items) {
        StringBuilder sb = new StringBuilder("[");
        for (Object item : items) {
            sb.append(sb.length() > 1 ? ", " : "").append(id(item));
        }
        return sb.append(']').toString();
    }

    private static String ids(String[] ids) {
        return java.util.Arrays.toString(ids);
    }
}
