package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the comment server of the news app (the news SDK's comment client; the video SDK's
 * comment requests are VideoApi's). It starts from a small data set (comment_data.json beside this
 * class: a few comments with replies and likes on three news items) and keeps what readers post
 * and like in memory.
 * <p>
 * Each comment has a "mst", a microsecond stamp unique and rising with its post time; lists are
 * newest first. A reply's thread is the chain of comments it answers, oldest first: a thread of up
 * to four is listed whole in "level_ids"; a longer one gives its first two in "level_last", its
 * last two in "level_ids" and its length in "level_total", and the rest come from /thread. The
 * comments a list refers to that it does not hold come in "meta".
 * <ul>
 * <li>POST /newscomment/get (contentid, count[, cid, mst]): {"code":0,"cnt":all,"data":{"hot":
 * [the most liked, up to three],"get":[the newest count]},"meta":[..]}; with cid and mst, only
 * "get": the count comments older than that one.</li>
 * <li>POST /newscomment/newer (contentid, cid, mst, count): the comments newer than that one,
 * newest first, up to count: {"code":0,"cnt":all,"data":[..],"meta":[..]}.</li>
 * <li>POST /newscomment/thread (contentid, cid, mst, count): the comments of cid's thread that
 * follow the one with that mst, oldest first, up to count.</li>
 * <li>POST /newscomment/pubx (contentid, cn[, rid, username, nickname, avatar, anonymous, uid]):
 * adds a comment, a reply when rid names one of the item's comments; "data" holds it.</li>
 * <li>POST /like/report (resid, obj_id, op_type 1 like | 2 unlike[, uid]): the path is the video
 * comment server's too; VideoApi hands over the likes of comments held here (see {@link #like}).
 * A reader (uid, "" when none is sent) likes a comment once.</li>
 * </ul>
 * Failures answer a non-zero code: 2 no news item given, 3 no text or text too long, 4 no such
 * comment.
 */
public class CommentApi {
    static final int MAX_TEXT = 1000;

    private static CommentApi current;

    private final String base;
    /** Newest first. */
    private final List<Comment> comments = new ArrayList<Comment>();
    private final Map<String, Comment> byId = new LinkedHashMap<String, Comment>();
    private long lastMst;
    private int nextId;

    static class Comment {
        String cid;
        String contentId;
        String text;
        String nickname;
        String openId;
        String avatar;
        String replyId;
        long st;
        long mst;
        /** Likes of the data set, from readers unknown here. */
        int seedLikes;
        final Set<String> likers = new HashSet<String>();

        int likeCount() {
            return seedLikes + likers.size();
        }
    }

    CommentApi(String base) {
        this.base = base;
    }

