/*
 * Callback contract for a login service, reporting login success with token and expiry, errors,
 * cancellation, app detection, token refresh and logout results.
 */
package com.vellelia.truelifelogin.interfaces;

public interface LoginServiceListener {
    public void onLoginSuccess(String token, int expiresSecond);

    public void onLoginError(String message);

    public void onCanceled();

    public void onFindTrueIDApp(boolean isInstalled);

    public void onRefreshAccessToken(boolean result);

    public void onLogoutRespond(boolean result, String message);
}
