// Stand-in server for the app's remote hosts: the sign-in service (auth.login-service.example:
// token, tokeninfo, revoke) and its profile service (data.login-service.example: profile/me) for
// the users of stubs/data.json. A sign-in and the client tokens taken under it form one session.
package stubs.server;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignIn {
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>(); // refresh token -> uid
    private static final Map<String, String> SESSION = new ConcurrentHashMap<>(); // token -> session

    private SignIn() {}

    static void routes(StubServer s) {
        String auth = "auth.login-service.example";
        s.register(auth, "/rest/oauth2app/token", SignIn::token);
        s.register(auth, "/rest/oauth2app/tokeninfo", r -> {
            String uid = StubServer.uidForToken(r.param("access_token"));
            return uid == null ? error("invalid_token", null) : Reply.json(Map.of("uid", uid, "expires_in", 3600));
        });
        s.register(auth, "/rest/oauth2app/revoke", r -> {
            String session = SESSION.get(r.param("access_token", ""));
            if (session == null) return error("invalid_token", null);
            SESSION.forEach((token, sess) -> {
                if (sess.equals(session)) {
                    StubServer.revokeToken(token);
                    REFRESH.remove(token);
                    SESSION.remove(token);
                }
            });
            return Reply.json(Map.of("result", "revoked"));
        });
        s.register("data.login-service.example", "/profile/me", r -> {
            String uid = StubServer.uidForToken(r.param("access_token"));
            JsonObject u = uid == null ? null : Data.user(uid);
            if (u == null) return error("invalid_token", null);
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.add("email", u.get("email"));
            p.add("login_account", u.get("username"));
            p.add("display_name", u.get("display_name"));
            p.add("image", u.get("image"));
            return Reply.json(p);
        });
    }

    private static Reply token(Request r) {
        String grant = r.param("grant_type", "");
        if (grant.equals("password")) {
            JsonObject u = Data.userByLogin(r.param("username", ""));
            if (u == null || !u.get("password").getAsString().equals(r.param("password"))) {
                return error("invalid_grant", "005");
            }
            return tokens(u.get("uid").getAsString(), null);
        }
        String old = grant.equals("refresh_token") ? r.param("refresh_token", "") : r.param("access_token", "");
        String uid = grant.equals("refresh_token") ? REFRESH.get(old) : StubServer.uidForToken(old);
        if (uid == null || !(grant.equals("refresh_token") || grant.equals("client_credentials"))) {
            return error("invalid_grant", null);
        }
        return tokens(uid, SESSION.get(old));
    }

    /** A new access and refresh token for uid, in the given session (or a new one). */
    private static Reply tokens(String uid, String session) {
        String access = StubServer.issueToken(uid);
        String refresh = UUID.randomUUID().toString().replace("-", "");
        REFRESH.put(refresh, uid);
        SESSION.put(access, session == null ? access : session);
        SESSION.put(refresh, session == null ? access : session);
        return Reply.json(Map.of("access_token", access, "refresh_token", refresh, "expires_in", 3600, "token_type", "bearer"));
    }

    private static Reply error(String error, String code) {
        JsonObject e = new JsonObject();
        e.addProperty("error", error);
        if (code != null) e.addProperty("error_code", code);
        return Reply.json(e).withStatus(401);
    }
}
