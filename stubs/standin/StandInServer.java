package standin;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldetix.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a local HTTP server on 127.0.0.1 (a free port) that does the
 * work the app's calls ask for, on an in-memory store seeded from seed.json. start() points the
 * app's one server setting (DomainLNT.SETTING) at it.
 *
 * xUtils channel: POST .../&lt;module&gt;!&lt;action&gt;.action with form field "body" (JSON of
 * the request bean) and header "header" (JSON with sign = MD5("body=" + body + "&key=" + the
 * channel's key), upper case); reply {"code", "msg", "showMsg", "data"}, code 0 on success, -3 when the session
 * is not valid.
 */
public class StandInServer {

    /** What an action answers when it refuses: the reply's code and message. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request of the xUtils channel. */
    public class Call {
        public final JsonObject header;
        public final JsonObject body;

        Call(JsonObject header, JsonObject body) {
            this.header = header;
            this.body = body;
        }

        /** The signed-in user of this request's token, else the session-expiry refusal (-3). */
        public JsonObject user() throws Refused {
            JsonObject user = store.userByToken(StandInServer.text(header, "token"));
            if (user == null) {
                throw new Refused(-3, "登录已失效，请重新登录");
            }
            return user;
        }

        public String text(String name) {
            return StandInServer.text(body, name);
        }
    }

    public interface Action {
        Object run(Call call) throws Refused;
    }

    /** The app's channel signs with the first key, the recharge library's with the second. */
    private static final String[] SIGN_KEYS = {"YOUR_SIGN_KEY", "YOUR_APP_KEY"};
    private static StandInServer running;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    // plain paths outside the xUtils channel (files, the SOAP service), by path prefix
    private final Map<String, HttpHandler> paths = new HashMap<>();
    private final Gson gson = new Gson();

    private StandInServer() throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        Endpoints.register(this);
        http.start();
    }

    /**
     * Starts the server once per class loader and points the app's server setting at it. Tests of
     * other shadow sets run in other Robolectric sandboxes, each with its own server: the setting,
     * one per process, follows the sandbox that asks.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        System.setProperty(DomainLNT.SETTING, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers the action named in the request path (".../module!name.action"): "name", or "module!name". */
    public void on(String name, Action action) {
        actions.put(name, action);
    }

    /** Registers a handler for the plain paths that start with prefix (files, the SOAP service). */
    public void onPath(String prefix, HttpHandler handler) {
        paths.put(prefix, handler);
    }

    /**
     * Each exchange on a thread of its own: the request is read whole first, so a slow client holds up no
     * other; then one exchange at a time works on the store.
     */
    private void handle(HttpExchange exchange) throws IOException {
        exchange.setStreams(new ByteArrayInputStream(bytes(exchange.getRequestBody())), null);
        synchronized (store) {
            route(exchange);
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, HttpHandler> route : paths.entrySet()) {
            if (path.startsWith(route.getKey())) {
                route.getValue().handle(exchange);
                return;
            }
        }
        // raw channel: .../mallczmid!<Action>.action or .../mallczmid/<Action>, encrypted
        if (path.contains("/mallczmid!") || path.contains("/mallczmid/")) {
            RawChannel.handle(this, exchange, path);
            return;
        }
        String name = path.contains("!") && path.endsWith(".action")
                ? path.substring(path.lastIndexOf('!') + 1, path.length() - ".action".length()) : null;
        // "module!name" first, where two modules have an action of the same name
        String qualified = name == null ? null : path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
        if (path.endsWith(".do")) { // plain ".../module/name.do" paths: "module/name"
            qualified = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1, path.length() - ".do".length());
        }
        Action action = actions.containsKey(qualified) ? actions.get(qualified) : actions.get(name);
        if (action == null) {
            send(exchange, 404, "no such action: " + path);
            return;
        }
        Map<String, String> form = form(read(exchange.getRequestBody()));
        String body = form.containsKey("body") ? form.get("body") : "";
        String header = exchange.getRequestHeaders().getFirst("header");
        JsonObject reply = new JsonObject();
        try {
            JsonObject headerJson = header == null ? new JsonObject() : JsonParser.parseString(header).getAsJsonObject();
            if (!signed(body, text(headerJson, "sign"))) {
                throw new Refused(-1, "签名错误");
            }
            JsonObject bodyJson = body.isEmpty() || !body.trim().startsWith("{") ? new JsonObject()
                    : JsonParser.parseString(body).getAsJsonObject();
            Object data = action.run(new Call(headerJson, bodyJson));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "成功");
            reply.addProperty("showMsg", false);
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Refused r) {
            reply.addProperty("code", r.code);
            reply.addProperty("msg", r.getMessage());
            reply.addProperty("showMsg", true);
        }
        send(exchange, 200, reply.toString());
    }

    static boolean signed(String body, String sign) {
        for (String key : SIGN_KEYS) {
            if (MD5.GetMD5Code("body=" + body + "&key=" + key).toUpperCase().equals(sign)) {
                return true;
            }
        }
        return false;
    }

    static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
