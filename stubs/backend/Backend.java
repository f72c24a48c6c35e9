/*
 * Stand-in for the app's backend (the HTTP API that ApiUrls and the fixed hosts name). Not the real server:
 * a small JDK HttpServer on 127.0.0.1 that the app reaches through the JVM proxy settings
 * (http.proxyHost / http.proxyPort), so no URL in the app changes. Every answer comes from the in-memory
 * Store, seeded from stubs/backend/data/*.json, and what the app sends is stored there.
 * Each area registers its endpoints in its own *Routes class, listed in ROUTES below.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Backend {

    /** The *Routes classes, each with a static register(Backend); a missing one is passed over. */
    private static final String[] ROUTES = {
            "backend.AuthRoutes", "backend.CommonRoutes", "backend.FrameworkRoutes", "backend.LibsRoutes",
            "backend.WeighingRoutes", "backend.CircleRoutes", "backend.SportsRoutes", "backend.BabypadRoutes",
            "backend.NutritionRoutes", "backend.MainRoutes", "backend.ReportRoutes"};

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static Backend running;

    public final Store store = new Store();
    /** Every request seen, newest last. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;

    /** What a route does with a request: returns the body (a String as is, anything else as JSON) or a Response. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public URI uri;
        public String host;
        public String path;
        public Map<String, List<String>> headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        /** Every value of a parameter the query repeats (name=a&name=b). */
        public List<String> all(String name) {
            List<String> values = new ArrayList<>();
            for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
                if (pair.startsWith(name + "=")) {
                    values.add(URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8));
                }
            }
            return values;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Starts the backend once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized Backend start() {
        if (running == null) {
            Backend b = new Backend();
            b.open();
            running = b;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Registers a handler for every request whose path ends with pathSuffix (the longest match wins). */
    public void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
    }

    private void open() {
        store.seed();
        for (String name : ROUTES) {
            try {
                Method register = Class.forName(name).getMethod("register", Backend.class);
                register.invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = read(exchange);
        requests.add(request);
        Response response;
        Handler handler = find(request.path);
        try {
            if (handler == null) {
                response = json(404, "{\"error\":\"no route " + request.path + "\"}");
            } else {
                Object result = handler.handle(request);
                if (result instanceof Response) {
                    response = (Response) result;
                } else if (result instanceof String) {
                    response = json(200, (String) result);
                } else {
                    response = json(200, GSON.toJson(result));
                }
            }
        } catch (Exception e) {
            response = json(500, "{\"error\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Handler find(String path) {
        String best = null;
        for (String suffix : routes.keySet()) {
            if (path.endsWith(suffix) && (best == null || suffix.length() > best.length())) {
                best = suffix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    public static Response json(int status, String body) {
        return new Response(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.uri = exchange.getRequestURI();
        r.headers = exchange.getRequestHeaders();
        r.host = r.uri.getHost() != null ? r.uri.getHost() : r.header("Host");
        r.path = r.uri.getRawPath() == null ? "/" : r.uri.getRawPath();
        parseQuery(r.uri.getRawQuery(), r.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            r.body = buffer.toByteArray();
        }
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(r.bodyText(), r.params);
        }
        return r;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The requests seen whose path ends with pathSuffix. */
    public List<Request> requestsTo(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.endsWith(pathSuffix)) {
                found.add(r);
            }
        }
        return found;
    }
}
