// Stand-in server for the app's remote hosts: the home area's feedback service and avatar image.
package stubs.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Home {
    /** Every feedback report received, as its parameters. */
    public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    private Home() {}

    static void routes(StubServer s) {
        s.register("www.media-portal.example", "/api/feedback", r -> {
            FEEDBACK.add(r.query);
            return Reply.json(Map.of("code", "200", "message", "success"));
        });
        s.register("www.media-portal.example", "/api/avatar", r -> Images.png(96, 96));
    }
}
