package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the video SDK's servers (the video server, the comment server and the behaviour
 * report server). It serves a small data set (video_data.json beside this class: two dozen food
 * videos of four publishers, two albums, a few comments) and keeps what users change (follows,
 * comments and their likes, published videos, behaviour reports) in memory.
 * <p>
 * Every video gets an offset from its publish time, the newest the highest; lists are newest
 * first and page by offset.
 * <ul>
 * <li>/feed?scenario&amp;act=init|new|more&amp;offset&amp;count[&amp;channelid]: videos (of the
 * channel, i.e. publisher, when given): the newest (init), those newer (new) or older (more)
 * than offset. Answer: a feed page, {"ret":0,"count":n,"upack":..,"stime":..,"data":[video..]}.</li>
 * <li>/following?act=1&amp;userid&amp;token: the publishers the user follows; any other act:
 * their videos, paged as /feed.</li>
 * <li>/pbfollow?userid&amp;token&amp;cancel=true|false&amp;publisher_id: follow or unfollow;
 * {"ret":0} or a non-zero ret without a user or for an unknown publisher.</li>
 * <li>/publisher?publisher_id[&amp;userid]: {"ret":0,"data":{id,name,icon,follwer_count,..}}.</li>
 * <li>/related?contentid&amp;count: the video, then others of its publisher and category.</li>
 * <li>/albums?act&amp;offset: the albums (ctype 0x20); /album?albumid: the album's digest
 * (ctype 0x01, its cover) and its videos.</li>
 * <li>/hotvideo?act&amp;offset: the publishers (ctype 0x20000), each with its two newest videos.</li>
 * <li>POST /comment/get and /comment/hot (form: resid, limit, last_st, signature sg): a video's
 * comments newest first (older than last_st), or its most liked; /comment/pubx (stoken, resid,
 * cn, rid, sg) adds one; /like/report (obj_id, resid, op_type 1|2, sg) likes or unlikes one.
 * Answers {"code":0,..}; a wrong signature gives code 1.</li>
 * <li>POST /behavior/report: one behaviour report a line ("model=..&amp;.."); {"ret":0,"count":n}.</li>
 * <li>POST /publish with a video's JSON as body: adds it as the newest video.</li>
 * </ul>
 */
public class VideoApi {

    private static VideoApi current;

    private final String base;
    private final Map<String, JSONObject> publishers = new LinkedHashMap<String, JSONObject>();
    /** Newest first. */
    private final List<JSONObject> videos = new ArrayList<JSONObject>();
    private final List<JSONObject> albums = new ArrayList<JSONObject>();
    /** Newest first. */
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    /** Followed publisher ids by user id. */
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** Comment ids liked, by device (aid). */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final List<Map<String, String>> behaviorReports = new ArrayList<Map<String, String>>();
    private int nextOffset = 1;
    private int nextComment = 1;

    VideoApi(String base) {
        this.base = base;
    }

