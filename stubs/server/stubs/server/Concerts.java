// Stand-in server for the app's remote hosts: the radio stations, the concert shelf, a concert's
// event list and the concert channels (from stubs/data.json).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Concerts {
    static final String API = "api.tunes.example";
    /** The shelf id MusicApi asks for the concert catalogue. */
    static final String CATALOGUE = "2247501";

    private Concerts() {}

    static void routes(StubServer s) {
        // stations under content.data.item.content, each with its media
        s.register(API, "/hmusic/getRadio", r -> {
            JsonArray stations = new JsonArray();
            for (JsonElement e : Data.radios()) {
                JsonObject radio = e.getAsJsonObject(), o = new JsonObject(), media = new JsonObject();
                o.add("title", radio.get("title"));
                o.addProperty("description", "");
                o.add("thumbnail", radio.get("thumbnail"));
                media.add("content_id", radio.get("id"));
                media.add("product_id", radio.get("id"));
                media.addProperty("content_type", "live");
                o.add("media", media);
                stations.add(o);
            }
            JsonObject item = new JsonObject(), data = new JsonObject(), content = new JsonObject(), root = new JsonObject();
            item.add("content", stations);
            data.add("item", item);
            content.add("data", data);
            root.add("content", content);
            return Reply.json(root);
        });
        s.register(API, "/cms/shelf", Concerts::shelf);
        // a concert's or an event's channel: its media is the concert, whose stream the players' stand-in serves
        s.register(API, "/cms/music_channel", r -> {
            String id = after(r.param("condition"));
            for (JsonElement e : Data.concerts()) {
                JsonObject c = e.getAsJsonObject();
                boolean event = false;
                for (JsonElement ev : c.getAsJsonArray("events")) event |= ev.getAsJsonObject().get("id").getAsString().equals(id);
                if (c.get("id").getAsString().equals(id) || event) {
                    JsonObject o = new JsonObject(), media = new JsonObject();
                    o.addProperty("id", id);
                    o.add("title", c.get("title"));
                    media.add("id", c.get("id"));
                    o.add("media", media);
                    return Reply.json(o);
                }
            }
            return Reply.json("{}");
        });
    }

    /**
     * The concert catalogue (shelf CATALOGUE) and a concert's events (shelf = its id or its
     * external link); null for other shelves.
     */
    public static Reply shelf(Request r) {
        String id = after(r.param("condition"));
        JsonObject o = new JsonObject();
        JsonArray content = new JsonArray();
        if (CATALOGUE.equals(id)) {
            for (JsonElement e : Data.concerts()) content.add(concert(e.getAsJsonObject()));
            o.addProperty("total", content.size());
            o.add("content", content);
            return Reply.json(o);
        }
        for (JsonElement e : Data.concerts()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id) || c.get("external_link").getAsString().equals(id)) {
                o = concert(c);
                for (JsonElement ev : c.getAsJsonArray("events")) {
                    JsonObject event = new JsonObject();
                    event.add("id", ev.getAsJsonObject().get("id"));
                    event.addProperty("title", ev.getAsJsonObject().get("title").getAsString() + " - "
                            + ev.getAsJsonObject().get("venue").getAsString() + ", " + ev.getAsJsonObject().get("date").getAsString());
                    content.add(event);
                }
                o.add("content", content);
                return Reply.json(o);
            }
        }
        return null;
    }

    private static JsonObject concert(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "thumbnail", "external_link"}) o.add(k, c.get(k));
        return o;
    }

    /** The value of "id=..." in a condition parameter. */
    private static String after(String condition) {
        return condition == null ? "" : condition.startsWith("id=") ? condition.substring(3) : condition;
    }
}
