// Stand-in for the comment client library of the news SDK (com.cmcm.comment): one request to the
// comment server (placeholder host https://comments.example, pointed at this machine by the debug
// request host), built by chained setters and sent as a form POST by CommentListTask or
// CommentActionTask. Its paths are those the local server's CommentApi serves.
package com.cmcm.comment;

import com.cmcm.onews.util.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentRequest {
    static final String HOST = "https://comments.example";
    /** A page of the list and a run of newer comments hold this many comments unless asked. */
    static final int PAGE_SIZE = 10;

    private String path;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * The comments of a news item: its hot and newest comments, or with commentId and
     * mainStatus the page older than that comment. Answer: comments grouped by "hot" and "get".
     */
    public CommentRequest query() {
        path = "/newscomment/get";
        return this;
    }

    /** Posts a comment (text), a reply when replyId is given. Answer: the new comment. */
    public CommentRequest post() {
        path = "/newscomment/pubx";
        return this;
    }

    /** The comments newer than a floor (floorId and floorStatus), up to count, newest first. */
    public CommentRequest queryFloors() {
        path = "/newscomment/newer";
        return this;
    }

    /**
     * The replies of a comment's thread (targetId) that follow the reply given by mainStatus,
     * oldest first.
     */
    public CommentRequest operate() {
        path = "/newscomment/thread";
        return this;
    }

    public CommentRequest contentId(String contentId) {
        return put("contentid", contentId);
    }

    public CommentRequest commentId(String commentId) {
        return put("cid", commentId);
    }

    public CommentRequest mainStatus(String mainStatus) {
        return put("mst", mainStatus);
    }

    public CommentRequest floorId(String floorId) {
        return put("cid", floorId);
    }

    public CommentRequest floorStatus(String floorStatus) {
        return put("mst", floorStatus);
    }

    public CommentRequest targetId(String targetId) {
        return put("cid", targetId);
    }

    public CommentRequest count(int count) {
        return put("count", String.valueOf(count));
    }

    public CommentRequest text(String text) {
        return put("cn", text);
    }

    public CommentRequest replyId(String replyId) {
        return put("rid", replyId);
    }

    public CommentRequest userName(String userName) {
        return put("username", userName);
    }

    public CommentRequest nickName(String nickName) {
        return put("nickname", nickName);
    }

    public CommentRequest avatarUrl(String avatarUrl) {
        return put("avatar", avatarUrl);
    }

    public CommentRequest anonymousFlag(String anonymous) {
        return put("anonymous", anonymous);
    }

    public CommentRequest userId(String userId) {
        return put("uid", userId);
    }

    /** A null value leaves the field out. */
    private CommentRequest put(String name, String value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
        return this;
    }

    String url() {
        return DebugConfig.getInstance().localUrl(HOST + path);
    }

    /** Sends the request and returns the answer's text; null when no answer came. */
    String send() throws IOException {
        if (path == null) {
            throw new IOException("no request kind chosen");
        }
        if (!params.containsKey("count") && !"/newscomment/pubx".equals(path)) {
            params.put("count", String.valueOf(PAGE_SIZE));
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
