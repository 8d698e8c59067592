// Stand-in for the merchant backend (the server that dispatches riders to the merchant's orders).
// A plain HTTP server on 127.0.0.1: it answers the app's endpoints by path with the envelope the app
// parses (errno, errmsg, result/data, servertime), keeps what the app posts in memory (MerchantState)
// so later reads show it, records every request it receives, and answers an unknown path with an
// error envelope. Port: system property "merchant.backend.port" or env MERCHANT_BACKEND_PORT
// (default 8765; 0 picks a free one). The app reaches it through the Woodpecker key "url".
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, Object> json;
        public final Map<String, String> headers;
        public final Map<String, String> cookies;

        Received(String method, String path, Map<String, String> query, Map<String, String> form,
                 Map<String, Object> json, Map<String, String> headers, Map<String, String> cookies) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
            this.headers = headers;
            this.cookies = cookies;
        }

        /** A request value, looked up in query, form and JSON body in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            Object value = json.get(name);
            return value == null ? null : String.valueOf(value);
        }
    }

    /** Thrown by a handler to answer with an errno envelope. */
    public static final class ApiError extends RuntimeException {
        public final int errno;

        public ApiError(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    /** An endpoint: returns the "result" of the envelope, or throws ApiError. */
    public interface Endpoint {
        Object answer(Received request, Session session);
    }

    /** What the handler may add to the reply besides the envelope. */
    public static final class Session {
        final Map<String, String> setCookies = new LinkedHashMap<>();

        public void setCookie(String name, String value) {
            setCookies.put(name, value);
        }
    }

    public static final String SESSION_COOKIE = "merchant_session";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final MerchantState state = new MerchantState();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        MerchantEndpoints.register(this);
        OrderEndpoints.register(this);
        AfterOrderEndpoints.register(this);
        InvoiceEndpoints.register(this);
        WalletPwdEndpoints.register(this);
        WalletEndpoints.register(this);
        HomeMoreEndpoints.register(this);
        InformAnswerEndpoints.register(this);
        PublishMoreEndpoints.register(this);
        WebMoreEndpoints.register(this);
        RegisterEndpoints.register(this);
        AccountMoreEndpoints.register(this);
        MessageEndpoints.register(this);
        OrderTipEndpoints.register(this);
        CustomerEndpoints.register(this);
        OrderBlockEndpoints.register(this);
        InsureRepostEndpoints.register(this);
        LogisticDetailEndpoints.register(this);
        ShopSettingsEndpoints.register(this);
        AddressHistoryEndpoints.register(this);
    }

    /** The port from the setting: system property, then environment, then 8765. */
    public static int configuredPort() {
        String value = System.getProperty("merchant.backend.port");
        if (value == null) value = System.getenv("MERCHANT_BACKEND_PORT");
        return value == null ? 8765 : Integer.parseInt(value.trim());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is given through the Woodpecker key "url". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The latest request to the path, or null. */
    public Received last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) return received.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = normalise(exchange.getRequestURI().getPath());
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = headers.getOrDefault("content-type", "");
            Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(body) : new LinkedHashMap<>();
            Map<String, Object> json = new LinkedHashMap<>();
            if (contentType.startsWith("application/json") && !body.isEmpty()) {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    element.getAsJsonObject().entrySet().forEach(e -> json.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : GSON.fromJson(e.getValue(), Object.class)));
                }
            }
            Received request = new Received(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), form, json, headers,
                    parseCookies(headers.get("cookie")));
            received.add(request);

            if (path.startsWith("/static/")) {
                byte[] bytes = state.file(path);
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "image/png");
                return;
            }
            Session session = new Session();
            Map<String, Object> envelope = new LinkedHashMap<>();
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                envelope.put("errno", 404);
                envelope.put("errmsg", "no such endpoint: " + path);
            } else {
                try {
                    Object result = endpoint.answer(request, session);
                    envelope.put("errno", 0);
                    envelope.put("errmsg", "");
                    envelope.put("result", result);
                    envelope.put("data", result);
                } catch (ApiError e) {
                    envelope.put("errno", e.errno);
                    envelope.put("errmsg", e.getMessage());
                }
            }
            envelope.put("logid", UUID.randomUUID().toString());
            envelope.put("servertime", String.valueOf(System.currentTimeMillis() / 1000));
            session.setCookies.forEach((k, v) -> exchange.getResponseHeaders().add("Set-Cookie", k + "=" + v + "; Path=/"));
            send(exchange, 200, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** "//crm/x" and "/crm/x" are the same endpoint. */
    private static String normalise(String path) {
        return "/" + path.replaceAll("^/+", "");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> map = new LinkedHashMap<>();
        if (header == null) return map;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return map;
    }

    /** Starts the stand-in on the configured port and runs until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(configuredPort()).start();
        System.out.println("merchant backend stand-in listening on " + backend.url());
    }
}
