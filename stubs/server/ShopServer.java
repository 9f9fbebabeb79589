// Stand-in for the shop's server, used for runs and tests. Not part of the app.
// HTTPS front (com.sun.net.httpserver): options, routing, bearer checks, pairing, APK download,
// and loopback-only /admin endpoints for tests. The shop's rules are in Shop.java.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;

public final class ShopServer {
    private static final int MAX_BODY = 12 * 1024 * 1024;

    private final HttpsServer server;
    private final Shop shop;
    private final String origin;
    private final Map<String, Object> release; // null when no --release-apk
    private final long pairDelayMs;
    private volatile String outagePath; // set by POST /admin/outage: that path answers 503 until cleared

    /** Starts a server. Options as on the command line; see README.md. */
    public static ShopServer start(String... args) throws Exception { return new ShopServer(options(args)); }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args);
        System.out.println("LISTENING " + s.origin());
        System.out.println("PAIR " + s.pairLink(s.firstToken));
        System.out.flush();
    }

    private String firstToken;

    private static Map<String, String> options(String[] args) {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("unexpected argument " + args[i]);
            String k = args[i].substring(2), v;
            int eq = k.indexOf('=');
            if (eq >= 0) { v = k.substring(eq + 1); k = k.substring(0, eq); }
            else if (k.equals("release-mandatory")) v = "true";
            else if (i + 1 < args.length) v = args[++i];
            else throw new IllegalArgumentException("missing value for --" + k);
            o.put(k, v);
        }
        return o;
    }

    private ShopServer(Map<String, String> o) throws Exception {
        Set<String> known = Set.of("port", "host", "keystore", "storepass", "state", "seed", "page-size", "pair-token", "pair-delay-ms",
                "release-apk", "release-code", "release-name", "release-notes", "release-mandatory");
        for (String k : o.keySet()) if (!known.contains(k)) throw new IllegalArgumentException("unknown option --" + k);
        String host = o.getOrDefault("host", "127.0.0.1");
        int port = Integer.parseInt(o.getOrDefault("port", "8443"));
        pairDelayMs = Long.parseLong(o.getOrDefault("pair-delay-ms", "0"));

        Path state = o.containsKey("state") ? Path.of(o.get("state")) : null;
        String data;
        if (state != null && Files.exists(state)) data = Files.readString(state);
        else if (o.containsKey("seed")) data = Files.readString(Path.of(o.get("seed")));
        else if (Files.exists(Path.of("stubs/server/seed.json"))) data = Files.readString(Path.of("stubs/server/seed.json"));
        else try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new FileNotFoundException("seed.json not found: give --seed");
            data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shop = new Shop(Json.parseObject(data), state);
        if (o.containsKey("page-size")) shop.pageSize = Integer.parseInt(o.get("page-size"));

        if (o.containsKey("release-apk")) {
            Path apk = Path.of(o.get("release-apk"));
            byte[] bytes = Files.readAllBytes(apk);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            long code = Long.parseLong(Objects.requireNonNull(o.get("release-code"), "--release-code is required with --release-apk"));
            release = Json.obj("versionCode", code, "versionName", o.getOrDefault("release-name", String.valueOf(code)),
                    "notes", o.getOrDefault("release-notes", ""), "size", (long) bytes.length, "sha256", hex.toString(),
                    "url", "/downloads/PiecesDZ-" + code + ".apk", "mandatory", Boolean.parseBoolean(o.getOrDefault("release-mandatory", "false")),
                    "file", apk.toAbsolutePath().toString());
        } else release = null;

        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = o.getOrDefault("storepass", "changeit").toCharArray();
        try (InputStream in = Files.newInputStream(Path.of(o.getOrDefault("keystore", "target/server-cert/server.p12")))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-stub"); t.setDaemon(false); return t; }));
        server.createContext("/", this::handle);
        server.start();
        String linkHost = host.equals("0.0.0.0") || host.equals("::") ? "127.0.0.1" : host;
        origin = "https://" + linkHost + ":" + server.getAddress().getPort();

        firstToken = o.get("pair-token");
        if (firstToken != null) shop.addPairToken(firstToken); else firstToken = shop.issuePairToken();
    }

    public int port() { return server.getAddress().getPort(); }
    public String origin() { return origin; }
    public String pairLink(String token) { return "piecesdz://pair?u=" + origin + "&t=" + token; }
    /** A fresh pairing token (also what POST /admin/pair-token hands out). */
    public String newPairToken() { return shop.issuePairToken(); }
    public String firstPairToken() { return firstToken; }
    public void stop() { server.stop(0); ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow(); }

    // ------------------------------------------------------------------ HTTP plumbing

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = in.readNBytes(MAX_BODY + 1);
            if (b.length > MAX_BODY) throw new Shop.ApiError(413, "too_large", "request body too large");
            return b;
        }
    }

    private static Map<String, Object> jsonBody(HttpExchange ex) throws IOException {
        String text = new String(body(ex), StandardCharsets.UTF_8);
        try { return Json.parseObject(text); }
        catch (IllegalArgumentException e) { throw new Shop.ApiError(400, "bad_json", "body is not a JSON object: " + e.getMessage()); }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue; // "catalog?" and "since=N&" are fine
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int status = 200;
        try {
            Object r = route(ex, m, path);
            if (r != null) send(ex, 200, r); // null: the route answered itself
        } catch (Shop.ApiError e) {
            status = e.status;
            send(ex, e.status, Json.obj("error", e.code, "message", e.getMessage()));
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
            send(ex, 500, Json.obj("error", "server_error", "message", String.valueOf(e)));
        } finally {
            System.err.println(m + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static Shop.ApiError notFound() { return new Shop.ApiError(404, "not_found", "no such endpoint"); }
    private static void method(String have, String want) { if (!have.equals(want)) throw new Shop.ApiError(405, "method_not_allowed", "use " + want); }

    private Object route(HttpExchange ex, String m, String path) throws Exception {
        if (path.equals(outagePath)) throw new Shop.ApiError(503, "unavailable", "service unavailable (outage set by /admin/outage)");
        if (path.equals("/api/devices/pair")) { method(m, "POST"); return pair(ex); }
        if (path.startsWith("/downloads/")) { method(m, "GET"); return apk(ex, path); }
        if (path.startsWith("/admin/")) return admin(ex, m, path);
        if (path.equals("/api/v1/app-update")) {
            // The app sends no token when its stored one does not decrypt; a wrong one is still refused.
            if (bearer(ex) != null && shop.device(bearer(ex)) == null) throw new Shop.ApiError(401, "unauthorized", "unknown or revoked device token");
            method(m, "GET");
            return appUpdate(query(ex));
        }
        if (!path.startsWith("/api/v1/") && !path.equals("/api/devices/me")) throw notFound();
        Map<String, Object> dev = shop.device(bearer(ex));
        if (dev == null) throw new Shop.ApiError(401, "unauthorized", "missing, unknown or revoked device token");
        if (path.equals("/api/devices/me")) { method(m, "DELETE"); return shop.revoke(dev); }
        String p = path.substring("/api/v1/".length());
        switch (p) {
            case "bootstrap": method(m, "GET"); return shop.bootstrap(dev);
            case "catalog": method(m, "GET"); return shop.catalog(query(ex));
            case "customers": method(m, "GET"); return shop.customers();
            case "suppliers": return m.equals("POST") ? shop.createSupplier(jsonBody(ex)) : get(m, shop::suppliers);
            case "sales": method(m, "POST"); return shop.sale(jsonBody(ex));
            case "purchases": method(m, "POST"); return shop.purchase(jsonBody(ex));
            case "inventory": method(m, "POST"); return shop.inventory(jsonBody(ex));
            case "lookup": method(m, "GET"); return shop.lookup(query(ex).get("code"));
            case "dashboard": method(m, "GET"); return shop.dashboard(query(ex));
            default:
        }
        if (p.startsWith("parts/") && p.endsWith("/image")) {
            String id = p.substring("parts/".length(), p.length() - "/image".length());
            if (m.equals("GET")) {
                byte[] img = shop.image(id);
                if (img == null) throw new Shop.ApiError(404, "no_image", "this part has no image");
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, img.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(img); }
                return null;
            }
            method(m, "POST");
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!ct.toLowerCase(Locale.ROOT).startsWith("image/jpeg")) throw new Shop.ApiError(415, "not_jpeg", "Content-Type must be image/jpeg");
            return shop.putImage(id, body(ex), "1".equals(query(ex).get("ifEmpty")));
        }
        throw notFound();
    }

    private static Object get(String m, java.util.function.Supplier<Object> f) { method(m, "GET"); return f.get(); }

    private Object pair(HttpExchange ex) throws Exception {
        Map<String, Object> b = jsonBody(ex);
        String token = Json.str(b, "token");
        if (!token.matches("[A-Za-z0-9_-]{20,120}")) throw new Shop.ApiError(400, "bad_token", "token must be 20..120 of [A-Za-z0-9_-]");
        shop.beginPairing(token);
        try {
            if (pairDelayMs > 0) Thread.sleep(pairDelayMs); // lets tests see the 409 "busy" answer
        } catch (InterruptedException e) {
            shop.abortPairing(token);
            throw e;
        }
        return shop.finishPairing(token, b);
    }

    private Object appUpdate(Map<String, String> q) {
        long have;
        try { have = Long.parseLong(q.getOrDefault("versionCode", "0")); }
        catch (NumberFormatException e) { throw new Shop.ApiError(400, "bad_query", "versionCode must be a number"); }
        if (release == null || Json.lng(release, "versionCode", 0) <= have) return Json.obj("available", false);
        Map<String, Object> r = new LinkedHashMap<>(release);
        r.remove("file");
        r.put("available", true);
        return r;
    }

    private Object apk(HttpExchange ex, String path) throws IOException {
        if (release == null || !path.equals(Json.str(release, "url"))) throw notFound();
        Path f = Path.of(Json.str(release, "file"));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody()) { Files.copy(f, out); }
        return null;
    }

    /** Stand-in only: test helpers, answered to loopback callers alone. */
    private Object admin(HttpExchange ex, String m, String path) {
        if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) throw new Shop.ApiError(403, "forbidden", "admin is loopback only");
        if (path.equals("/admin/pair-token")) {
            method(m, "POST");
            String t = shop.issuePairToken();
            System.out.println("PAIR " + pairLink(t));
            System.out.flush();
            return Json.obj("token", t, "link", pairLink(t), "server", origin);
        }
        if (path.equals("/admin/state")) { method(m, "GET"); return Json.parse(shop.stateJson()); }
        if (path.equals("/admin/outage")) { method(m, "POST"); outagePath = query(ex).get("path"); return Json.obj("path", outagePath); }
        throw notFound();
    }
}
