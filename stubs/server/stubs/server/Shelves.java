// Stand-in server for the app's remote hosts: the catalogue's shelves, banners, content, genres and
// search, the user's favourite marks, the download check (only purchases), the payment page
// (answers unpaid) and the URL shortener.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class Shelves {
    private static final String API = "api.tunes.example";

    private Shelves() {}

    static void routes(StubServer s) {
        s.register(API, "/cms/shelf", r -> {
            String id = after(r.param("condition"), "id=");
            String shelf = mapped("shelf_categories", id);
            if (shelf != null) return page(r, ids(Data.shelf(shelf).getAsJsonArray("songs")));
            shelf = mapped("banner_shelves", id);
            JsonArray banners = new JsonArray();
            if (shelf != null) for (JsonElement b : Data.shelf(shelf).getAsJsonArray("banners")) banners.add(banner(b.getAsJsonObject()));
            return Reply.json(paged(r, banners));
        });
        s.register(API, "/cms/song", r -> {
            String genre = mapped("genre_categories", after(r.param("condition"), "categories="));
            return page(r, songIds(o -> o.get("genre").getAsString().equals(genre)));
        });
        s.register(API, "/cms/search_song", r -> {
            String k = r.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement e : Data.songs()) {
                JsonObject o = e.getAsJsonObject();
                if (!k.isEmpty() && (o.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k)
                        || o.get("artist").getAsString().toLowerCase(Locale.ROOT).contains(k))) found.add(searchItem(o));
            }
            return Reply.json(paged(r, found));
        });
        s.register(API, "/cms/content/", r -> {
            String id = r.path.substring("/cms/content/".length()).replace("/", "");
            if (Data.song(id) != null) return Reply.json(song(Data.song(id)));
            JsonObject album = Data.album(id);
            if (album != null) {
                JsonObject o = album.deepCopy();
                JsonArray content = new JsonArray();
                for (JsonElement e : Data.songs(album.getAsJsonArray("songs"))) content.add(song(e.getAsJsonObject()));
                o.addProperty("total", content.size());
                o.add("content", content);
                return Reply.json(o);
            }
            JsonObject artist = Data.artist(id);
            if (artist == null) return Reply.json("{}");
            JsonObject o = artist.deepCopy();
            JsonArray albums = new JsonArray();
            for (JsonElement e : Data.albums()) if (e.getAsJsonObject().get("artist_id").getAsString().equals(id)) albums.add(e);
            o.add("albums", albums);
            return Reply.json(o);
        });
        s.register(API, "/mystuff/web/iscontent/", r -> {
            List<String> favs = uid(r) == null ? List.of() : UserState.of(uid(r)).favourites;
            JsonArray items = new JsonArray();
            for (String id : r.param("content", "").split("\\|")) {
                JsonObject i = new JsonObject();
                i.addProperty("content_id", id);
                i.addProperty("is_content", String.valueOf(favs.contains(id)));
                items.add(i);
            }
            JsonObject content = new JsonObject();
            content.add("item", items);
            JsonObject o = new JsonObject();
            o.add("content", content);
            return Reply.json(o);
        });
        s.register(API, "/mystuff/web/add_favorite/", r -> {
            String uid = uid(r), id = r.param("content_id");
            JsonObject o = new JsonObject();
            if (uid == null || Data.song(id) == null) {
                o.addProperty("response", "fail");
                o.addProperty("msg", uid == null ? "Please sign in" : "No such song");
            } else {
                List<String> favs = UserState.of(uid).favourites;
                boolean added = !favs.remove(id) && favs.add(id);
                o.addProperty("response", "success");
                o.addProperty("msg", added ? "Added to favorites" : "Removed from favorites");
            }
            return Reply.json(o);
        });
        s.register(API, "/subscription/web/validate_download", r -> {
            String uid = uid(r), id = r.param("content_id");
            JsonObject o = new JsonObject();
            if (uid == null || !UserState.of(uid).hasPurchased(id)) {
                o.addProperty("msg", uid == null ? "Please sign in" : "Please buy this song first");
                return Reply.json(o);
            }
            JsonObject item = new JsonObject(), response = new JsonObject(), content = new JsonObject(), pk = new JsonObject(), price = new JsonObject();
            item.addProperty("id", "f" + id);
            item.addProperty("download_file", "http://songs.example/download/" + id + ".mp3");
            item.addProperty("quality", "320");
            response.add("item", item);
            price.addProperty("price", Data.song(id).get("price").getAsString());
            price.addProperty("vsid", "1");
            pk.addProperty("id", "721517");
            pk.add("prices", one(price));
            content.addProperty("content_explain", Data.song(id).get("title").getAsString());
            content.addProperty("isrc", "TH" + id);
            content.add("package", one(pk));
            o.add("response", response);
            o.add("content", content);
            return Reply.json(o);
        });
        s.register("shop.tunes.example", "/ajax/payment", r -> {
            JsonObject song = Data.song(r.param("content_id", ""));
            String title = song == null ? "Unknown song" : song.get("title").getAsString() + " - " + song.get("price").getAsString() + " THB";
            return Reply.html("<html><body><h3>Payment</h3><p>" + title + "</p><p>Not paid.</p></body></html>");
        });
        s.register("tinyurl.com", "/api-create.php", r ->
                Reply.text("http://tinyurl.com/" + Integer.toHexString(r.param("url", "").hashCode())));
    }

    private static String after(String v, String prefix) {
        return v != null && v.startsWith(prefix) ? v.substring(prefix.length()) : "";
    }

    private static String mapped(String table, String key) {
        JsonObject t = Data.root().getAsJsonObject(table);
        return t != null && t.has(key) ? t.get(key).getAsString() : null;
    }

    private static String uid(Request r) {
        return StubServer.uidForToken(r.param("access_token"));
    }

    private static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static List<String> songIds(Predicate<JsonObject> p) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Data.songs()) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject().get("id").getAsString());
        return out;
    }

    /** One page (limit, offset) of the songs with these ids, as the app's song items. */
    private static Reply page(Request r, List<String> ids) {
        JsonArray all = new JsonArray();
        for (JsonElement e : Data.songs(ids)) all.add(song(e.getAsJsonObject()));
        return Reply.json(paged(r, all));
    }

    private static JsonObject paged(Request r, JsonArray all) {
        int offset = num(r.param("offset"), 0), limit = num(r.param("limit"), 10);
        JsonArray content = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("content", content);
        return o;
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject idTitle(String id, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        return o;
    }

    /** A song as the app's MusicItem reads it ("bought": on sale, so the popover offers buy or download). */
    static JsonObject song(JsonObject s) {
        String id = s.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("content_id", id);
        o.addProperty("title", s.get("title").getAsString());
        o.addProperty("author", s.get("artist").getAsString());
        o.addProperty("picture", s.get("thumbnail").getAsString());
        o.add("artist", idTitle(s.get("artist_id").getAsString(), s.get("artist").getAsString()));
        o.add("album", idTitle(s.get("album_id").getAsString(), s.get("album").getAsString()));
        o.add("media", idTitle(id, s.get("title").getAsString()));
        o.addProperty("bought", s.get("price").getAsInt() > 0 ? 1 : 0);
        o.addProperty("is_exclusive_dl", s.get("is_exclusive_dl").getAsInt());
        JsonObject tone = Data.root().getAsJsonObject("tones").getAsJsonObject(id);
        o.addProperty("tone_id", tone == null ? "" : tone.get("tone_id").getAsString());
        o.addProperty("tone_price", tone == null ? "" : tone.get("tone_price").getAsString());
        return o;
    }

    private static JsonObject searchItem(JsonObject s) {
        JsonObject o = new JsonObject();
        String id = s.get("id").getAsString();
        o.addProperty("id", Integer.parseInt(id));
        o.addProperty("title", s.get("title").getAsString());
        o.addProperty("thumbnail", s.get("thumbnail").getAsString());
        o.addProperty("artist_id", num(s.get("artist_id").getAsString(), 0));
        o.addProperty("artist_title", s.get("artist").getAsString());
        o.addProperty("album_id", num(s.get("album_id").getAsString(), 0));
        o.addProperty("album_title", s.get("album").getAsString());
        o.addProperty("bought", s.get("price").getAsInt() > 0 ? 1 : 0);
        o.addProperty("is_exclusive_dl", s.get("is_exclusive_dl").getAsInt());
        return o;
    }

    private static JsonObject banner(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "description", "thumbnail", "lifestyle", "id_link", "external_link"}) o.add(k, b.get(k));
        JsonObject categories = new JsonObject();
        categories.add("category", one(idTitle(b.get("category_id").getAsString(), "")));
        o.add("categories", categories);
        return o;
    }
}
