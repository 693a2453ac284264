// Stand-in server for the app's remote hosts: the start path's geo-IP answer, the access check and
// its charging page (unpaid unless a test calls StubServer.setPaid) and the ad server.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StartPath {
    static final Set<String> PAID = ConcurrentHashMap.newKeySet(); // device ids a test marked as paid

    private StartPath() {}

    static void routes(StubServer s) {
        // QueueManagement.checkCountry: the caller's country from its address
        s.register("widget4.queue-music.example", "/ipService/rest/", r -> {
            String c = Data.country(r.remote);
            return Reply.json(Map.of("code", c == null ? 404 : 200, "country_code", c == null ? "" : c, "ip", r.remote));
        });
        // AccessBlocking.checking: entry passes only for a paid device, else the charging page
        s.register("access.example", "/check", r -> {
            String imei = r.param("imei", "");
            return Reply.json(PAID.contains(imei) ? Map.of("status", "pass")
                    : Map.of("status", "charging", "url", "http://access.example/charging?imei=" + enc(imei) + "&app=" + enc(r.param("app", ""))));
        });
        s.register("access.example", "/charging", r -> Reply.html("<html><body><h2>Subscription needed</h2>"
                + "<p>" + esc(r.param("app", "")) + " needs a subscription on this device.</p>"
                + "<p><a href=\"http://access.example/subscribe?imei=" + enc(r.param("imei", "")) + "\">Subscribe</a></p>"
                + "<p><a href=\"tel://1331\">Call 1331</a></p><p><a href=\"http://app/?cancel\">Cancel</a></p></body></html>"));
        // no payment is made here: success only for a device a test marked as paid
        s.register("access.example", "/subscribe", r -> PAID.contains(r.param("imei", "")) ? Reply.redirect("http://app/?success")
                : Reply.html("<html><body><p>Not charged: payment cannot be made here.</p><p><a href=\"http://app/?cancel\">Cancel</a></p></body></html>"));
        // Advertising: the app's ad (its link and num_day), none for an app it doesn't know
        s.register("ads-host.example", "/wrapper/cms/content/ads", r -> {
            JsonObject entries = new JsonObject();
            JsonArray entry = new JsonArray();
            JsonObject ad = Data.ad(r.param("app_name", ""));
            if (ad != null) {
                entry.add(ad);
            }
            entries.add("entry", entry);
            JsonObject out = new JsonObject();
            out.add("contents", entries);
            return Reply.json(out);
        });
        s.register("ads-host.example", "/ads/", r -> Reply.html("<html><body><h2>Advertisement</h2></body></html>"));
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;"); }
}