    public static void register(LocalServer server) {
        final VideoApi api = new VideoApi(server.baseUrl());
        api.load();
        current = api;
        LocalServer.Endpoint endpoint = new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                synchronized (api) {
                    return api.handle(call);
                }
            }
        };
        for (String path : new String[]{"/feed", "/following", "/pbfollow", "/publisher", "/related", "/albums",
                "/album", "/hotvideo", "/comment/", "/like/report", "/behavior/report", "/publish"}) {
            server.route(path, endpoint);
        }
    }

    /** The behaviour reports the last started server got, oldest first: model and fields. */
    public static List<Map<String, String>> behaviorReports() {
        VideoApi api = current;
        if (api == null) {
            return Collections.emptyList();
        }
        synchronized (api) {
            return new ArrayList<Map<String, String>>(api.behaviorReports);
        }
    }

    void load() {
        try {
            JSONObject data = new JSONObject(LocalServer.readResource("video_data.json"));
            JSONArray pubs = data.getJSONArray("publishers");
            for (int i = 0; i < pubs.length(); i++) {
                publishers.put(pubs.getJSONObject(i).getString("id"), pubs.getJSONObject(i));
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            JSONArray array = data.getJSONArray("videos");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(a.optLong("pubtime"), b.optLong("pubtime"));
                }
            });
            for (JSONObject video : list) {
                addVideo(video);
            }
            JSONArray albumArray = data.getJSONArray("albums");
            for (int i = 0; i < albumArray.length(); i++) {
                albums.add(albumArray.getJSONObject(i).put("offset", albumArray.length() - i));
            }
            JSONArray commentArray = data.getJSONArray("comments");
            for (int i = 0; i < commentArray.length(); i++) {
                comments.add(0, commentArray.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("video_data.json", e);
        }
    }

    private void addVideo(JSONObject video) throws Exception {
        video.put("offset", nextOffset++);
        videos.add(0, video);
    }

    LocalServer.Reply handle(LocalServer.Call call) throws Exception {
        String path = call.path;
        if (path.equals("/feed")) {
            String channel = call.param("channelid", null);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject video : videos) {
                if (channel == null || channel.equals(video.getString("publisher"))) {
                    list.add(video);
                }
            }
            return page(call, list);
        } else if (path.equals("/following")) {
            Set<String> followed = followsOf(call.param("userid", call.param("token", "")));
            if ("1".equals(call.param("act", ""))) {
                JSONArray data = new JSONArray();
                for (String id : followed) {
                    if (publishers.containsKey(id)) {
                        data.put(publisherJson(id, true));
                    }
                }
                return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("stime", now()).put("data", data));
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject video : videos) {
                if (followed.contains(video.getString("publisher"))) {
                    list.add(video);
                }
            }
            return page(call, list);
        } else if (path.equals("/pbfollow")) {
            String user = call.param("userid", "");
            String publisher = call.param("publisher_id", "");
            if (user.isEmpty() || call.param("token", "").isEmpty()) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 2).put("msg", "login needed"));
            }
            if (!publishers.containsKey(publisher)) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 3).put("msg", "no such publisher"));
            }
            Set<String> followed = followsOf(user);
            boolean changed = "true".equals(call.param("cancel", "false"))
                    ? followed.remove(publisher) : followed.add(publisher);
            JSONObject pub = publishers.get(publisher);
            if (changed) {
                pub.put("following_count", pub.optInt("following_count")
                        + ("true".equals(call.param("cancel", "false")) ? -1 : 1));
            }
            return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "ok"));
        } else if (path.equals("/publisher")) {
            String id = call.param("publisher_id", "");
            if (!publishers.containsKey(id)) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 3).put("msg", "no such publisher"));
            }
            boolean followed = followsOf(call.param("userid", "")).contains(id);
            JSONObject pub = publishers.get(id);
            JSONArray images = new JSONArray();
            for (JSONObject video : videos) {
                if (id.equals(video.getString("publisher")) && images.length() < 3) {
                    images.put(base + "/img/" + video.getString("contentid") + ".png");
                }
            }
            JSONObject info = new JSONObject().put("id", id).put("name", pub.getString("name"))
                    .put("icon", base + pub.getString("icon")).put("commentcount", pub.optInt("commentcount"))
                    .put("follwer_count", pub.optInt("following_count")).put("following_count", followsOf(id).size())
                    .put("praise_count", pub.optInt("praise_count")).put("followed", followed)
                    .put("video_images", images);
            return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("data", info));
        } else if (path.equals("/related")) {
            JSONObject video = video(call.param("contentid", ""));
            if (video == null) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 3).put("msg", "no such video"));
            }
            int count = call.intParam("count", 10);
            List<JSONObject> list = new ArrayList<JSONObject>();
            list.add(video);
            for (JSONObject other : videos) {
                if (list.size() >= count) {
                    break;
                }
                if (other != video && (other.getString("publisher").equals(video.getString("publisher"))
                        || other.getString("category").equals(video.getString("category")))) {
                    list.add(other);
                }
            }
            return feedReply(list, call.param("scenario", ""));
        } else if (path.equals("/albums")) {
            return albumList(call);
        } else if (path.equals("/album")) {
            JSONObject album = album(call.param("albumid", ""));
            if (album == null) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 3).put("msg", "no such album"));
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            JSONArray ids = album.getJSONArray("videos");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject video = video(ids.getString(i));
                if (video != null) {
                    list.add(video);
                }
            }
            JSONObject page = feedJson(list, call.param("scenario", ""));
            JSONObject digest = new JSONObject().put("ctype", "0x01").put("title", album.getString("title"))
                    .put("summary", album.getString("summary"))
                    .put("images", new JSONArray().put(base + album.getString("cover")));
            JSONArray data = new JSONArray().put(digest);
            for (int i = 0; i < page.getJSONArray("data").length(); i++) {
                data.put(page.getJSONArray("data").get(i));
            }
            return LocalServer.Reply.json(page.put("data", data).put("count", data.length()));
        } else if (path.equals("/hotvideo")) {
            return hotPublishers(call);
        } else if (path.startsWith("/comment/") || path.equals("/like/report")) {
            return comments(call);
        } else if (path.equals("/behavior/report")) {
            int count = 0;
            for (String line : call.bodyText().split("\n")) {
                if (!line.trim().isEmpty()) {
                    behaviorReports.add(LocalServer.parse(line.trim()));
                    count++;
                }
            }
            return LocalServer.Reply.json(new JSONObject().put("ret", count > 0 ? 0 : 1).put("count", count));
        } else if (path.equals("/publish")) {
            JSONObject video = new JSONObject(call.bodyText());
            if (!publishers.containsKey(video.optString("publisher")) || video.optString("contentid").isEmpty()) {
                return LocalServer.Reply.json(new JSONObject().put("ret", 3).put("msg", "publisher and contentid needed"));
            }
            video.put("pubtime", now());
            addVideo(video);
            return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("offset", video.getInt("offset")));
        }
        return null;
    }

    /** A page of the list (newest first) by act and offset, at most count items. */
    private LocalServer.Reply page(LocalServer.Call call, List<JSONObject> list) throws Exception {
        String act = call.param("act", "init");
        int offset = call.intParam("offset", 0);
        int count = call.intParam("count", 10);
        List<JSONObject> out = new ArrayList<JSONObject>();
        if ("new".equals(act)) {
            // the newest first, but only those newer than offset, counted from the oldest of them
            List<JSONObject> newer = new ArrayList<JSONObject>();
            for (JSONObject item : list) {
                if (item.getInt("offset") > offset) {
                    newer.add(item);
                }
            }
            out.addAll(newer.subList(Math.max(0, newer.size() - count), newer.size()));
        } else {
            for (JSONObject item : list) {
                if (out.size() >= count) {
                    break;
                }
                if (!"more".equals(act) || item.getInt("offset") < offset) {
                    out.add(item);
                }
            }
        }
        return feedReply(out, call.param("scenario", ""));
    }

    private LocalServer.Reply feedReply(List<JSONObject> list, String scenario) throws Exception {
        return LocalServer.Reply.json(feedJson(list, scenario));
    }

    private JSONObject feedJson(List<JSONObject> list, String scenario) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject video : list) {
            data.put(videoJson(video));
        }
        return new JSONObject().put("ret", 0).put("msg", "ok").put("count", data.length()).put("reset", 0)
                .put("stime", now()).put("ttl", 3600).put("upack", "up_" + scenario + "_" + now())
                .put("data", data);
    }

    /** A video in the shape FeedItem.parse reads. */
    private JSONObject videoJson(JSONObject video) throws Exception {
        String id = video.getString("contentid");
        JSONObject item = new JSONObject().put("contentid", id).put("ctype", "0x04")
                .put("display", "0x" + Integer.toHexString(video.getInt("offset")))
                .put("offset", String.valueOf(video.getInt("offset"))).put("title", video.getString("title"))
                .put("url", base + "/watch/" + id).put("originalurl", "https://www.youtube.com/watch?v="
                        + video.getString("youtube"))
                .put("clickcount", video.optInt("clickcount")).put("likecount", video.optInt("likecount"))
                .put("sharecount", video.optInt("sharecount")).put("commentcount", commentCount(id))
                .put("pubtime", video.optLong("pubtime")).put("cpack", "cp_" + id).put("source", "local")
                .put("cn", "").put("categories", new JSONArray().put(video.optString("category")))
                .put("keywords", video.optJSONArray("keywords") == null ? new JSONArray() : video.getJSONArray("keywords"))
                .put("bodyvideos", new JSONArray().put(new JSONObject()
                        .put("thumbnail", base + "/img/" + id + "_640_360.png").put("duration", video.optInt("duration"))));
        String publisher = video.getString("publisher");
        if (publishers.containsKey(publisher)) {
            item.put("publisher_info", publisherJson(publisher, false));
        }
        return item;
    }

    private JSONObject publisherJson(String id, boolean followed) throws Exception {
        JSONObject pub = publishers.get(id);
        return new JSONObject().put("id", id).put("name", pub.getString("name")).put("icon", base + pub.getString("icon"))
                .put("desc", pub.optString("desc")).put("offset", String.valueOf(pub.optInt("following_count")))
                .put("followed", followed);
    }

    private LocalServer.Reply albumList(LocalServer.Call call) throws Exception {
        boolean more = "more".equals(call.param("act", "init"));
        int offset = call.intParam("offset", 0);
        JSONArray data = new JSONArray();
        for (JSONObject album : albums) {
            if ("new".equals(call.param("act", "init")) || (more && album.getInt("offset") >= offset)) {
                continue;
            }
            data.put(new JSONObject().put("contentid", album.getString("contentid")).put("ctype", "0x20")
                    .put("title", album.getString("title")).put("display", "0x20")
                    .put("offset", String.valueOf(album.getInt("offset"))).put("summary", album.getString("summary"))
                    .put("cpack", "cp_" + album.getString("contentid"))
                    .put("images", new JSONArray().put(base + album.getString("cover")))
                    .put("items_cnt", album.getJSONArray("videos").length()));
        }
        return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "ok").put("count", data.length())
                .put("stime", now()).put("ttl", 3600).put("reset", 0).put("upack", "up_albums_" + now())
                .put("data", data));
    }

    private LocalServer.Reply hotPublishers(LocalServer.Call call) throws Exception {
        boolean more = "more".equals(call.param("act", "init"));
        int offset = call.intParam("offset", Integer.MAX_VALUE);
        List<JSONObject> list = new ArrayList<JSONObject>(publishers.values());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("following_count") - a.optInt("following_count");
            }
        });
        JSONArray data = new JSONArray();
        for (JSONObject pub : list) {
            String id = pub.getString("id");
            if ("new".equals(call.param("act", "init")) || (more && pub.optInt("following_count") >= offset)) {
                continue;
            }
            JSONObject channel = publisherJson(id, false).put("contentid", id).put("ctype", "0x20000")
                    .put("following_count", pub.optInt("following_count")).put("display", "0x20000");
            JSONArray items = new JSONArray();
            for (JSONObject video : videos) {
                if (id.equals(video.getString("publisher")) && items.length() < 2) {
                    items.put(videoJson(video));
                }
            }
            data.put(channel.put("items", items));
        }
        return LocalServer.Reply.json(new JSONObject().put("ret", 0).put("msg", "ok").put("count", data.length())
                .put("stime", now()).put("ttl", 3600).put("upack", "up_hot_" + now()).put("data", data));
    }

    private LocalServer.Reply comments(LocalServer.Call call) throws Exception {
        // the news app likes its comments on this path too: CommentApi answers for those it holds
        LocalServer.Reply newsLike = CommentApi.like(call);
        if (newsLike != null) {
            return newsLike;
        }
        if (!signed(call.params)) {
            return LocalServer.Reply.json(new JSONObject().put("code", 1).put("msg", "bad signature"));
        }
        String resid = call.param("resid", "");
        Set<String> liked = likedBy(call.param("aid", ""));
        if (call.path.equals("/comment/pubx")) {
            String text = call.param("cn", "").trim();
            if (resid.isEmpty() || text.isEmpty() || video(resid) == null) {
                return LocalServer.Reply.json(new JSONObject().put("code", 3).put("msg", "video and text needed"));
            }
            JSONObject comment = new JSONObject().put("cid", "n" + (nextComment++)).put("resid", resid)
                    .put("nickname", "User " + call.param("aid", "anonymous")).put("text", text)
                    .put("st", now()).put("like_count", 0).put("rid", call.param("rid", ""));
            comments.add(0, comment);
            return LocalServer.Reply.json(new JSONObject().put("code", 0)
                    .put("data", new JSONArray().put(commentJson(comment, liked))));
        } else if (call.path.equals("/like/report")) {
            JSONObject comment = comment(call.param("obj_id", ""));
            if (comment == null) {
                return LocalServer.Reply.json(new JSONObject().put("code", 3).put("msg", "no such comment"));
            }
            boolean like = "1".equals(call.param("op_type", ""));
            if (like ? liked.add(comment.getString("cid")) : liked.remove(comment.getString("cid"))) {
                comment.put("like_count", Math.max(0, comment.optInt("like_count") + (like ? 1 : -1)));
            }
            return LocalServer.Reply.json(new JSONObject().put("code", 0).put("like_count", comment.optInt("like_count")));
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        long lastSt = call.param("last_st", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.param("last_st", "0"));
        for (JSONObject comment : comments) {
            if (comment.getString("resid").equals(resid) && comment.optLong("st") < lastSt) {
                list.add(comment);
            }
        }
        if (call.path.equals("/comment/hot")) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optInt("like_count") - a.optInt("like_count");
                }
            });
        }
        JSONArray data = new JSONArray();
        int limit = call.intParam("limit", 10);
        for (JSONObject comment : list) {
            if (data.length() < limit) {
                data.put(commentJson(comment, liked));
            }
        }
        return LocalServer.Reply.json(new JSONObject().put("code", 0).put("cnt", data.length()).put("data", data));
    }

    /** A comment in the shape Streamer.fromJson reads. */
    private JSONObject commentJson(JSONObject comment, Set<String> liked) throws Exception {
        return new JSONObject().put("cid", comment.getString("cid")).put("cn", comment.getString("text"))
                .put("st", comment.optLong("st")).put("mst", comment.optLong("st"))
                .put("openid", comment.getString("nickname")).put("rid", comment.optString("rid"))
                .put("avatar", base + "/img/avatar.png").put("nickname", comment.getString("nickname"))
                .put("like_count", comment.optInt("like_count"))
                .put("have_liked", liked.contains(comment.getString("cid")) ? 1 : 0);
    }

    /**
     * The comment client signs its fields: "sg" is the MD5 of every other field name followed by
     * its value, names in sorted order.
     */
    static boolean signed(Map<String, String> params) throws Exception {
        String sg = params.get("sg");
        if (sg == null) {
            return false;
        }
        List<String> names = new ArrayList<String>(params.keySet());
        names.remove("sg");
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append(params.get(name));
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(sg);
    }

    private int commentCount(String resid) throws Exception {
        int count = 0;
        for (JSONObject comment : comments) {
            if (comment.getString("resid").equals(resid)) {
                count++;
            }
        }
        return count;
    }

    private JSONObject video(String id) throws Exception {
        for (JSONObject video : videos) {
            if (video.getString("contentid").equals(id)) {
                return video;
            }
        }
        return null;
    }

    private JSONObject album(String id) throws Exception {
        for (JSONObject album : albums) {
            if (album.getString("contentid").equals(id)) {
                return album;
            }
        }
        return null;
    }

    private JSONObject comment(String cid) throws Exception {
        for (JSONObject comment : comments) {
            if (comment.getString("cid").equals(cid)) {
                return comment;
            }
        }
        return null;
    }

    private Set<String> followsOf(String user) {
        Set<String> set = follows.get(user);
        if (set == null) {
            set = new HashSet<String>();
            follows.put(user, set);
        }
        return set;
    }

    private Set<String> likedBy(String device) {
        Set<String> set = likes.get(device);
        if (set == null) {
            set = new HashSet<String>();
            likes.put(device, set);
        }
        return set;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
