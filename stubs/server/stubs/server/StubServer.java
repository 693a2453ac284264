// Stand-in server for the app's remote hosts: one in-process HTTP (80) and HTTPS (443) server on
// 127.0.0.1; every host name is mapped here by stubs/hosts. Requests are routed by Host and path
// prefix to handlers that areas add with register(...).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static StubServer instance;
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // token -> uid
    private static final int MAX_LOG = 10000;

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Request> log = new ArrayList<>();
    private final ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;

    private record Route(String host, String prefix, Handler handler) {}

    private StubServer() {
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the server once (ports 80/443, or system properties stub.http.port / stub.https.port). */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        StubServer s = new StubServer();
        try {
            s.listen();
        } catch (Exception e) {
            s.stopServers();
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
        // Areas: one routes(...) call each.
        StartPath.routes(s);
        Images.routes(s);
        SignIn.routes(s);
        Clips.routes(s);
        Home.routes(s);
        Shelves.routes(s);
        Mystuff.routes(s);
        instance = s;
        return s;
    }

    /** The running instance, or null. */
    public static synchronized StubServer get() { return instance; }

    public static synchronized void stop() {
        if (instance != null) instance.stopServers();
        instance = null;
    }

    private void listen() throws Exception {
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), httpPort), 64);
        http.createContext("/", ex -> dispatch(ex, "http"));
        http.setExecutor(pool);
        File ks = new File(System.getProperty("stub.keystore", "target/stub-keystore.jks"));
        if (ks.isFile()) {
            https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), httpsPort), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
            https.createContext("/", ex -> dispatch(ex, "https"));
            https.setExecutor(pool);
        } else {
            System.err.println("[stub] no keystore at " + ks.getAbsolutePath() + ": HTTPS not served");
        }
        // The servers' dispatcher threads inherit daemon status from the thread that starts them.
        Thread starter = new Thread(() -> {
            http.start();
            if (https != null) https.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private static SSLContext sslContext(File file) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore all = KeyStore.getInstance(file, pw);
        KeyStore ks = all;
        if (all.containsAlias("stub")) { // use only the "stub" key
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            ks.setEntry("stub", all.getEntry("stub", new KeyStore.PasswordProtection(pw)),
                    new KeyStore.PasswordProtection(pw));
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void stopServers() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    /**
     * Routes requests for host ("*" = any host) whose path starts with pathPrefix to h. The longest
     * matching prefix wins; on a tie an exact host beats "*". Registering the same host and prefix
     * again puts the handler in front: the earlier one answers what it leaves unanswered (404).
     */
    public StubServer register(String host, String pathPrefix, Handler h) {
        String hh = host.toLowerCase();
        Route old = route(hh, pathPrefix);
        Handler chained = old == null || !old.host.equals(hh) || !old.prefix.equals(pathPrefix) ? h : r -> {
            Reply a = h.handle(r);
            return a != null && a.status != 404 ? a : old.handler.handle(r);
        };
        routes.removeIf(r -> r.host.equals(hh) && r.prefix.equals(pathPrefix));
        routes.add(new Route(hh, pathPrefix, chained));
        return this;
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    public void clearRequests() {
        synchronized (log) { log.clear(); }
    }

    private Route route(String host, String path) {
        Route best = null;
        for (Route r : routes) {
            if (!(r.host.equals("*") || r.host.equals(host)) || !path.startsWith(r.prefix)) continue;
            if (best == null || r.prefix.length() > best.prefix.length()
                    || (r.prefix.length() == best.prefix.length() && best.host.equals("*") && !r.host.equals("*"))) {
                best = r;
            }
        }
        return best;
    }

    private void dispatch(HttpExchange ex, String scheme) throws IOException {
        try (ex) {
            String host = stripPort(ex.getRequestHeaders().getFirst("Host"));
            Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) headers.put(k, v.get(0)); });
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), scheme, host, ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), headers, body);
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            synchronized (log) {
                log.add(req);
                if (log.size() > MAX_LOG) log.remove(0);
            }
            Route r = route(host, req.path);
            Reply reply;
            if (r == null) {
                System.err.println("[stub] 404 no route: " + req);
                reply = Reply.notFound();
            } else {
                try {
                    reply = r.handler.handle(req);
                    if (reply == null) reply = Reply.notFound();
                } catch (Exception e) {
                    System.err.println("[stub] 500 in handler for " + req);
                    e.printStackTrace();
                    reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean noBody = reply.body.length == 0 || req.method.equals("HEAD")
                    || reply.status == 204 || reply.status == 304;
            ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[stub] error answering " + ex.getRequestURI() + ": " + e);
            throw e;
        }
    }

    private static String stripPort(String host) {
        if (host == null || host.isEmpty()) return "127.0.0.1";
        host = host.trim().toLowerCase();
        if (host.startsWith("[")) return host.substring(0, host.indexOf(']') + 1);
        int colon = host.lastIndexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    // ---- tokens and per-user state ----

    /** A fresh token for uid; uidForToken gives the uid back. */
    public static String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, uid);
        return token;
    }

    /** Forgets a token (a sign-out revoked it). */
    public static void revokeToken(String token) {
        if (token != null) TOKENS.remove(token);
    }

    /** The uid a token was issued for, or null. */
    public static String uidForToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** The only way a purchase is made: a test's own call. */
    public static void setPurchase(String uid, String songId) {
        UserState.of(uid).addPurchase(songId);
    }

    /** The only way a device passes the access check: a test's own call. */
    public static void setPaid(String imei) {
        StartPath.PAID.add(imei);
    }

    /** Forgets tokens, user state, paid devices and the request log (the data file stays loaded). */
    public static synchronized void reset() {
        TOKENS.clear();
        StartPath.PAID.clear();
        UserState.resetAll();
        if (instance != null) instance.clearRequests();
    }
}
