package com.vellelia.truelifelogin.authentication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vellelia.truelifelogin.interfaces.LoginServiceListener;
import com.vellelia.truelifelogin.libraries.HttpRequester;

import org.json.JSONObject;

/**
 * The login library's core: signs in with login and password, keeps the tokens in TokenStorage,
 * refreshes and revokes them, and hands off to the outside TrueID app. Network calls run on a
 * worker thread; results reach the LoginServiceListener on the UI thread.
 */
public class LoginService {
    private static final String TOKEN_URL = "https://auth.login-service.example/rest/oauth2app/token";

    protected Activity activity;
    protected TokenStorage tokenStorage;
    protected TrueIdAuthApi authApi = new TrueIdAuthApi();
    protected LoginServiceListener listener;

    public LoginService(Activity activity) {
        this.activity = activity;
        this.tokenStorage = new TokenStorage(activity);
    }

    public void setLoginServiceListener(LoginServiceListener listener) {
        this.listener = listener;
    }

    /** The client token this app calls its services with; empty when nobody is signed in. */
    public String getAccessToken() {
        return tokenStorage.getAccessTokenClient();
    }

    /** Signs in; the listener gets onLoginSuccess or onLoginError with the library's message. */
    public void login(final String username, final String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.onLoginError(message("003"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject root = json(HttpRequester.request(TOKEN_URL, new Uri.Builder()
                        .appendQueryParameter("grant_type", string("trueid_client_flow"))
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("password", password)
                        .appendQueryParameter("client_id", string("trueid_client_id"))
                        .appendQueryParameter("client_secret", string("trueid_client_secret"))
                        .build().getEncodedQuery()));
                JSONObject client = root == null || root.has("error") ? root : json(authApi.requestClientToken(
                        root.optString("access_token"), string("trueid_client_id"), string("trueid_client_secret")));
                if (client == null || client.has("error")) {
                    final String msg = message(client == null ? "002" : client.optString("error_code", "002"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoginError(msg);
                        }
                    });
                    return;
                }
                tokenStorage.setAccessTokenRoot(root.optString("access_token"));
                tokenStorage.setRefreshTokenRoot(root.optString("refresh_token"));
                final String token = keep(client);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoginSuccess(token, tokenStorage.getTokenExpiresSecond());
                    }
                });
            }
        }).start();
    }

    /** Checks the kept client token and refreshes it when it no longer holds (onRefreshAccessToken). */
    public void refreshAccessToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject info = json(authApi.getTokenInfo(getAccessToken()));
                boolean valid = info != null && !info.has("error");
                if (!valid) {
                    JSONObject client = json(authApi.refreshToken(tokenStorage.getRefreshTokenClient(),
                            string("trueid_client_id"), string("trueid_client_secret")));
                    valid = client != null && !client.has("error");
                    if (valid) {
                        keep(client);
                    }
                }
                final boolean result = valid;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRefreshAccessToken(result);
                    }
                });
            }
        }).start();
    }

    /** Forgets the tokens at once and revokes the session at the server (onLogoutRespond). */
    public void logout() {
        final String access = tokenStorage.getAccessTokenRoot();
        final String refresh = tokenStorage.getRefreshTokenRoot();
        tokenStorage.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = json(authApi.revokeToken(access, refresh));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLogoutRespond(reply != null && !reply.has("error"),
                                    reply == null ? message("002") : reply.optString("error_description"));
                        }
                    }
                });
            }
        }).start();
    }

    /** Opens the outside TrueID app when it is installed; the listener hears whether it is. */
    public void callTrueIDApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string("trueid_client_scheme_for_app")
                + "://login?client_id=" + string("trueid_client_id")
                + "&redirect_uri=" + Uri.encode(string("trueid_client_scheme_for_sdk") + "://")));
        boolean installed = intent.resolveActivity(activity.getPackageManager()) != null;
        if (installed) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        }
        if (listener != null) {
            listener.onFindTrueIDApp(installed);
        }
    }

    private String keep(JSONObject client) {
        tokenStorage.setAccessTokenClient(client.optString("access_token"));
        tokenStorage.setRefreshTokenClient(client.optString("refresh_token"));
        tokenStorage.setTokenExpiresSecond(client.optInt("expires_in"));
        tokenStorage.setCacheTimestamp(System.currentTimeMillis());
        return client.optString("access_token");
    }

    private static JSONObject json(String reply) {
        try {
            return reply == null ? null : new JSONObject(reply);
        } catch (Exception e) {
            return null;
        }
    }

    /** A string resource of the app that uses the library, by name. */
    private String string(String name) {
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? "" : activity.getString(id);
    }

    /** The library's message for an error code (truelifelogin_error_msg_CODE). */
    private String message(String code) {
        String msg = string("truelifelogin_error_msg_" + code);
        return msg.isEmpty() ? string("truelifelogin_error_msg_002") : msg;
    }
}
