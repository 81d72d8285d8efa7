package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers this program talks to (the EMP app server, the slide
 * tab server, the Ule API servers), none of which can be had here. It listens on
 * 127.0.0.1:{@link #PORT}, the address the settings point the program at, and
 * answers each path the code calls with the reply shape the code parses,
 * computed from the request.
 *
 * Each part of the program adds its paths in its own class (see {@link #PARTS}),
 * a {@code Routes} with a {@code public static void register(StandInServer)}.
 */
public final class StandInServer {

    /** The port the settings (client config, Ule host strings) name. */
    public static final int PORT = 18080;

    private static final String[] PARTS = {
            "standin.EmpRoutes", "standin.SlideTabRoutes", "standin.UleRoutes",
            "standin.PaySdkRoutes", "standin.AddressRoutes", "standin.LifeRoutes"};

    /** A request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = ex.getRequestURI().getRawQuery();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query and form-encoded body parameters together (body wins). */
        public Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            parse(query, map);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded") || (type.isEmpty() && bodyText().contains("="))) {
                parse(bodyText(), map);
            }
            return map;
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers (e.g. Set-Cookie). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one path. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final String SHARED = "standin.server";
    private static final String OWNER = "standin.server.owner";

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StandInServer(HttpServer shared) throws IOException {
        if (shared != null) {
            server = shared;
        } else {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", this::serve);
            server.start();
            System.getProperties().put(SHARED, server);
        }
        for (String part : PARTS) {
            try {
                Class.forName(part).getMethod("register", StandInServer.class).invoke(null, this);
            } catch (ClassNotFoundException notThere) {
                // that part adds no paths yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(part, e);
            }
        }
    }

    /**
     * Starts the server once per process on {@link #PORT}; later calls return the running one.
     * Robolectric loads this class once per sandbox class loader: the socket is shared through
     * the system properties, and the loader that calls last serves its own routes.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer((HttpServer) System.getProperties().get(SHARED));
            } catch (IOException e) {
                throw new IllegalStateException("port " + PORT, e);
            }
        }
        if (System.getProperties().get(OWNER) != running) {
            if (System.getProperties().containsKey(OWNER)) {
                running.server.removeContext("/");
                running.server.createContext("/", running::serve);
            }
            System.getProperties().put(OWNER, running);
        }
        return running;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    /** Adds a handler for a path; a path ending in '*' matches every path with that prefix. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            Request request = new Request(ex, buf.toByteArray());
            Handler h = find(request.path);
            reply = h == null ? new Reply(404, "text/plain", ("no stand-in for " + request.path).getBytes(StandardCharsets.UTF_8))
                    : h.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
