/*
 * Stand-in for the platform's servers that the SDK talks to, which can't be had here: a small
 * HTTP server on this machine. For now it plays the analytics config server
 * (GET /analytics/config) and the analytics upload server (POST /analytics/upload). Each part is
 * one context and one handler; another part is added the same way.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    /**
     * What separates the records of an analytics upload: a device-info header, then the events.
     */
    private static final String SPLITTER = "__cn_jj_sdk_analytics_splitter__";

    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/analytics/config", this::analyticsConfig);
        server.createContext("/analytics/upload", this::analyticsUpload);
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

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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
