/*
 * Builds requests against the login service's profile, token-info, token and revoke endpoints and
 * returns whatever string HttpRequester.request yields. The two lookups put the access token
 * straight into the URL. The token, refresh and revoke calls instead pass a form-encoded query
 * built with Uri.Builder as the second argument. Refresh and revoke also attach a device
 * description from buildDeviceInfo under the extras key.
 */
package com.vellelia.truelifelogin.authentication;

import android.net.Uri;
import android.os.Build;

import com.vellelia.truelifelogin.libraries.HttpRequester;

import java.net.URLEncoder;

/**
 * Class for calling low-level http API <br>
 */
public class TrueIdAuthApi {

    public TrueIdAuthApi() {

    }

    /**
     * Builds the description by string concatenation. For release 9 and model Pixel 3, os becomes
     * "Android 9 " with a trailing space, and model becomes Pixel+3 because URLEncoder.encode
     * turns spaces into plus signs; the udid value is inserted without quotes.
     */
    private String buildDeviceInfo(){
        String extras;
        // When org.OpenUDID.OpenUDID_manager.isInitialized() is false, udid is sent as the literal n/a
        // instead of the value from org.OpenUDID.OpenUDID_manager.getOpenUDID().
        if(org.OpenUDID.OpenUDID_manager.isInitialized()){
            extras = "{\"os\":\"Android "
                    + Build.VERSION.RELEASE
                    +" \",\"model\":\""
                    + URLEncoder.encode(Build.MODEL)
                    +"\",\"device\":\"android\", \"udid\":" +org.OpenUDID.OpenUDID_manager.getOpenUDID()+ "}";
        }else{
            extras = "{\"os\":\"Android "
                    + Build.VERSION.RELEASE
                    +" \",\"model\":\""
                    + URLEncoder.encode(Build.MODEL)
                    +"\",\"device\":\"android\", \"udid\":n/a}";
        }
        return extras;
    }


    /**
     * The token is appended to the URL as given.
     */
    public String getProfile(String access_token) {
        return HttpRequester.request("https://data.login-service.example/profile/me?access_token=" + access_token);
    }

    public String getTokenInfo(String access_token) {
        return HttpRequester.request("https://auth.login-service.example/rest/oauth2app/tokeninfo?access_token=" + access_token);
    }

    /**
     * Asks for a client token with the client_credentials grant, sending the caller's access token
     * with the client id and secret; getEncodedQuery percent-encodes each value and joins the
     * pairs with &.
     */
    public String requestClientToken(String access_token, String client_id, String client_secret) {
        return HttpRequester.request(
                "https://auth.login-service.example/rest/oauth2app/token",
                new Uri.Builder()
                        .appendQueryParameter("access_token", access_token)
                        .appendQueryParameter("grant_type", "client_credentials")
                        .appendQueryParameter("client_id", client_id)
                        .appendQueryParameter("client_secret", client_secret)
                        .build()
                        .getEncodedQuery()
        );
    }
    /**
     * Exchanges a refresh token using the refresh_token grant; appendQueryParameter
     * percent-encodes the extras again, so an already encoded model such as Pixel+3 is sent as
     * Pixel%2B3.
     */
    public String refreshToken(String refresh_token, String client_id, String client_secret) {
        return HttpRequester.request(
                "https://auth.login-service.example/rest/oauth2app/token",
                new Uri.Builder()
                        .appendQueryParameter("refresh_token", refresh_token)
                        .appendQueryParameter("client_id", client_id)
                        .appendQueryParameter("client_secret", client_secret)
                        .appendQueryParameter("grant_type", "refresh_token")
                        .appendQueryParameter("extras", buildDeviceInfo())
                        .build()
                        .getEncodedQuery()
        );
    }

    /**
     * Revokes both tokens with by=session and the same device extras.
     */
    public String revokeToken(String access_token,String refresh_token) {
        return HttpRequester.request(
                "https://auth.login-service.example/rest/oauth2app/revoke",
                new Uri.Builder()
                        .appendQueryParameter("access_token", access_token)
                        .appendQueryParameter("refresh_token", refresh_token)
                        .appendQueryParameter("by", "session")
                        .appendQueryParameter("extras", buildDeviceInfo())
                        .build()
                        .getEncodedQuery()
        );
    }
}
