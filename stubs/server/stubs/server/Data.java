// Stand-in server for the app's remote hosts: the catalogue, users and the rest of stubs/data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Read-only view of stubs/data.json (or the file named by -Dstub.data), loaded on first use. */
public final class Data {
    private static JsonObject root;

    private Data() {}

    public static synchronized JsonObject root() {
        if (root == null) {
            Path p = Path.of(System.getProperty("stub.data", "stubs/data.json"));
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + p.toAbsolutePath(), e);
            }
        }
        return root;
    }

    /** A top-level array by name (empty if absent). */
    public static JsonArray array(String name) {
        JsonElement e = root().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The element of array whose field key equals value, or null. */
    public static JsonObject find(String array, String key, String value) {
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public static JsonObject byId(String array, String id) { return find(array, "id", id); }

    public static JsonArray songs() { return array("songs"); }
    public static JsonObject song(String id) { return byId("songs", id); }
    public static JsonArray albums() { return array("albums"); }
    public static JsonObject album(String id) { return byId("albums", id); }
    public static JsonArray artists() { return array("artists"); }
    public static JsonObject artist(String id) { return byId("artists", id); }
    public static JsonArray genres() { return array("genres"); }
    public static JsonObject genre(String id) { return byId("genres", id); }
    /** Shelves: category_id, title, songs (ids), banners. */
    public static JsonArray shelves() { return array("shelves"); }
    public static JsonObject shelf(String categoryId) { return find("shelves", "category_id", categoryId); }
    public static JsonArray radios() { return array("radios"); }
    public static JsonObject radio(String id) { return byId("radios", id); }
    public static JsonArray clips() { return array("clips"); }
    public static JsonObject clip(String id) { return byId("clips", id); }
    public static JsonArray clipGenres() { return array("clip_genres"); }
    public static JsonArray artistPosts() { return array("artist_posts"); }
    public static JsonArray concerts() { return array("concerts"); }
    public static JsonObject concert(String id) { return byId("concerts", id); }
    public static JsonArray users() { return array("users"); }
    public static JsonObject user(String uid) { return find("users", "uid", uid); }
    /** A user by login (username or email), or null. */
    public static JsonObject userByLogin(String login) {
        JsonObject u = find("users", "username", login);
        return u != null ? u : find("users", "email", login);
    }
    /** The ad for an app_name, or null. */
    public static JsonObject ad(String app) {
        JsonElement a = root().getAsJsonObject("ads").get(app);
        return a == null ? null : a.getAsJsonObject();
    }
    /** Country code for an IP address, or null. */
    public static String country(String ip) {
        JsonObject g = root().getAsJsonObject("geoip");
        return g != null && g.has(ip) ? g.get(ip).getAsString() : null;
    }

    /** The songs with the given ids, in that order (unknown ids skipped). */
    public static JsonArray songs(Iterable<?> ids) {
        JsonArray out = new JsonArray();
        for (Object id : ids) {
            String s = id instanceof JsonElement ? ((JsonElement) id).getAsString() : String.valueOf(id);
            JsonObject song = song(s);
            if (song != null) out.add(song);
        }
        return out;
    }
}