    public static void register(LocalServer server) {
        final CommentApi api = new CommentApi(server.baseUrl());
        api.load();
        current = api;
        server.route("/newscomment/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return api.handle(call);
            }
        });
    }

    /**
     * A like sent to /like/report for a comment held here: its answer; null for any other call,
     * which stays the video comment server's.
     */
    public static LocalServer.Reply like(LocalServer.Call call) throws Exception {
        CommentApi api = current;
        if (api == null || !"/like/report".equals(call.path)) {
            return null;
        }
        return api.likeHeld(call);
    }

    void load() {
        try {
            JSONArray array = new JSONObject(LocalServer.readResource("comment_data.json")).getJSONArray("comments");
            long now = System.currentTimeMillis() / 1000L;
            List<Comment> seeds = new ArrayList<Comment>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject one = array.getJSONObject(i);
                Comment comment = new Comment();
                comment.cid = one.getString("cid");
                comment.contentId = one.getString("contentid");
                comment.text = one.getString("text");
                comment.nickname = one.getString("nickname");
                comment.openId = comment.nickname.toLowerCase();
                comment.avatar = base + "/img/avatar/" + comment.openId + ".png";
                comment.replyId = one.optString("rid", "");
                comment.st = now - one.optLong("ago") * 60L;
                comment.seedLikes = one.optInt("likes");
                seeds.add(comment);
            }
            Collections.sort(seeds, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    return Long.compare(a.st, b.st);
                }
            });
            for (Comment comment : seeds) {
                comment.mst = nextMst(comment.st * 1000000L);
                add(comment);
            }
            nextId = comments.size() + 1;
        } catch (Exception e) {
            throw new IllegalStateException("comment data set not readable", e);
        }
    }

    /** A stamp after every one given before, at least the wanted one. */
    private long nextMst(long wanted) {
        lastMst = Math.max(wanted, lastMst + 1);
        return lastMst;
    }

    private void add(Comment comment) {
        comments.add(0, comment);
        byId.put(comment.cid, comment);
    }

    synchronized LocalServer.Reply handle(LocalServer.Call call) throws Exception {
        String contentId = call.param("contentid", "");
        if (contentId.isEmpty()) {
            return failure(2, "no news item given");
        }
        String path = call.path;
        if (path.equals("/newscomment/pubx")) {
            return publish(call, contentId);
        }
        String uid = call.param("uid", "");
        int count = Math.max(1, call.intParam("count", 10));
        Comment anchor = byId.get(call.param("cid", ""));
        long mst = anchor != null ? anchor.mst : parseLong(call.param("mst", ""), Long.MAX_VALUE);
        if (path.equals("/newscomment/get")) {
            List<Comment> page = new ArrayList<Comment>();
            for (Comment comment : of(contentId)) {
                if (comment.mst < mst && page.size() < count) {
                    page.add(comment);
                }
            }
            Set<Comment> meta = new HashSet<Comment>();
            JSONObject groups = new JSONObject().put("get", listJson(page, uid, meta));
            if (call.param("cid", "").isEmpty() && call.param("mst", "").isEmpty()) {
                groups.put("hot", listJson(hot(contentId), uid, meta));
            }
            return LocalServer.Reply.json(ok(contentId).put("data", groups).put("meta", metaJson(meta, uid)));
        } else if (path.equals("/newscomment/newer")) {
            if (anchor == null && call.param("mst", "").isEmpty()) {
                return failure(4, "no such comment");
            }
            List<Comment> newer = new ArrayList<Comment>();
            for (Comment comment : of(contentId)) {
                if (comment.mst > mst && newer.size() < count) {
                    newer.add(comment);
                }
            }
            Set<Comment> meta = new HashSet<Comment>();
            JSONArray data = listJson(newer, uid, meta);
            return LocalServer.Reply.json(ok(contentId).put("data", data).put("meta", metaJson(meta, uid)));
        } else if (path.equals("/newscomment/thread")) {
            if (anchor == null || !anchor.contentId.equals(contentId)) {
                return failure(4, "no such comment");
            }
            long after = parseLong(call.param("mst", ""), 0L);
            JSONArray data = new JSONArray();
            for (Comment floor : thread(anchor)) {
                if (floor.mst > after && data.length() < count) {
                    data.put(plainJson(floor, uid));
                }
            }
            return LocalServer.Reply.json(ok(contentId).put("data", data));
        }
        return null;
    }

    private LocalServer.Reply publish(LocalServer.Call call, String contentId) throws Exception {
        String text = call.param("cn", "").trim();
        if (text.isEmpty() || text.length() > MAX_TEXT) {
            return failure(3, "text must hold 1 to " + MAX_TEXT + " characters");
        }
        String replyId = call.param("rid", "");
        if (!replyId.isEmpty()) {
            Comment parent = byId.get(replyId);
            if (parent == null || !parent.contentId.equals(contentId)) {
                return failure(4, "no such comment");
            }
        }
        Comment comment = new Comment();
        comment.cid = "c" + (nextId++);
        comment.contentId = contentId;
        comment.text = text;
        String uid = call.param("uid", "");
        comment.openId = uid.isEmpty() ? "guest" + comment.cid : uid;
        comment.nickname = call.param("nickname", call.param("username", ""));
        comment.avatar = call.param("avatar", "");
        comment.replyId = replyId;
        long now = System.currentTimeMillis();
        comment.st = now / 1000L;
        comment.mst = nextMst(now * 1000L);
        add(comment);
        Set<Comment> meta = new HashSet<Comment>();
        JSONArray data = listJson(Collections.singletonList(comment), uid, meta);
        return LocalServer.Reply.json(ok(contentId).put("data", data).put("meta", metaJson(meta, uid)));
    }

    private LocalServer.Reply likeHeld(LocalServer.Call call) throws Exception {
        synchronized (this) {
            Comment comment = byId.get(call.param("obj_id", ""));
            String contentId = call.param("resid", "");
            if (comment == null || !comment.contentId.equals(contentId)) {
                return null;
            }
            String uid = call.param("uid", "");
            if ("2".equals(call.param("op_type", ""))) {
                comment.likers.remove(uid);
            } else {
                comment.likers.add(uid);
            }
            return LocalServer.Reply.json(new JSONObject().put("code", 0).put("like_count", comment.likeCount()));
        }
    }

    private List<Comment> of(String contentId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.contentId.equals(contentId)) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Liked comments, the most liked first, up to three. */
    private List<Comment> hot(String contentId) {
        List<Comment> liked = new ArrayList<Comment>();
        for (Comment comment : of(contentId)) {
            if (comment.likeCount() > 0) {
                liked.add(comment);
            }
        }
        Collections.sort(liked, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.likeCount() - a.likeCount();
            }
        });
        return liked.size() > 3 ? liked.subList(0, 3) : liked;
    }

    /** The comments a comment answers, the first of the thread first. */
    private List<Comment> thread(Comment comment) {
        List<Comment> chain = new ArrayList<Comment>();
        Comment parent = byId.get(comment.replyId);
        while (parent != null && !chain.contains(parent)) {
            chain.add(0, parent);
            parent = byId.get(parent.replyId);
        }
        return chain;
    }

    private JSONArray listJson(List<Comment> list, String uid, Set<Comment> meta) throws Exception {
        JSONArray array = new JSONArray();
        for (Comment comment : list) {
            List<Comment> chain = thread(comment);
            JSONArray first = new JSONArray();
            JSONArray last = new JSONArray();
            for (int i = 0; i < chain.size(); i++) {
                if (chain.size() <= 4 || i >= chain.size() - 2) {
                    last.put(chain.get(i).cid);
                    meta.add(chain.get(i));
                } else if (i < 2) {
                    first.put(chain.get(i).cid);
                    meta.add(chain.get(i));
                }
            }
            array.put(plainJson(comment, uid).put("level_total", chain.size())
                    .put("level_last", first).put("level_ids", last).put("cnt", replies(comment)));
        }
        return array;
    }

    private JSONArray metaJson(Set<Comment> meta, String uid) throws Exception {
        List<Comment> list = new ArrayList<Comment>(meta);
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(a.mst, b.mst);
            }
        });
        JSONArray array = new JSONArray();
        for (Comment comment : list) {
            array.put(plainJson(comment, uid));
        }
        return array;
    }

    private int replies(Comment comment) {
        int count = 0;
        for (Comment other : comments) {
            if (comment.cid.equals(other.replyId)) {
                count++;
            }
        }
        return count;
    }

    /** A comment in the shape UserProfile.fromJson reads, without its thread. */
    private JSONObject plainJson(Comment comment, String uid) throws Exception {
        return new JSONObject().put("cid", comment.cid).put("cn", comment.text)
                .put("nickname", comment.nickname).put("openid", comment.openId)
                .put("avatar", comment.avatar).put("rid", comment.replyId)
                .put("st", String.valueOf(comment.st)).put("mst", String.valueOf(comment.mst))
                .put("like_count", String.valueOf(comment.likeCount()))
                .put("have_liked", comment.likers.contains(uid) ? "1" : "0")
                .put("status", 0);
    }

    private JSONObject ok(String contentId) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("cnt", String.valueOf(of(contentId).size()));
    }

    private static LocalServer.Reply failure(int code, String message) throws Exception {
        return LocalServer.Reply.json(new JSONObject().put("code", code).put("msg", message));
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
