/*
 * Resolves a profile URL to a redirect link built from the numeric user id. setURL keeps the given
 * URL and derives a request URL on the graph host, and the id from the response is appended to a
 * fixed redirect prefix.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.FacebookGraphUser;

public class GetFacebookUserIdLoader extends ModelMaster {

    public String fbURL;

    public String originalURL;

    @Override
    protected String getURL() {
        return fbURL;
    }

    public void setURL(String url) {
        this.fbURL = url;
        this.originalURL = url;
        // Only the www host is rewritten, so a URL with another host is requested unchanged.
        this.fbURL = fbURL.replace("www.facebook.com", "graph.facebook.com");
    }

    @Override
    protected void onLoadDataSuccess(Object string) {
        try {
            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();
            FacebookGraphUser facebookUser = gson.fromJson(response, FacebookGraphUser.class);
            try {
                super.onLoadDataSuccess("https://www.facebook.com/fbrdr/274/" + facebookUser.getId());
            } catch (Exception e) {
                // A null parsed user lands here, and the listener still gets a success, carrying
                // the URL it passed in.
                super.onLoadDataSuccess(originalURL);
            }
        } catch (Exception e) {
            LOG.e("", "", e);
            super.onLoadDataFailed(originalURL);
        }


    }


}
