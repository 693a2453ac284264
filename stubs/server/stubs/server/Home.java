// Stand-in server for the app's remote hosts: the home area's feedback service, avatar image,
// springboard menu, its web pages, and the users' lifestyle preferences.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Home {
    static final String HOST = "www.media-portal.example";
    /** Every feedback report received, as its parameters. */
    public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    private Home() {}

    static void routes(StubServer s) {
        s.register(HOST, "/api/feedback", r -> {
            FEEDBACK.add(r.query);
            return Reply.json(Map.of("code", "200", "message", "success"));
        });
        s.register(HOST, "/api/avatar", r -> Images.png(96, 96));
        s.register(HOST, "/api/springboard", r -> {
            JsonObject deep = new JsonObject();
            deep.add("item", Data.array("springboard"));
            JsonObject child = new JsonObject();
            child.add("Pages", deep);
            JsonObject page = new JsonObject();
            page.add("Pages", child);
            return Reply.json(page);
        });
        s.register(HOST, "/web/", r -> {
            for (JsonElement e : Data.array("springboard")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("url").getAsString().endsWith(r.path))
                    return Reply.html("<html><body><h1>" + item.get("title_en").getAsString() + "</h1></body></html>");
            }
            return Reply.notFound();
        });
        s.register(HOST, "/api/profile", r -> {
            String uid = r.param("uid");
            if (uid == null || !uid.equals(StubServer.uidForToken(r.param("access_token"))))
                return Reply.json(Map.of("code", "401", "message", "invalid access token"));
            UserState user = UserState.of(uid);
            if ("updateProfile".equals(r.param("method"))) {
                user.lifestyle = r.param("preference", "");
                return Reply.json(Map.of("code", "200", "message", "success"));
            }
            List<String> on = user.lifestyle == null ? null : Arrays.asList(user.lifestyle.split(","));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : Data.array("lifestyles")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("status", on == null || on.contains(row.get("id").getAsString()) ? "on" : "off");
                rows.add(row);
            }
            if (on != null)
                rows.sort((a, b) -> rank(on, a) - rank(on, b));
            JsonArray entry = new JsonArray();
            rows.forEach(entry::add);
            JsonObject entrys = new JsonObject();
            entrys.add("entry", entry);
            JsonObject data = new JsonObject();
            data.add("entrys", entrys);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", data);
            return Reply.json(reply);
        });
    }

    /** Place of a lifestyle in the user's order; those switched off come after, as listed. */
    private static int rank(List<String> on, JsonObject row) {
        int i = on.indexOf(row.get("id").getAsString());
        return i < 0 ? on.size() : i;
    }
}
