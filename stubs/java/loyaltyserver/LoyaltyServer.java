/*
 * Stand-in for the merchant loyalty backend the app calls (the 25 POST endpoints of
 * com.lanvevio.valteTo.network.ApiService under api/v2/whitelabel/), for local runs and tests.
 * It serves one merchant read from loyaltyserver/merchant.json on the class path, keeps its users
 * in memory, and serves the data's placeholder images and uploaded photos at GET /img/<name>.
 * It listens on 127.0.0.1 only.
 *
 *   LoyaltyServer server = LoyaltyServer.start(0);   // any free port
 *   server.baseUrl();                                // "http://127.0.0.1:<port>/"
 *   server.data();                                   // the live data, which tests may change
 *   server.stop();
 *
 * From the command line: java loyaltyserver.LoyaltyServer [port], port 8080 by default.
 */
package loyaltyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoyaltyServer {
    private static final String API = "/api/v2/whitelabel/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private LoyaltyServer(HttpServer http, ExecutorService pool, JsonObject data) {
        this.http = http;
        this.pool = pool;
        this.backend = new Backend(data, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    /** Starts a server with fresh data on 127.0.0.1:port; port 0 picks a free port. */
    public static LoyaltyServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "loyalty-server");
                t.setDaemon(true);
                return t;
            });
            LoyaltyServer server = new LoyaltyServer(http, pool, loadData());
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live merchant data (merchant.json plus the users made since start). */
    public JsonObject data() {
        return backend.data;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LoyaltyServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = LoyaltyServer.class.getResourceAsStream("/loyaltyserver/merchant.json")) {
            if (in == null) throw new IOException("loyaltyserver/merchant.json is not on the class path");
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/img/") && (method.equals("GET") || method.equals("HEAD"))) {
                serveImage(ex, path.substring("/img/".length()));
            } else if (path.startsWith(API) && path.length() > API.length()) {
                if (!method.equals("POST")) {
                    sendJson(ex, 405, Backend.envelope(true, "Use POST", new JsonObject()));
                    return;
                }
                Forms form = Forms.parse(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                JsonObject reply = backend.call(path.substring(API.length()), form);
                if (reply == null) {
                    sendJson(ex, 404, Backend.envelope(true, "No such endpoint: " + path, new JsonObject()));
                } else {
                    sendJson(ex, 200, reply);
                }
            } else {
                sendJson(ex, 404, Backend.envelope(true, "Not found: " + path, new JsonObject()));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, Backend.envelope(true, "Server error: " + e, new JsonObject()));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes = backend.upload(name);
        if (bytes == null && name.matches("[A-Za-z0-9_.-]+")) {
            try (InputStream in = LoyaltyServer.class.getResourceAsStream("/loyaltyserver/img/" + name)) {
                if (in != null) bytes = readAll(in);
            }
        }
        if (bytes == null) {
            sendJson(ex, 404, Backend.envelope(true, "No image " + name, new JsonObject()));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", imageType(bytes));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
