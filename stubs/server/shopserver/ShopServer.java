// Stand-in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's endpoints (constants/APIConst) in the envelope {errcode, errmsg, data},
// working on state held in memory and seeded from the JSON files in stubs/data/seed.
// Started in-process by the tests and by the start command; see README.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class ShopServer {

    /** The system property that APIConst reads for its BASE_URL. */
    public static final String BASE_URL_PROPERTY = "shop.base.url";

    /** Answers one endpoint: returns the reply's data, or a whole envelope (an object with errcode). */
    public interface Route {
        JsonElement handle(Call call);
    }

    /** Thrown by a route to answer with an error code. */
    public static final class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its method, path, id (the part of the path after a prefix route), and parameters. */
    public static final class Call {
        public final String method;
        public final String path;
        public String id;
        /** Query, form and top-level JSON parameters together. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The JSON body, or an empty object. */
        public JsonObject body = new JsonObject();
        /** The member id from the token header, or null. */
        public final String memberId;

        Call(String method, String path, String memberId) {
            this.method = method;
            this.path = path;
            this.memberId = memberId;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The signed-in member's id; a guest gets errcode 10001. */
        public String member() {
            if (memberId == null || memberId.isEmpty()) {
                throw new ApiError("10001", "请先登录");
            }
            return memberId;
        }
    }

    public final JsonObject state = new JsonObject();
    /** The SMS codes "sent", by mobile number; printed to the console and kept for tests. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final PrivateKey privateKey;
    private final AtomicInteger inFlight = new AtomicInteger();
    private HttpServer http;

    public ShopServer() {
        for (String seed : new String[]{"account", "catalog", "shopping", "earning"}) {
            JsonObject part = readJson("/seed/" + seed + ".json").getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                state.add(e.getKey(), e.getValue());
            }
        }
        privateKey = loadPrivateKey();
        AccountRoutes.register(this);
        CatalogRoutes.register(this);
        ShoppingRoutes.register(this);
        EarningRoutes.register(this);
    }

    /** Registers a route: "METHOD /path.json", or "METHOD /prefix/" for paths ending in an id. */
    public void route(String method, String path, Route route) {
        (path.endsWith("/") ? prefixes : exact).put(method + " " + path, route);
    }

    /** The route registered for "METHOD /path", so a test can take it away and put it back. */
    public Route route(String method, String path) {
        return (path.endsWith("/") ? prefixes : exact).get(method + " " + path);
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "shop-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Call call = readCall(exchange);
            Route route = find(call);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            JsonElement data;
            synchronized (this) {
                data = route.handle(call);
            }
            reply = data != null && data.isJsonObject() && data.getAsJsonObject().has("errcode")
                    ? data.getAsJsonObject() : envelope(data);
        } catch (ApiError e) {
            reply = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error("500", String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static JsonObject envelope(JsonElement data) {
        JsonObject reply = error("0", "ok");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", msg);
        return reply;
    }

    private Route find(Call call) {
        Route route = exact.get(call.method + " " + call.path);
        if (route != null) {
            return route;
        }
        String key = call.method + " " + call.path;
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if (key.startsWith(e.getKey())) {
                String rest = key.substring(e.getKey().length());
                call.id = rest.endsWith(".json") ? rest.substring(0, rest.length() - 5) : rest;
                return e.getValue();
            }
        }
        return null;
    }

    private Call readCall(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                memberOf(exchange.getRequestHeaders().getFirst("token")));
        putQuery(call, exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isEmpty()) {
            call.body = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    call.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (!type.contains("multipart")) {
            putQuery(call, body);
        }
        return call;
    }

    private static void putQuery(Call call, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            call.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Decrypts the RSA token (utils.RSAUtil) to the member id it carries; null when absent or unreadable. */
    String memberOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8);
            JsonElement id = new JsonParser().parse(json).getAsJsonObject().get("member_id");
            return id == null || id.isJsonNull() ? null : id.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static PrivateKey loadPrivateKey() {
        try {
            String text = new String(readAll(ShopServer.class.getResourceAsStream("/rsa_private_key.txt")),
                    StandardCharsets.US_ASCII).trim();
            return KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
        } catch (Exception e) {
            throw new IllegalStateException("no server key", e);
        }
    }

    static JsonElement readJson(String resource) {
        InputStream in = ShopServer.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing " + resource);
        }
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static final Gson GSON = new Gson();

    // ---- helpers shared by the routes ----

    /** The app prefixes this host to the relative image paths it is given. */
    static final String CDN = "https://cdn.shop.example/";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A field as text; "" when the object or the field is absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A field as an amount with two decimals; 0.00 when absent. */
    static BigDecimal money(JsonObject o, String key) {
        String s = str(o, key);
        return (s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s)).setScale(2, RoundingMode.HALF_UP);
    }

    /** An amount as text with two decimals. */
    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A time as the records keep it: yyyy-MM-dd HH:mm:ss. */
    static String formatTime(TemporalAccessor time) {
        return TIME.format(time);
    }

    static String now() {
        return formatTime(LocalDateTime.now());
    }

    /** The page a call asks for: page from 1, pagesize (10 unless given). */
    static List<JsonObject> page(Iterable<? extends JsonElement> all, Call call) {
        return page(all, call.intParam("page", 1), call.intParam("pagesize", 10));
    }

    /** One page of a list of records: page from 1, size at least 1. */
    static List<JsonObject> page(Iterable<? extends JsonElement> all, int page, int size) {
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        List<JsonObject> list = new ArrayList<>();
        int i = 0;
        for (JsonElement e : all) {
            if (i >= (page - 1) * size && i < page * size) {
                list.add(e.getAsJsonObject());
            }
            i++;
        }
        return list;
    }

    /** A CDN address as the path the app appends to its CDN prefix. */
    static String rel(String url) {
        return url.startsWith(CDN) ? url.substring(CDN.length()) : url;
    }

    /** The sign of WeChat pay parameters: MD5, in upper-case hex, of the fields in name order. */
    static String paySign(JsonObject pay) {
        return md5("appid=" + str(pay, "appid") + "&noncestr=" + str(pay, "noncestr")
                + "&package=" + str(pay, "package") + "&partnerid=" + str(pay, "partnerid")
                + "&prepayid=" + str(pay, "prepayid") + "&timestamp=" + str(pay, "timestamp"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
