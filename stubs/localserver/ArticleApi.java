package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the article bodies of the news server. A detail answer (/news/detail) carries
 * each item's body ("content"), made from the item's own data (news_data.json): its summary, a
 * paragraph on its source and topic, its pictures and a line on its channel. The same body is
 * served as the article's web page at its address:
 * <ul>
 * <li>GET /article/{contentid}.html: the page of the item.</li>
 * </ul>
 */
public class ArticleApi {

    private final Map<String, JSONObject> items = new HashMap<String, JSONObject>();

    public static void register(LocalServer server) {
        final ArticleApi api = new ArticleApi();
        api.load();
        server.route("/article/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                return api.page(call.path);
            }
        });
    }

    /** A copy of the item with its body under "content"; an item that has one keeps it. */
    public static JSONObject withContent(JSONObject item) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        if (copy.optString("content").isEmpty()) {
            copy.put("content", body(item));
        }
        return copy;
    }

    /** The body of an item, as HTML paragraphs and pictures. */
    static String body(JSONObject item) {
        StringBuilder html = new StringBuilder();
        String summary = item.optString("summary");
        if (!summary.isEmpty()) {
            html.append("<p>").append(escape(summary)).append("</p>");
        }
        String source = item.optString("source");
        String topic = item.optString("topicname");
        html.append("<p>");
        if (!source.isEmpty()) {
            html.append(escape(source)).append(" reports");
            html.append(topic.isEmpty() ? "" : " on " + escape(topic.toLowerCase(Locale.US)));
            html.append(": ");
        }
        html.append(escape(item.optString("title"))).append(".</p>");
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            html.append("<img src=\"").append(escape(images.optString(i))).append("\"/>");
        }
        JSONObject channel = item.optJSONObject("channelinfo");
        if (channel != null && !channel.optString("name").isEmpty()) {
            html.append("<p>More stories like this one in ").append(escape(channel.optString("name")))
                    .append(".</p>");
        }
        return html.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    void load() {
        try {
            JSONArray news = new JSONObject(LocalServer.readResource("news_data.json")).getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                items.put(item.optString("contentid"), item);
            }
        } catch (Exception e) {
            throw new IllegalStateException("news data set not readable", e);
        }
    }

    LocalServer.Reply page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
        JSONObject item = items.get(id);
        if (item == null) {
            return LocalServer.Reply.status(404, "no article " + id);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(item.optString("title")) + "</title></head><body><h1>"
                + escape(item.optString("title")) + "</h1>" + body(item) + "</body></html>";
        return new LocalServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
