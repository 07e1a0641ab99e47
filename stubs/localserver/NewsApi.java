package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the news server. It serves a small data set (news_data.json beside this class:
 * a few dozen food news items, a few videos and a live blog across five channels) and keeps
 * what readers change (followed channels, votes, newly published items) in memory.
 * <p>
 * Every item gets a seq from its publish time, the newest the highest. Lists are newest first.
 * <ul>
 * <li>GET /news/list?scenario=0x00TTCCHH[:channel]&amp;act=1|2|3&amp;count=n[&amp;seq=s]
 * [&amp;contentid=id][&amp;city=c]: the scenario's newest items (act 1, with the channels),
 * items newer than seq (act 2) or older than seq (act 3). The scenario picks the items: a
 * channel's items, the followed channels' items (category 58), the city's items (category 30),
 * the items listed under the category, else every item; with contentid, the entries of that
 * item (a live blog).</li>
 * <li>GET /news/search?keyword=k&amp;...: as /news/list, for items whose title or summary holds
 * the keyword, with the channels whose name does.</li>
 * <li>GET /news/related?contentid=id&amp;count=n: items of the same channel or topic.</li>
 * <li>GET /news/detail?contentid=a,b: those items, each with its body (see ArticleApi).</li>
 * <li>GET /news/channels: every channel with its "subscribed" state; POST /news/subscribe
 * with id and action (1 follow, 0 stop).</li>
 * <li>GET /news/vote?contentid=id: its up and down counts; POST /news/vote with contentid and
 * vote (1 or -1).</li>
 * <li>POST /news/publish with an item's JSON as body: adds it as the newest item.</li>
 * <li>GET /news/cells?id=a,b: those cricket match cells as the items hold them now; POST
 * /news/cells with a cell's JSON as body: the cell of that id takes it as its new state.</li>
 * </ul>
 * List answers: {"ret":0,"msg":"ok","upack":..,"total":n,"hasmore":b,"minseq":a,"maxseq":b,
 * "news":[..],"channels":[..]}; failures carry a non-zero ret.
 */
public class NewsApi {

    static final int CATEGORY_LOCAL = 30;
    static final int CATEGORY_FOLLOWED = 58;
    static final int TYPE_CHANNEL = 5;

    private final List<JSONObject> news = new ArrayList<JSONObject>();
    private final List<JSONObject> channels = new ArrayList<JSONObject>();
    private final Set<String> subscribed = new HashSet<String>();
    private final Map<String, int[]> votes = new HashMap<String, int[]>();
    private int nextSeq = 1;

