// Stand-in server for the app's remote hosts: clip lists, clip genres, each clip's video data and
// file, the artists' posts by page, and the social graph's id for a page (from stubs/data.json).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Clips {
    static final String CMS = "cms.music-api.example";
    static final int POSTS_PAGE = 5;

    private Clips() {}

    static void routes(StubServer s) {
        // ?id=96 Top (the data's order), ?id=98 New (newest id first)
        s.register(CMS, "/v1/api/music/get_youtube_playlist", r -> {
            List<JsonElement> list = new ArrayList<>();
            Data.clips().forEach(list::add);
            if ("98".equals(r.param("id"))) Collections.reverse(list);
            JsonObject post = new JsonObject();
            post.add("youtube", clips(list));
            return Reply.json(ok("post", post));
        });
        s.register(CMS, "/v1/api/music/get_genres", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Data.clipGenres()) {
                JsonObject g = new JsonObject();
                g.addProperty("id", e.getAsJsonObject().get("id").getAsString());
                g.addProperty("title", e.getAsJsonObject().get("name").getAsString());
                out.add(g);
            }
            return Reply.json(ok("posts", out));
        });
        s.register(CMS, "/v1/api/music/get_youtube_urls", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : Data.clips()) {
                if (e.getAsJsonObject().get("genre").getAsString().equals(r.param("genre_id"))) list.add(e);
            }
            return Reply.json(ok("posts", clips(list)));
        });
        s.register(CMS, "/v1/api/music/get_youtube_url", r -> {
            JsonObject clip = Data.clip(r.param("id", ""));
            if (clip == null) return Reply.json("{\"status\":\"error\"}");
            JsonObject url = new JsonObject();
            url.addProperty("url", clip.get("stream").getAsString());
            JsonObject video = new JsonObject();
            video.add("play", url);
            video.add("cache", url);
            JsonObject post = new JsonObject();
            post.add("video", video);
            return Reply.json(ok("post", post));
        });
        // the video files named by the clips' streams
        s.register("songs.example", "/clips/", r -> {
            for (JsonElement e : Data.clips()) {
                if (e.getAsJsonObject().get("stream").getAsString().endsWith(r.path)) {
                    return Reply.bytes("video/mp4", new byte[1024]);
                }
            }
            return Reply.notFound();
        });
        // ?page=N, POSTS_PAGE posts a page
        s.register(CMS, "/v1/api/music/get_artists", r -> {
            JsonArray all = Data.artistPosts();
            int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * POSTS_PAGE; i < Math.min(all.size(), page * POSTS_PAGE); i++) {
                JsonObject p = all.get(i).getAsJsonObject().deepCopy();
                JsonObject picture = new JsonObject();
                picture.addProperty("thumbnail", p.remove("picture").getAsString());
                p.add("picture", picture);
                out.add(p);
            }
            JsonObject reply = ok("posts", out);
            reply.addProperty("pages", (all.size() + POSTS_PAGE - 1) / POSTS_PAGE);
            return Reply.json(reply);
        });
        // graph.facebook.com/NAME: the id of the artist whose posts link www.facebook.com/NAME
        s.register("graph.facebook.com", "/", r -> {
            JsonObject p = Data.find("artist_posts", "facebook", "https://www.facebook.com" + r.path);
            if (p == null) return Reply.notFound();
            JsonObject user = new JsonObject();
            user.addProperty("id", "100000" + p.get("artist_id").getAsString());
            user.addProperty("name", r.path.substring(1));
            return Reply.json(user);
        });
    }

    private static JsonArray clips(List<JsonElement> list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[] {"id", "title", "thumbnail"}) o.add(k, c.get(k));
            out.add(o);
        }
        return out;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add(key, value);
        return o;
    }
}
