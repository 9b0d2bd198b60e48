/*
 * Each request is logged first, then answered in a fixed order: HTTP 503 while down, a forced
 * answer whose key ends the path, the update package, an agreement page, and last the endpoint
 * dispatch in answer(), which gives 404 when no endpoint matches and 500 when handling throws.
 * Request rereads the data file on every request and lays the put() overrides over it, so edits to
 * the file take effect without a restart. Several endpoints pass data-file values through
 * filled(), which swaps {host} for the Host header the client used. The nested Json class parses
 * and writes the bodies, with whole numbers as Long and others as Double.
 */
package com.evdelix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the SDK talks to: the union backend (game host), the zeus host and the
 * platform's analysis URL. One HTTP server on the JDK's HttpServer at 127.0.0.1, on the port of the
 * hosts in src/main/assets/domain_config.json. Every answer is {"ret":1,"msg":"","content":{...}}
 * computed from the request and the data file stubs/backend/standin-data.json; a request lacking what
 * its endpoint needs gets ret 0 and a msg. Endpoints are matched on the end of the path.
 *
 * Run on its own from the project root: java stubs/java/com/evdelix/standin/StandInBackend.java
 *
 * Tests: ensureStarted(), reset(), requests(), put(), answer(), setDown(). The state lives in JDK
 * objects in System.getProperties(), so copies of this class in several class loaders share it.
 */
public final class StandInBackend {

    private static final String DATA_FILE = "stubs/backend/standin-data.json";
    private static final String SETTINGS_FILE = "src/main/assets/domain_config.json";
    private static final int DEFAULT_PORT = 18765;
    private static final String KEY = "evdelix.standin.";

