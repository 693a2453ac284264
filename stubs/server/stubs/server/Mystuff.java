// Stand-in server for the app's remote hosts: my stuff (playlists, recently played, favourites,
// offline list, kept per user), purchases (as a test sets them), download validation and the
// downloadable audio files.
package stubs.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mystuff {
    static final String API = "api.tunes.example";

    private Mystuff() {}

    static void routes(StubServer s) {
        s.register(API, "/mystuff/web/playlist/", Mystuff::playlist);
        s.register(API, "/mystuff/web/add_playlist/", r -> {
            String uid = uid(r), name = r.param("name", "").trim();
            if (uid == null) return Reply.json(Map.of("mystuff_status_code", 401, "msg", "Please sign in"));
            if (name.isEmpty()) return Reply.json(Map.of("mystuff_status_code", 400, "msg", "Name is empty"));
            UserState.of(uid).addPlaylist(name);
            return Reply.json(Map.of("mystuff_status_code", 200, "msg", "Playlist " + name + " created"));
        });
        s.register(API, "/mystuff/web/add_type/", r -> change(r, true));
        s.register(API, "/mystuff/web/delete_type/", r -> change(r, false));
        s.register(API, "/mystuff/web/add_favorite/", r -> {
            String uid = uid(r), id = r.param("content_id", "");
            if (uid == null) return fail("Please sign in");
            List<String> fav = UserState.of(uid).favourites;
            boolean added = Data.song(id) != null && !fav.remove(id) && fav.add(id);
            return ok(added ? "Added to favourites" : "Removed from favourites");
        });
        s.register(API, "/mystuff/web/content/", Mystuff::content);
        s.register(API, "/mystuff/web/content_sequence/", r -> {
            List<String> list = list(r);
            if (list == null) return Reply.notFound();
            String[] tx = r.param("pcontent_id", "").split("\\|"), seq = r.param("sequence", "").split("\\|");
            synchronized (list) {
                for (int i = 0; i < tx.length && i < seq.length; i++) {
                    String id = tx[i].replaceFirst("^t-", "");
                    if (list.remove(id)) list.add(Math.min(list.size(), Integer.parseInt(seq[i].trim()) - 1), id);
                }
            }
            return ok("Order saved");
        });
        s.register(API, "/subscription/web/alacarte_transaction/", r -> {
            String uid = uid(r);
            return Reply.json(Map.of("total", uid == null ? 0 : UserState.of(uid).purchases().size(),
                    "content", uid == null ? List.of() : items(uid, UserState.of(uid).purchases())));
        });
        s.register(API, "/subscription/web/validate_permission", r -> {
            String uid = uid(r);
            return uid != null && UserState.of(uid).hasPurchased(r.param("content_id", "")) ? ok("Permitted") : fail("You have not bought this song");
        });
        s.register(API, "/subscription/web/validate_download", r -> {
            String uid = uid(r), id = r.param("content_id", "");
            JsonObject song = Data.song(id);
            if (uid == null || song == null || !UserState.of(uid).hasPurchased(id)) return fail("You have not bought this song");
            return Reply.json(Map.of(
                    "response", Map.of("item", Map.of("id", "f" + id, "quality", "128",
                            "download_file", "http://songs.example/download/" + id + ".mp3")),
                    "content", Map.of("content_explain", str(song, "title") + " - " + str(song, "artist"), "isrc", "TH" + id,
                            "package", List.of(Map.of("id", "p" + id, "prices", List.of(Map.of("price", str(song, "price"), "vsid", "v" + id)))))));
        });
        s.register(API, "/v2/index.php/stat/download", r -> ok("Kept"));
        // the audio file, answered after a short wait as a remote file host would
        s.register("songs.example", "/download/", r -> {
            String id = r.path.replaceAll(".*/", "").replace(".mp3", "");
            if (Data.song(id) == null) return Reply.notFound();
            Thread.sleep(1000);
            return Reply.bytes("audio/mpeg", audio(id));
        });
    }

    static String uid(Request r) { return StubServer.uidForToken(r.param("access_token")); }

    static Reply ok(String msg) { return Reply.json(Map.of("response", "success", "msg", msg)); }

    static Reply fail(String msg) { return Reply.json(Map.of("response", "fail", "msg", msg)); }

    static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    /** The list a request names by type (or by playlist_id), or null. */
    static List<String> list(Request r) {
        String uid = uid(r);
        if (uid == null) return null;
        UserState u = UserState.of(uid);
        String pid = r.param("playlist_id");
        if (pid != null && !pid.isEmpty()) {
            UserState.Playlist p = u.playlist(pid);
            return p == null ? null : p.songs;
        }
        switch (r.param("type", "")) {
            case "favorite": return u.favourites;
            case "history": return u.history;
            case "offline_download": return u.offline;
            default: return null; // queue and the rest are other areas'
        }
    }

    static Reply change(Request r, boolean add) {
        List<String> list = list(r);
        if (list == null) return Reply.notFound();
        for (String id : r.param("content_id", "").split("\\|")) {
            if (Data.song(id) == null) continue;
            synchronized (list) {
                list.remove(id);
                if (add) list.add(0, id); // newest first
            }
        }
        return ok(add ? "Added" : "Removed");
    }

    static Reply content(Request r) {
        List<String> list = list(r);
        if (list == null) return Reply.notFound();
        int start = Integer.parseInt(r.param("start", "0")), limit = Integer.parseInt(r.param("limit", "100"));
        List<String> ids;
        synchronized (list) { ids = new ArrayList<>(list); }
        List<String> page = ids.subList(Math.min(start, ids.size()), Math.min(start + limit, ids.size()));
        return Reply.json(Map.of("total", ids.size(), "content", items(uid(r), page)));
    }

    static Reply playlist(Request r) {
        String uid = uid(r);
        if (uid == null) return Reply.json(Map.of("mystuff_status_code", 401, "msg", "Please sign in"));
        UserState u = UserState.of(uid);
        String id = r.param("id");
        if (r.method.equals("DELETE")) return u.removePlaylist(id) ? ok("Playlist deleted") : fail("No such playlist");
        if (r.method.equals("POST")) {
            UserState.Playlist p = u.playlist(id);
            if (p == null || r.param("name", "").isEmpty()) return fail("No such playlist");
            p.name = r.param("name");
            return ok("Playlist renamed");
        }
        List<Map<String, String>> item = new ArrayList<>();
        synchronized (u.playlists) {
            for (UserState.Playlist p : u.playlists) item.add(Map.of("id", p.id, "name", p.name));
        }
        return Reply.json(Map.of("mystuff_status_code", item.isEmpty() ? 204 : 200, "msg", "", "contents", Map.of("item", item)));
    }

    /** Songs as the app's MusicItem reads them. */
    static List<Map<String, Object>> items(String uid, List<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        int seq = 1;
        for (String id : ids) {
            JsonObject s = Data.song(id);
            if (s == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content_id", id);
            m.put("transaction_id", "t-" + id);
            m.put("name", str(s, "title"));
            m.put("artist_name", str(s, "artist"));
            m.put("picture", str(s, "thumbnail"));
            m.put("media_id", id);
            m.put("album", Map.of("id", str(s, "album_id"), "title", str(s, "album")));
            m.put("artist", Map.of("id", str(s, "artist_id"), "title", str(s, "artist")));
            m.put("is_exclusive_dl", s.get("is_exclusive_dl").getAsInt());
            boolean bought = uid != null && UserState.of(uid).hasPurchased(id);
            m.put("bought", bought ? 1 : 0);
            m.put("isHasPermission", bought);
            m.put("favorite", uid != null && UserState.of(uid).favourites.contains(id));
            m.put("created_dtm", str(s, "created"));
            m.put("sequence", String.valueOf(seq++));
            out.add(m);
        }
        return out;
    }

    /** The song's file: MPEG audio frames (about three seconds). */
    static byte[] audio(String id) {
        byte[] b = new byte[417 * 115];
        for (int i = 0; i < b.length; i += 417) {
            b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90;
            b[i + 3] = (byte) Integer.parseInt(id.substring(id.length() - 2));
        }
        return b;
    }
}
