/*
 * Loads the genre list from the fixed genres endpoint and hands its posts to the listener, or an
 * empty list when the server status is not ok.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipGenres;

import java.util.ArrayList;

public class GenresLoader extends ModelMaster {


    @Override
    protected String getURL() {
        return ApiModel.getYoutube_genres();
    }


    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            ClipGenres clipGenres = gson.fromJson(response,
                    ClipGenres.class);
            try {
                if (clipGenres.getStatus().equals("ok")) {
                    super.onLoadDataSuccess(clipGenres.getPosts());
                }
                else {
                    // A non-ok status is reported as success with no genres, so the listener
                    // cannot tell it apart from an empty catalog.
                    super.onLoadDataSuccess(new ArrayList<>());
                }
            } catch (Exception e) {
                super.onLoadDataFailed("Connection failed.");
            }
        } catch (Exception e) {
            LOG.e("", "", e);
            super.onLoadDataFailed("Connection failed.");
        }
    }



}
