/*
 * Fetches a music playlist from a caller-set URL and delivers the items of its contents. When the
 * status code is neither 200 nor 204, the server message is passed on as a failure.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist.MusicPlaylist;

public class MusicPlaylistLoader extends ModelMaster {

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

            // Rewrites a nested empty item array into a plain one before parsing, so an item value
            // of [[]] reaches Gson as [].
            String response = string.toString().replace("\"item\":[[]]", "\"item\":[]");
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            MusicPlaylist musicPlaylist = gson.fromJson(response,
                    MusicPlaylist.class);
            try {
                // 204 is accepted alongside 200; if the contents are missing, this call throws and
                // ends in a failure below.
                if (musicPlaylist.getMystuff_status_code() == 200 || musicPlaylist.getMystuff_status_code() == 204) {
                    super.onLoadDataSuccess(musicPlaylist.getContents().getItem());
                }
                else{
                    super.onLoadDataFailed(musicPlaylist.getMsg());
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
