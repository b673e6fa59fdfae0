/*
 * Stand-in for the platform's servers that the SDK talks to, which can't be had here: a small
 * HTTP server on this machine. It plays the analytics config server (GET /analytics/config), the
 * analytics upload server (POST /analytics/upload), the SSO server that trades a ticket the
 * kernel stand-in issued for the account's web cookies (GET /sso/cookies), the account server
 * where the close-account page asks to close an account and the app withdraws it
 * (GET /account/apply, /account/revoke) and the SDK's web pages
 * (GET /page/<name>: a plain page that names itself). Each part is one context and one handler.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    /**
     * What separates the records of an analytics upload: a device-info header, then the events.
     */
    private static final String SPLITTER = "__cn_jj_sdk_analytics_splitter__";
    private static final String NOT_LOGGED_IN = "{\"code\":6,\"msg\":\"not logged in\"}";

    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();
    /**
     * The cookie key each account was given, by its user id.
     */
    private final Map<String, String> cookieKeys = new HashMap<>();

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/analytics/config", this::analyticsConfig);
        server.createContext("/analytics/upload", this::analyticsUpload);
        server.createContext("/sso/cookies", this::ssoCookies);
        server.createContext("/account/apply", this::accountApply);
        server.createContext("/account/revoke", this::accountRevoke);
        server.createContext("/page/", this::page);
        server.start();
    }

    /**
     * Serves on this machine's port (0 picks a free one).
     */
    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The analytics config address as the SDK keeps it: it appends its query straight after it.
     */
    public String analyticsConfigUrl() {
        return url() + "analytics/config?";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every record of every analytics upload so far, headers included, in the order received.
     */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /**
     * Uploads are on, to this server, with no upload delay at any memory level; clientIP is the
     * address the request came from.
     */
    private void analyticsConfig(HttpExchange exchange) throws IOException {
        try {
            JSONObject config = new JSONObject();
            config.put("bUpload", "true");
            config.put("uploadURL", url() + "analytics/upload");
            config.put("clientIP", exchange.getRemoteAddress().getAddress().getHostAddress());
            config.put("appParam", new JSONObject().put("memLevel", "0|0").put("upDelaySec", "0|0|0"));
            answer(exchange, 200, config.toString());
        } catch (JSONException e) {
            answer(exchange, 500, e.toString());
        }
    }

    /**
     * A body (gzipped when its Content-Encoding says so) of JSON records joined by SPLITTER is
     * kept and answered 200; anything else 400.
     */
    private void analyticsUpload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        List<JSONObject> records = new ArrayList<>();
        try {
            for (String part : body.split(SPLITTER)) {
                records.add(new JSONObject(part));
            }
        } catch (JSONException e) {
            answer(exchange, 400, e.toString());
            return;
        }
        synchronized (this) {
            received.addAll(records);
        }
        answer(exchange, 200, "");
    }

    /**
     * ?j=userID&d=ticketCreateTime&p=ticket: a ticket issued to that account (once) gives its
     * cookies, {"rev":true,"data":{...},"data2":{"User_Id":...}}; any other gives {"rev":false}.
     */
    private void ssoCookies(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String userId = query.getOrDefault("j", "");
        int owner = Tickets.redeem(query.getOrDefault("p", ""));
        try {
            JSONObject reply = new JSONObject();
            if (owner == 0 || !String.valueOf(owner).equals(userId)) {
                reply.put("rev", false);
                reply.put("msg", "invalid ticket");
            } else {
                String key = Integer.toHexString((userId + query.get("p")).hashCode());
                synchronized (this) {
                    cookieKeys.put(userId, key);
                }
                reply.put("rev", true);
                reply.put("data", new JSONObject().put("usercookiekey", key).put("userlogininfo", userId + "|" + query.get("d")));
                reply.put("data2", new JSONObject().put("User_Id", userId).put("User_Key", key));
            }
            answer(exchange, 200, reply.toString());
        } catch (JSONException e) {
            answer(exchange, 500, e.toString());
        }
    }

    /**
     * ?uid=..&key=..: the account (known by its cookie key) asks to be closed: {"code":0}.
     */
    private void accountApply(HttpExchange exchange) throws IOException {
        String userId = account(exchange);
        if (userId != null) {
            Accounts.applyClose(userId);
        }
        answer(exchange, 200, userId == null ? NOT_LOGGED_IN : "{\"code\":0}");
    }

    /**
     * ?uid=..&key=..: the account withdraws its close request: {"code":0}, or 15 when it made none.
     */
    private void accountRevoke(HttpExchange exchange) throws IOException {
        String userId = account(exchange);
        if (userId == null) {
            answer(exchange, 200, NOT_LOGGED_IN);
        } else {
            answer(exchange, 200, Accounts.withdrawClose(userId) ? "{\"code\":0}" : "{\"code\":15,\"msg\":\"no close request\"}");
        }
    }

    /**
     * The account named by uid when key is the cookie key it was given, else null.
     */
    private String account(HttpExchange exchange) {
        Map<String, String> query = query(exchange);
        String key;
        synchronized (this) {
            key = cookieKeys.get(query.getOrDefault("uid", ""));
        }
        return key != null && key.equals(query.get("key")) ? query.get("uid") : null;
    }

    /**
     * The page named in the path, as plain HTML.
     */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length()).replaceAll("[^A-Za-z0-9_]", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>Stand-in page of the platform.</p></body></html>";
        answer(exchange, 200, html, "text/html");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        answer(exchange, code, body, "application/json");
    }

    private static void answer(HttpExchange exchange, int code, String body, String type) throws IOException {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
