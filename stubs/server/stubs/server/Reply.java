// Stand-in server for the app's remote hosts: what a handler answers.
package stubs.server;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new Gson();

    public int status;
    public String type;
    public byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    /** A String is sent as is; anything else (JsonElement, Map, POJO) through Gson. */
    public static Reply json(Object o) {
        String s = o instanceof String ? (String) o : GSON.toJson(o);
        return new Reply(200, "application/json; charset=utf-8", utf8(s));
    }

    public static Reply text(String s) { return new Reply(200, "text/plain; charset=utf-8", utf8(s)); }

    public static Reply html(String s) { return new Reply(200, "text/html; charset=utf-8", utf8(s)); }

    public static Reply bytes(String type, byte[] b) { return new Reply(200, type, b); }

    public static Reply notFound() { return new Reply(404, "text/plain; charset=utf-8", utf8("Not found")); }

    public static Reply redirect(String location) { return new Reply(302, "text/plain", new byte[0]).withHeader("Location", location); }

    public Reply withStatus(int s) { status = s; return this; }

    public Reply withHeader(String name, String value) { headers.put(name, value); return this; }

    private static byte[] utf8(String s) { return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8); }
}