    private StandInBackend() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in backend on http://127.0.0.1:" + port() + " (data: " + DATA_FILE + ")");
    }

    /** Starts the server once per JVM; its threads are daemon threads. */
    public static void ensureStarted() {
        synchronized (shared("lock", new Object())) {
            if (System.getProperties().get(KEY + "server") != null) {
                return;
            }
            final Object[] started = new Object[1];
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    // another JVM (a parallel test run) may hold the port for a while
                    for (int attempt = 0; attempt < 240 && !(started[0] instanceof HttpServer); attempt++) {
                        try {
                            started[0] = start();
                        } catch (IOException e) {
                            started[0] = e;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException stop) {
                                return;
                            }
                        }
                    }
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (started[0] instanceof IOException) {
                throw new IllegalStateException("stand-in backend cannot listen on port " + port(), (IOException) started[0]);
            }
            System.getProperties().put(KEY + "server", started[0]);
        }
    }

    public static void reset() {
        requestLog().clear();
        overrides().clear();
        answers().clear();
        activated().clear();
        down().set(false);
    }

    /** "METHOD /path?query\n<body>" of each request, in order. */
    public static List<String> requests() {
        return new ArrayList<>(requestLog());
    }

    /** Overrides one key of the data file for this run. */
    public static void put(String key, String json) {
        Json.parse(json);
        overrides().put(key, json);
    }

    /** Forces the exact answer for paths ending in pathEnd. */
    public static void answer(String pathEnd, String responseJson) {
        answers().put(pathEnd, responseJson);
    }

    /** While down, every request gets HTTP 503. */
    public static void setDown(boolean isDown) {
        down().set(isDown);
    }

    private static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server;
    }

    private static int port() {
        try {
            String settings = new String(Files.readAllBytes(Paths.get(SETTINGS_FILE)), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"game\"\\s*:\\s*\"[a-z]+://[^:/\"]+:(\\d+)").matcher(settings);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        } catch (IOException e) {
            System.err.println("stand-in backend: " + SETTINGS_FILE + " not readable, port " + DEFAULT_PORT);
        }
        return DEFAULT_PORT;
    }

    // ---- shared state (JDK objects only) ----

    @SuppressWarnings("unchecked")
    private static <T> T shared(String name, T initial) {
        Properties props = System.getProperties();
        synchronized (props) {
            Object value = props.get(KEY + name);
            if (value == null) {
                props.put(KEY + name, initial);
                value = initial;
            }
            return (T) value;
        }
    }

    private static List<String> requestLog() {
        return shared("requests", new CopyOnWriteArrayList<String>());
    }

    private static Map<String, String> overrides() {
        return shared("overrides", new ConcurrentHashMap<String, String>());
    }

    private static Map<String, String> answers() {
        return shared("answers", new ConcurrentHashMap<String, String>());
    }

    private static Map<String, String> activated() {
        return shared("activated", new ConcurrentHashMap<String, String>());
    }

    private static AtomicBoolean down() {
        return shared("down", new AtomicBoolean(false));
    }

    // ---- serving ----

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requestLog().add(method + " " + path + (query == null ? "" : "?" + query) + "\n" + body);
            if (down().get()) {
                send(exchange, 503, "text/plain", "Service Unavailable");
                return;
            }
            for (Map.Entry<String, String> forced : answers().entrySet()) {
                if (path.endsWith(forced.getKey())) {
                    send(exchange, 200, "application/json; charset=utf-8", forced.getValue());
                    return;
                }
            }
            Request request = new Request(exchange, path, query, body);
            if (path.endsWith("/v1/update/package.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        "stand-in update package " + Json.str(Json.at(request.data, "update", "version_name")));
            } else if (path.contains("/v1/agreement/page/")) {
                String page = Json.str(Json.at(request.data, "agreement", "pages", path.substring(path.lastIndexOf('/') + 1)));
                send(exchange, page.isEmpty() ? 404 : 200, "text/html; charset=utf-8", "<html><body>" + page + "</body></html>");
            } else {
                String answer = answer(request);
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        answer == null ? fail("unknown endpoint " + path) : answer);
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json; charset=utf-8", fail(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static String answer(Request r) {
        String path = r.path;
        if (path.endsWith("/v1/agreement/rules")) {
            String sdkType = r.query("verify[sdk_type]");
            if (sdkType.isEmpty()) {
                return fail("缺少sdk_type");
            }
            Map<String, Object> content = new LinkedHashMap<>(Json.map(r.filled(Json.at(r.data, "agreement"),
                    "{game_id}", r.query("game[game_id]"), "{sdk_type}", sdkType)));
            content.remove("pages");
            return ok(content);
        }
        if (path.endsWith("/v1/device/active")) {
            String deviceId = Json.str(Json.at(r.body, "device", "device_id"));
            if (deviceId.isEmpty()) {
                return fail("缺少device_id");
            }
            boolean first = activated().put(deviceId, "1") == null;
            return ok(Json.obj("device_id", deviceId, "first_active", first ? 1 : 0));
        }
        if (path.endsWith("/v1/update/check")) {
            Object verCode = Json.at(r.body, "game", "game_ver_code");
            if (!(verCode instanceof Number)) {
                return fail("缺少game_ver_code");
            }
            Object update = Json.at(r.data, "update");
            long latest = ((Number) Json.at(update, "version_code")).longValue();
            String base = path.substring(0, path.length() - "/v1/update/check".length());
            return ok(Json.obj("has_update", ((Number) verCode).longValue() < latest ? 1 : 0,
                    "force", Json.at(update, "force"), "version_code", latest,
                    "version_name", Json.at(update, "version_name"), "content", Json.at(update, "content"),
                    "download_url", r.origin + base + "/v1/update/package.apk"));
        }
        if (path.endsWith("/v1/report/login")) {
            String userId = Json.str(Json.at(r.body, "verify", "user_id"));
            if (userId.isEmpty()) {
                return fail("缺少user_id");
            }
            return ok(Json.obj("user_id", userId, "zeus_user_id", "zeus_" + userId));
        }
        if (path.endsWith("/v1/report/role")) {
            String roleId = Json.str(Json.at(r.body, "verify", "role_id"));
            if (roleId.isEmpty()) {
                return fail("缺少role_id");
            }
            return ok(Json.obj("user_id", Json.str(Json.at(r.body, "verify", "user_id")), "role_id", roleId,
                    "type", Json.at(r.body, "verify", "type")));
        }
        if (path.endsWith("/v1/report/action") || path.endsWith("/v1/platform/analysis")) {
            Object click = path.endsWith("/v1/report/action") ? Json.at(r.body, "verify", "click") : Json.at(r.body, "click");
            if (click instanceof String) {
                click = Json.tryParse((String) click);
            }
            if (!(click instanceof List) || ((List<?>) click).isEmpty()) {
                return fail("缺少click");
            }
            return ok(Json.obj("count", ((List<?>) click).size()));
        }
        if (path.endsWith("/v1/channel/sign")) {
            String signStr = Json.str(Json.at(r.body, "verify", "sign_str"));
            if (signStr.isEmpty()) {
                return fail("缺少sign_str");
            }
            return ok(Json.obj("sign", md5(signStr)));
        }
        if (path.endsWith("/v1/multipleDomain")) {
            if (Json.str(Json.at(r.body, "game", "game_id")).isEmpty()) {
                return fail("缺少game_id");
            }
            return ok(r.filled(Json.at(r.data, "domains")));
        }
        if (path.endsWith("/v1/getGameUrl")) {
            String gameId = Json.str(Json.at(r.body, "game_id"));
            if (gameId.isEmpty()) {
                return fail("缺少game_id");
            }
            Object url = Json.at(r.data, "game_urls", gameId);
            if (url == null) {
                return fail("游戏" + gameId + "未配置");
            }
            return ok(Json.obj("game_id", gameId, "game_url", r.filled(url, "{game_id}", gameId)));
        }
        if (path.endsWith("/v1/game/mobileModel")) {
            return ok(Json.obj("models", Json.at(r.data, "x5_models")));
        }
        if (path.endsWith("/v1/platform/secondLogin")) {
            String token = r.query("token");
            if (token.isEmpty()) {
                return fail("缺少token");
            }
            String userId = String.valueOf(Long.parseLong(md5(token).substring(0, 8), 16));
            Map<String, Object> user = Json.obj("union_user_id", userId, "union_user_account", "player" + userId,
                    "access_token", token, "union_app_id", r.query("app_id"), "union_channel", r.query("channel"),
                    "union_realName_type", 1, "platform_user_id", userId);
            Object known = Json.at(r.data, "users", token);
            if (known instanceof Map) {
                user.putAll(Json.map(known));
            }
            return ok(user);
        }
        return null;
    }

    private static String ok(Object content) {
        return Json.write(Json.obj("ret", 1, "msg", "", "content", content));
    }

    private static String fail(String msg) {
        return Json.write(Json.obj("ret", 0, "msg", msg, "content", new LinkedHashMap<String, Object>()));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: its query and body parameters, the data file with overrides, its origin. */
    private static final class Request {
        final String path;
        final String origin;
        final Map<String, Object> queryParams;
        final Map<String, Object> body;
        final Map<String, Object> data;

        Request(HttpExchange exchange, String path, String query, String bodyText) throws IOException {
            this.path = path;
            this.origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
            this.queryParams = form(query);
            Object json = Json.tryParse(bodyText);
            this.body = json instanceof Map ? Json.map(json) : form(bodyText);
            this.data = Json.map(Json.parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
            for (Map.Entry<String, String> override : overrides().entrySet()) {
                data.put(override.getKey(), Json.parse(override.getValue()));
            }
        }

        String query(String name) {
            return Json.str(queryParams.get(name));
        }

        /** Copy of a data value with "{host}" (this server as the client reached it) and vars filled in. */
        Object filled(Object value, String... vars) {
            if (value instanceof String) {
                String s = ((String) value).replace("{host}", origin);
                for (int i = 0; i + 1 < vars.length; i += 2) {
                    s = s.replace(vars[i], vars[i + 1]);
                }
                return s;
            }
            if (value instanceof Map) {
                Map<String, Object> copy = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : Json.map(value).entrySet()) {
                    copy.put(e.getKey(), filled(e.getValue(), vars));
                }
                return copy;
            }
            if (value instanceof List) {
                List<Object> copy = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    copy.add(filled(item, vars));
                }
                return copy;
            }
            return value;
        }

        private static Map<String, Object> form(String text) throws IOException {
            Map<String, Object> params = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return params;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return params;
        }
    }

    /** A small JSON reader and writer (objects as LinkedHashMap, arrays as ArrayList). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.skipSpace();
            if (p.i != p.s.length()) {
                throw p.error();
            }
            return value;
        }

        static Object tryParse(String text) {
            try {
                return parse(text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> map(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
        }

        static Map<String, Object> obj(Object... pairs) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int k = 0; k + 1 < pairs.length; k += 2) {
                m.put((String) pairs[k], pairs[k + 1]);
            }
            return m;
        }

        static Object at(Object root, String... keys) {
            Object value = root;
            for (String key : keys) {
                if (!(value instanceof Map)) {
                    return null;
                }
                value = ((Map<?, ?>) value).get(key);
            }
            return value;
        }

        /** Text of a scalar: "" for null, whole numbers without ".0". */
        static String str(Object value) {
            if (value == null) {
                return "";
            }
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(str(value));
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                for (int k = 0; k < ((List<?>) value).size(); k++) {
                    sb.append(k == 0 ? "" : ",");
                    write(sb, ((List<?>) value).get(k));
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }

        private Object value() {
            skipSpace();
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                skipSpace();
                if (peek() == '}') {
                    i++;
                    return m;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    m.put(key, value());
                    skipSpace();
                } while (take(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (peek() == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (take(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            try {
                return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = peek();
                i++;
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = peek();
                i++;
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw error();
                        }
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char peek() {
            if (i >= s.length()) {
                throw error();
            }
            return s.charAt(i);
        }

        private boolean take(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) {
                throw error();
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
