// Stand-in server for the app's remote hosts: what each user has, kept in memory by user id.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserState {
    private static final Map<String, UserState> ALL = new ConcurrentHashMap<>();
    private static final AtomicInteger PLAYLIST_IDS = new AtomicInteger(5000);

    public final String uid;
    public final List<Playlist> playlists = Collections.synchronizedList(new ArrayList<>());
    public final List<String> favourites = Collections.synchronizedList(new ArrayList<>()); // song ids
    public final List<String> queue = Collections.synchronizedList(new ArrayList<>());
    public final List<String> history = Collections.synchronizedList(new ArrayList<>());    // recently played
    public final List<String> offline = Collections.synchronizedList(new ArrayList<>());
    public volatile String lifestyle; // ids of the lifestyles switched on, in order; null: all, as the data file lists them
    private final List<String> purchases = Collections.synchronizedList(new ArrayList<>());

    private UserState(String uid) { this.uid = uid; }

    /** The state of uid, made empty on first use. */
    public static UserState of(String uid) { return ALL.computeIfAbsent(uid, UserState::new); }

    public static void resetAll() { ALL.clear(); }

    /** Read-only: purchases are set only by StubServer.setPurchase (a test's own call). */
    public List<String> purchases() { return Collections.unmodifiableList(purchases); }

    public boolean hasPurchased(String songId) { return purchases.contains(songId); }

    void addPurchase(String songId) { if (!purchases.contains(songId)) purchases.add(songId); }

    public Playlist addPlaylist(String name) {
        Playlist p = new Playlist(String.valueOf(PLAYLIST_IDS.incrementAndGet()), name);
        playlists.add(p);
        return p;
    }

    public Playlist playlist(String id) {
        synchronized (playlists) {
            for (Playlist p : playlists) if (p.id.equals(id)) return p;
        }
        return null;
    }

    public boolean removePlaylist(String id) {
        return playlists.removeIf(p -> p.id.equals(id));
    }

    public static final class Playlist {
        public final String id;
        public volatile String name;
        public final List<String> songs = Collections.synchronizedList(new ArrayList<>()); // song ids

        Playlist(String id, String name) { this.id = id; this.name = name; }
    }
}
