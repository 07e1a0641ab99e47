package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report servers: keeps every report row it gets, in order, so that a run or a
 * test can read them back.
 * <ul>
 * <li>POST /kinfoc/&lt;table&gt; with form fields: one row of that table (the infoc client).</li>
 * <li>POST /news/report with form fields act, upack and data (a JSON array of objects): one row
 * of table "news_&lt;act&gt;" per object, holding upack and the object's fields (the news action
 * reports). Without a form act, each object's own "act" field names its table (the video SDK's
 * V3 reports).</li>
 * <li>GET /report/rows[?table=name]: the rows kept, as a JSON array of {"table":..,"fields":{..}}.</li>
 * </ul>
 */
public class ReportApi {

    /** One kept row: its table and its fields as text. */
    public static class Row {
        public final String table;
        public final Map<String, String> fields;

        Row(String table, Map<String, String> fields) {
            this.table = table;
            this.fields = Collections.unmodifiableMap(new LinkedHashMap<String, String>(fields));
        }

        @Override
        public String toString() {
            return table + " " + fields;
        }
    }

    private static final List<Row> rows = new ArrayList<Row>();

    public static void register(LocalServer server) {
        server.route("/kinfoc/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) {
                String table = call.path.substring("/kinfoc/".length());
                if (table.isEmpty() || !"POST".equals(call.method)) {
                    return LocalServer.Reply.status(400, "table and POST needed");
                }
                keep(new Row(table, call.params));
                return LocalServer.Reply.json("{\"ret\":0}");
            }
        });
        server.route("/news/report", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                String act = call.param("act", "");
                JSONArray items = new JSONArray(call.param("data", "[]"));
                for (int i = 0; act.isEmpty() && i < items.length(); i++) {
                    if (items.getJSONObject(i).optString("act").isEmpty()) {
                        return LocalServer.Reply.status(400, "act needed");
                    }
                }
                if (act.isEmpty() && items.length() == 0) {
                    return LocalServer.Reply.status(400, "act needed");
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("upack", call.param("upack", ""));
                    for (Iterator<String> names = item.keys(); names.hasNext(); ) {
                        String name = names.next();
                        fields.put(name, item.optString(name));
                    }
                    keep(new Row("news_" + (act.isEmpty() ? item.optString("act") : act), fields));
                }
                return LocalServer.Reply.json("{\"ret\":0,\"count\":" + items.length() + "}");
            }
        });
        server.route("/report/rows", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                JSONArray out = new JSONArray();
                for (Row row : rows(call.param("table", null))) {
                    out.put(new JSONObject().put("table", row.table).put("fields", new JSONObject(row.fields)));
                }
                return LocalServer.Reply.json(out);
            }
        });
    }

    private static void keep(Row row) {
        synchronized (rows) {
            rows.add(row);
        }
    }

    /** The rows kept so far, oldest first; only those of the table when one is given. */
    public static List<Row> rows(String table) {
        List<Row> found = new ArrayList<Row>();
        synchronized (rows) {
            for (Row row : rows) {
                if (table == null || table.equals(row.table)) {
                    found.add(row);
                }
            }
        }
        return found;
    }
}
