/*
 * Sends a GET to a caller-supplied URL and turns the returned status code into success or failure,
 * passing the server's message either way. setUrl must be called before start, since the URL
 * starts empty.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist.CreateMusicPlaylist;

public class CreateMusicPlaylistLoader extends ModelMaster {

    String url = "";


    @Override
    protected String getURL() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            CreateMusicPlaylist createMusicPlaylist = gson.fromJson(response,
                    CreateMusicPlaylist.class);
            try {
                // Only code 200 counts as success, and the listener receives the message string,
                // not the parsed object.
                if (createMusicPlaylist.getMystuff_status_code() == 200) {
                    super.onLoadDataSuccess(createMusicPlaylist.getMsg());
                }
                else{
                    super.onLoadDataFailed(createMusicPlaylist.getMsg());
                }
            } catch (Exception e) {
                // Reached when parsing yields null, because the status call then throws.
                super.onLoadDataFailed("Connection failed.");
            }
        } catch (Exception e) {
            LOG.e("", "", e);
            super.onLoadDataFailed("Connection failed.");
        }
    }



}
