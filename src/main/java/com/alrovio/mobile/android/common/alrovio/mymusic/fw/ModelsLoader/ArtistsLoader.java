/*
 * Fetches one page of artists and reports its posts to the listener. The page requested is
 * whatever setPage set before start, and an ok response also records how many pages exist.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.Artists;

import java.util.ArrayList;

public class ArtistsLoader extends ModelMaster {

    private int page = 1;
    /**
     * Stays 1 until an ok response arrives, so read it after a success callback.
     */
    private int totalPage = 1;

    @Override
    protected String getURL() {
        return ApiModel.getArtists(page);
    }


    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            Artists artists = gson.fromJson(response,
                    Artists.class);
            // A null status or a null parsed object throws here and becomes a failure. An
            // exception from the listener's success callback also lands here, so the listener then
            // gets a failure call as well.
            try {
                if (artists.getStatus().equals("ok")) {
                    totalPage = artists.getPages();
                    super.onLoadDataSuccess(artists.getPosts());
                }
                else {
                    super.onLoadDataSuccess(new ArrayList<Artists>());
                }
            } catch (Exception e) {
                super.onLoadDataFailed("Connection failed.");
            }
        } catch (Exception e) {
            LOG.e("", "", e);
            super.onLoadDataFailed("Connection failed.");
        }
    }


    public void setPage(int page) {
        this.page = page;
    }


    public int getTotalPage() {
        return totalPage;
    }
}