    public static void register(LocalServer server) {
        final NewsApi api = new NewsApi();
        api.load();
        server.route("/news/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return api.handle(call);
            }
        });
    }

    /** Reads the data set and numbers its items by publish time, oldest first. */
    void load() {
        try {
            JSONObject data = new JSONObject(LocalServer.readResource("news_data.json"));
            JSONArray channelArray = data.getJSONArray("channels");
            for (int i = 0; i < channelArray.length(); i++) {
                channels.add(channelArray.getJSONObject(i));
            }
            List<JSONObject> items = new ArrayList<JSONObject>();
            JSONArray newsArray = data.getJSONArray("news");
            for (int i = 0; i < newsArray.length(); i++) {
                items.add(newsArray.getJSONObject(i));
            }
            Collections.sort(items, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(a.optLong("pubtime"), b.optLong("pubtime"));
                }
            });
            for (JSONObject item : items) {
                add(item);
            }
        } catch (Exception e) {
            throw new IllegalStateException("news data set not readable", e);
        }
    }

    private void add(JSONObject item) throws Exception {
        item.put("seq", nextSeq++);
        news.add(item);
        votes.put(item.optString("contentid"), new int[]{item.optInt("upcount"), item.optInt("downcount")});
    }

    synchronized LocalServer.Reply handle(LocalServer.Call call) throws Exception {
        String path = call.path;
        if (path.equals("/news/list")) {
            return LocalServer.Reply.json(list(call, null));
        } else if (path.equals("/news/search")) {
            String keyword = call.param("keyword", "");
            if (keyword.trim().isEmpty()) {
                return LocalServer.Reply.json(failure(2, "no keyword"));
            }
            return LocalServer.Reply.json(list(call, keyword.trim().toLowerCase(Locale.US)));
        } else if (path.equals("/news/related")) {
            return LocalServer.Reply.json(related(call));
        } else if (path.equals("/news/detail")) {
            return LocalServer.Reply.json(detail(call));
        } else if (path.equals("/news/channels")) {
            return LocalServer.Reply.json(ok().put("channels", channelArray(channels)));
        } else if (path.equals("/news/subscribe") && "POST".equals(call.method)) {
            return LocalServer.Reply.json(subscribe(call));
        } else if (path.equals("/news/vote")) {
            return LocalServer.Reply.json("POST".equals(call.method) ? vote(call) : voteCounts(call));
        } else if (path.equals("/news/publish") && "POST".equals(call.method)) {
            return LocalServer.Reply.json(publish(call));
        } else if (path.equals("/news/cells")) {
            return LocalServer.Reply.json("POST".equals(call.method) ? updateCell(call) : cells(call));
        }
        return null;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "ok");
    }

    private static JSONObject failure(int ret, String msg) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    // ---------------------------------------------------------------- lists

    private JSONObject list(LocalServer.Call call, String keyword) throws Exception {
        String key = call.param("scenario", "0x00011d00");
        int code;
        String channel = null;
        try {
            String hex = key;
            int colon = hex.indexOf(':');
            if (colon >= 0) {
                channel = hex.substring(colon + 1);
                hex = hex.substring(0, colon);
            }
            code = (int) Long.parseLong(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
        } catch (NumberFormatException e) {
            return failure(1, "bad scenario " + key);
        }
        int type = (code >> 16) & 0xff;
        int category = (code >> 8) & 0xff;
        int act = call.intParam("act", 1);
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        String contentId = call.param("contentid", "");
        String city = call.param("city", "");

        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject item : news) {
            if (matches(item, type, category, channel, contentId, city, keyword)) {
                picked.add(item);
            }
        }
        if (picked.isEmpty() && keyword == null && contentId.isEmpty() && channel == null
                && category != CATEGORY_FOLLOWED && category != CATEGORY_LOCAL) {
            // a category with no items of its own shows the whole feed
            for (JSONObject item : news) {
                if (item.optString("parent").isEmpty()) {
                    picked.add(item);
                }
            }
        }
        Collections.reverse(picked);

        List<JSONObject> page = new ArrayList<JSONObject>();
        boolean hasMore;
        int seq = call.intParam("seq", Integer.MIN_VALUE);
        if (act == 3 && seq != Integer.MIN_VALUE) {
            int i = 0;
            while (i < picked.size() && picked.get(i).optInt("seq") >= seq) {
                i++;
            }
            page.addAll(picked.subList(i, Math.min(picked.size(), i + count)));
            hasMore = i + count < picked.size();
        } else if (act == 2 && seq != Integer.MIN_VALUE) {
            for (JSONObject item : picked) {
                if (item.optInt("seq") > seq && page.size() < count) {
                    page.add(item);
                }
            }
            hasMore = false;
        } else {
            page.addAll(picked.subList(0, Math.min(count, picked.size())));
            hasMore = count < picked.size();
        }

        JSONObject answer = ok()
                .put("upack", "up_" + Integer.toHexString(key.hashCode()) + "_" + (picked.isEmpty() ? 0 : picked.get(0).optInt("seq")))
                .put("total", picked.size())
                .put("hasmore", hasMore)
                .put("minseq", page.isEmpty() ? 0 : page.get(page.size() - 1).optInt("seq"))
                .put("maxseq", page.isEmpty() ? 0 : page.get(0).optInt("seq"))
                .put("news", itemArray(page));
        if (keyword != null) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject c : channels) {
                if (c.optString("name").toLowerCase(Locale.US).contains(keyword)) {
                    found.add(c);
                }
            }
            answer.put("channels", channelArray(found));
        } else if (act == 1) {
            answer.put("channels", channelArray(channels));
        }
        return answer;
    }

    private boolean matches(JSONObject item, int type, int category, String channel, String contentId,
                            String city, String keyword) {
        String parent = item.optString("parent");
        if (!contentId.isEmpty()) {
            return contentId.equals(parent);
        }
        if (!parent.isEmpty()) {
            return false;
        }
        if (keyword != null) {
            return item.optString("title").toLowerCase(Locale.US).contains(keyword)
                    || item.optString("summary").toLowerCase(Locale.US).contains(keyword);
        }
        String itemChannel = item.optString("channel");
        if (channel != null && !channel.startsWith("item_")) {
            return channel.equals(itemChannel);
        }
        if (type == TYPE_CHANNEL && category != CATEGORY_FOLLOWED) {
            return false;
        }
        if (category == CATEGORY_FOLLOWED) {
            return subscribed.contains(itemChannel);
        }
        if (category == CATEGORY_LOCAL) {
            String itemCity = item.optString("city");
            return !itemCity.isEmpty() && (city.isEmpty() || city.equalsIgnoreCase(itemCity));
        }
        JSONArray lists = item.optJSONArray("lists");
        for (int i = 0; lists != null && i < lists.length(); i++) {
            if (lists.optInt(i) == category) {
                return true;
            }
        }
        return false;
    }

    private JSONArray itemArray(List<JSONObject> items) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            JSONObject copy = new JSONObject(item.toString());
            int[] count = votes.get(item.optString("contentid"));
            if (count != null) {
                copy.put("upcount", String.valueOf(count[0]));
                copy.put("downcount", String.valueOf(count[1]));
            }
            copy.remove("lists");
            array.put(copy);
        }
        return array;
    }

    private JSONArray channelArray(List<JSONObject> list) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject channel : list) {
            array.put(new JSONObject(channel.toString()).put("subscribed", subscribed.contains(channel.optString("id"))));
        }
        return array;
    }

    private JSONObject related(LocalServer.Call call) throws Exception {
        String contentId = call.param("contentid", "");
        JSONObject target = find(contentId);
        if (target == null) {
            return failure(3, "no item " + contentId);
        }
        int count = Math.max(1, Math.min(50, call.intParam("count", 10)));
        Set<String> topics = new HashSet<String>();
        JSONArray ids = target.optJSONArray("topicids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            topics.add(ids.optString(i));
        }
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (int i = news.size() - 1; i >= 0 && page.size() < count; i--) {
            JSONObject item = news.get(i);
            if (item == target || !item.optString("parent").isEmpty()) {
                continue;
            }
            boolean sameTopic = false;
            JSONArray itemTopics = item.optJSONArray("topicids");
            for (int k = 0; itemTopics != null && k < itemTopics.length(); k++) {
                sameTopic |= topics.contains(itemTopics.optString(k));
            }
            if (sameTopic || item.optString("channel").equals(target.optString("channel"))) {
                page.add(item);
            }
        }
        return ok().put("upack", "up_related_" + contentId).put("total", page.size()).put("hasmore", false)
                .put("news", itemArray(page));
    }

    private JSONObject detail(LocalServer.Call call) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String id : call.param("contentid", "").split(",")) {
            JSONObject item = find(id.trim());
            if (item != null) {
                found.add(ArticleApi.withContent(item));
            }
        }
        return ok().put("total", found.size()).put("news", itemArray(found));
    }

    private JSONObject find(String contentId) {
        for (JSONObject item : news) {
            if (item.optString("contentid").equals(contentId)) {
                return item;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- what readers change

    private JSONObject subscribe(LocalServer.Call call) throws Exception {
        String id = call.param("id", "");
        boolean known = false;
        for (JSONObject channel : channels) {
            known |= channel.optString("id").equals(id);
        }
        if (!known) {
            return failure(4, "no channel " + id);
        }
        if ("1".equals(call.param("action", "1"))) {
            subscribed.add(id);
        } else {
            subscribed.remove(id);
        }
        return ok().put("subscribed", subscribed.contains(id));
    }

    private JSONObject voteCounts(LocalServer.Call call) throws Exception {
        String id = call.param("contentid", "");
        int[] count = votes.get(id);
        if (count == null) {
            return failure(3, "no item " + id);
        }
        JSONArray data = new JSONArray().put(new JSONObject().put("contentid", id)
                .put("up", String.valueOf(count[0])).put("down", String.valueOf(count[1])));
        return ok().put("data", data);
    }

    private JSONObject vote(LocalServer.Call call) throws Exception {
        String id = call.param("contentid", "");
        int[] count = votes.get(id);
        if (count == null) {
            return failure(3, "no item " + id);
        }
        int vote = call.intParam("vote", 0);
        if (vote > 0) {
            count[0]++;
        } else if (vote < 0) {
            count[1]++;
        } else {
            return failure(5, "vote must be 1 or -1");
        }
        return voteCounts(call);
    }

    private JSONObject cells(LocalServer.Call call) throws Exception {
        Set<String> ids = new HashSet<String>();
        for (String id : call.param("id", "").split(",")) {
            ids.add(id.trim());
        }
        JSONArray found = new JSONArray();
        for (JSONObject item : news) {
            JSONArray cells = item.optJSONArray("cells");
            for (int i = 0; cells != null && i < cells.length(); i++) {
                if (ids.remove(cells.getJSONObject(i).optString("id"))) {
                    found.put(cells.getJSONObject(i));
                }
            }
        }
        return ok().put("cells", found);
    }

    private JSONObject updateCell(LocalServer.Call call) throws Exception {
        JSONObject cell = new JSONObject(call.bodyText());
        boolean known = false;
        for (JSONObject item : news) {
            JSONArray cells = item.optJSONArray("cells");
            for (int i = 0; cells != null && i < cells.length(); i++) {
                if (cells.getJSONObject(i).optString("id").equals(cell.optString("id"))) {
                    cells.put(i, cell);
                    known = true;
                }
            }
        }
        return known ? ok() : failure(7, "no cell " + cell.optString("id"));
    }

    private JSONObject publish(LocalServer.Call call) throws Exception {
        JSONObject item = new JSONObject(call.bodyText());
        String id = item.optString("contentid");
        if (id.isEmpty() || find(id) != null) {
            return failure(6, "contentid missing or taken");
        }
        if (!item.has("pubtime")) {
            item.put("pubtime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (!item.has("lists")) {
            item.put("lists", new JSONArray().put(29));
        }
        add(item);
        return ok().put("seq", item.getInt("seq"));
    }
}
