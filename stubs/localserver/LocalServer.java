package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to (news, comments, votes, reports, weather, location,
 * video feeds), none of which can be had. One small HTTP server on this machine's loopback that
 * does their work on its own data; the app's host settings point at {@link #baseUrl()}.
 * Each part of the API registers its paths in {@link #start}.
 */
public class LocalServer {

    /** One answer of an endpoint. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** What an endpoint gets: method, path, query and form fields, body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Call(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Status, content type and bytes of an answer. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on the given port of the loopback address; 0 picks a free port. */
    public static LocalServer start(int port) throws IOException {
        LocalServer local = new LocalServer(port);
        // each part of the API registers its paths here
        ReportApi.register(local);
        WeatherApi.register(local);
        NewsApi.register(local);
        VideoApi.register(local);
        CommentApi.register(local);
        ArticleApi.register(local);
        ImageApi.register(local);
        local.server.start();
        return local;
    }

    /** Where the app's host settings point: "http://localhost:port". */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Serves every path under the given prefix with the endpoint. */
    public void route(String prefix, final Endpoint endpoint) {
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Reply reply;
                try {
                    byte[] body = readAll(exchange.getRequestBody());
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                        params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                    }
                    reply = endpoint.handle(new Call(exchange.getRequestMethod(),
                            exchange.getRequestURI().getPath(), params, body));
                    if (reply == null) {
                        reply = Reply.status(404, "not found");
                    }
                } catch (Exception e) {
                    reply = Reply.status(500, String.valueOf(e));
                }
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply.bytes);
                out.close();
            }
        });
    }

    /** Query or form text as a map, in order; a name without "=" maps to "". */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(name, value);
            }
        }
        return params;
    }

    /** A data file of the server, beside its classes on the class path, as text. */
    static String readResource(String name) throws IOException {
        InputStream in = LocalServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not on the class path");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
