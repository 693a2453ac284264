// Stand-in server for the app's remote hosts: the players' streams (stream address, stream page, audio
// and video files made from the data file), the server times, the TV stream providers, the secure video
// API and the user's play queue in my stuff.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class Player {
    static final String PORTAL = "http://www.media-portal.example/proxy_stream/";

    private Player() {}

    static void routes(StubServer s) {
        // stream address: "<stream page>|<content id>" for a song, clip or stream entry of the data file
        s.register("www.media-portal.example", "/proxy_stream/rest/", r -> {
            String id = known(r.param("content_id"), r.param("product_id"));
            return id == null ? Reply.notFound() : Reply.text(PORTAL + "page/" + id + "|" + id);
        });
        s.register("www.media-portal.example", "/proxy_stream/page/", r -> {
            String id = known(r.path.substring("/proxy_stream/page/".length()), null);
            return id == null ? Reply.html("Data Not Found") : Reply.html("<html><body>\n" + fileUrl(id) + "\n</body></html>");
        });
        s.register("www.media-portal.example", "/proxy_stream/audio/", r -> {
            String id = r.path.replaceAll(".*/|\\..*", "");
            JsonObject song = Data.song(id), radio = Data.radio(id);
            if (radio != null) return Reply.bytes("audio/mpeg", mp3(radio.get("title").getAsString(), ""));
            return song == null ? Reply.notFound() : Reply.bytes("audio/mpeg", mp3(song.get("title").getAsString(), song.get("artist").getAsString()));
        });
        s.register("www.media-portal.example", "/proxy_stream/video/", r -> Reply.bytes("video/mp4", mp4()));
        s.register("playlistservices.media-portal.example", "/get_time.php", r -> Reply.text(String.valueOf(System.currentTimeMillis() / 1000)));
        // TV stream provider: JSON POST, live / catch-up by channelid, VOD by streamname
        s.register("hproxy.tv-provider.example", "/proxy/", r -> {
            JsonObject p = JsonParser.parseString(r.body).getAsJsonObject();
            String name = p.has("channelid") ? p.get("channelid").getAsString() : p.has("streamname") ? p.get("streamname").getAsString() : "";
            String id = known(name, null);
            JsonObject o = new JsonObject();
            o.addProperty("result_code", id == null ? 404 : 200);
            o.addProperty("result", id == null ? "Stream not found" : PORTAL + "video/" + id + ".mp4");
            return Reply.json(o);
        });
        // secure video API: time, stream info, then the stream address
        s.register("widget3.media-portal.example", "/tvs/ws_stream/get_time.php", r -> Reply.text(new SimpleDateFormat("yyyyMMddHHmm").format(new Date())));
        s.register("widget3.media-portal.example", "/tvs/ws_stream/live_streaming.php", r -> {
            String id = known(r.param("content_id"), null);
            JsonObject o = new JsonObject();
            if (id == null || r.param("token", "").isEmpty()) {
                o.addProperty("code", 404);
                o.addProperty("description", "Content not found");
                return Reply.json(o);
            }
            JsonObject info = new JsonObject();
            info.addProperty("url", "http://widget3.media-portal.example/tvs/ws_stream/streaming_content.php?x=1");
            info.addProperty("stream_channel", id);
            info.addProperty("stream_type", "vod");
            info.addProperty("token", r.param("token"));
            info.addProperty("stream_cms", "mv");
            o.addProperty("code", 200);
            o.addProperty("description", "OK");
            o.add("info", info);
            return Reply.json(o);
        });
        s.register("widget3.media-portal.example", "/tvs/ws_stream/streaming_content.php", r -> {
            String id = known(r.param("contentid"), null);
            return id == null || r.param("secure", "").isEmpty() ? Reply.notFound() : Reply.text(PORTAL + "video/" + id + ".mp4");
        });
    }

    /** The id if a song, clip, radio station, concert or stream of the data file has it (as id, content id or product id). */
    static String known(String id, String product) {
        for (String v : new String[] {id, product}) {
            if (v == null || v.isEmpty()) continue;
            if (Data.song(v) != null || Data.clip(v) != null || Data.radio(v) != null || Data.concert(v) != null || Data.find("streams", "content_id", v) != null) return v;
            JsonObject st = Data.find("streams", "product_id", v);
            if (st != null) return st.get("content_id").getAsString();
        }
        return null;
    }

    static String fileUrl(String id) {
        return Data.song(id) != null || Data.radio(id) != null ? PORTAL + "audio/" + id + ".mp3" : PORTAL + "video/" + id + ".mp4";
    }

    /** The user's play queue (my stuff, type=queue): add, delete, sequence; Mystuff passes these here. */
    static Reply queue(Request r, String op) {
        String uid = StubServer.uidForToken(r.param("access_token"));
        if (uid == null) return Reply.json(Map.of("response", "fail", "msg", "Please sign in"));
        List<String> q = UserState.of(uid).queue;
        List<Map<String, String>> items = new ArrayList<>();
        synchronized (q) {
            if (op.equals("sequence")) {
                String[] tx = r.param("transaction_id", "").split("\\|"), seq = r.param("sequence", "").split("\\|");
                for (int i = 0; i < tx.length && i < seq.length; i++) {
                    String id = tx[i].replaceFirst("^t-", "");
                    if (q.remove(id)) q.add(Math.min(q.size(), Integer.parseInt(seq[i].trim()) - 1), id);
                }
            } else {
                for (String id : r.param("content_id", "").split("\\|")) {
                    if (id.isEmpty()) continue;
                    if (op.equals("delete")) q.remove(id);
                    else if (Data.song(id) != null && !q.contains(id)) q.add(id);
                    items.add(Map.of("content_id", id, "transaction_id", "t-" + id));
                }
            }
        }
        return Reply.json(Map.of("response", "success", "msg", op.equals("delete") ? "Removed from queue" : "Queue updated", "contents", Map.of("item", items)));
    }

    /** An MP3 of the song: an ID3 tag with its title and artist, then a second of silent frames. */
    static byte[] mp3(String title, String artist) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String[] f : new String[][] {{"TIT2", title}, {"TPE1", artist}}) {
            byte[] t = f[1].getBytes(StandardCharsets.UTF_8);
            frames.writeBytes(f[0].getBytes(StandardCharsets.US_ASCII));
            frames.writeBytes(new byte[] {0, 0, (byte) ((t.length + 1) >> 8), (byte) (t.length + 1), 0, 0, 3});
            frames.writeBytes(t);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = frames.size();
        out.writeBytes(new byte[] {'I', 'D', '3', 3, 0, 0, (byte) ((n >> 21) & 127), (byte) ((n >> 14) & 127), (byte) ((n >> 7) & 127), (byte) (n & 127)});
        out.writeBytes(frames.toByteArray());
        for (int i = 0; i < 38; i++) { // MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 417-byte frames
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90;
            out.writeBytes(frame);
        }
        return out.toByteArray();
    }

    /** The smallest MP4: its file type box. */
    static byte[] mp4() {
        return new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    }
}
