// Stand-in server for the app's remote hosts: one received request, as handlers and tests see it.
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Request {
    public final String method;   // GET, POST, ...
    public final String scheme;   // http or https
    public final String host;     // Host header, lower case, without port
    public final String path;     // decoded path, no query
    public final String rawQuery; // as sent, may be null
    public final Map<String, String> query;   // query params (first value wins)
    public final Map<String, String> form;    // params of a urlencoded body
    public final String body;                 // raw body (UTF-8)
    public final Map<String, String> headers; // case-insensitive names, first value
    public final long time = System.currentTimeMillis();
    public String remote;                     // the caller's address

    public Request(String method, String scheme, String host, String path, String rawQuery,
                   Map<String, String> headers, String body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = Collections.unmodifiableMap(parseParams(rawQuery));
        this.body = body == null ? "" : body;
        TreeMap<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        h.putAll(headers);
        this.headers = Collections.unmodifiableMap(h);
        String type = h.getOrDefault("Content-Type", "");
        String b = this.body.trim();
        boolean urlencoded = type.contains("x-www-form-urlencoded")
                || (type.isEmpty() && !b.isEmpty() && "{[<".indexOf(b.charAt(0)) < 0);
        this.form = Collections.unmodifiableMap(urlencoded ? parseParams(b) : new LinkedHashMap<>());
    }

    /** A form param, else a query param, else null. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    public String param(String name, String dflt) {
        String v = param(name);
        return v != null ? v : dflt;
    }

    public String header(String name) { return headers.get(name); }

    /** Parses a=1&b=2 (URL-decoded); first value of a repeated name wins. */
    public static Map<String, String> parseParams(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            m.putIfAbsent(k, v);
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { // stray '%'
            return s;
        }
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (rawQuery == null ? "" : "?" + rawQuery)
                + (body.isEmpty() ? "" : " body=" + (body.length() > 200 ? body.substring(0, 200) + "..." : body));
    }
}
