/*
 * Loads either the new or the top clip playlist, chosen by playlistType before start, and hands
 * the post's youtube list to the listener. A non-ok status yields an empty list, and unreadable
 * replies yield a failure.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutubePlaylist;

import java.util.ArrayList;

public class YoutubePlaylistLoader extends ModelMaster {

    public enum PlaylistType {NEW, TOP}

    ;

    /**
     * NEW unless setPlaylistType changes it. getURL reads it when start runs, so later changes
     * affect only the next request.
     */
    PlaylistType playlistType = PlaylistType.NEW;

    @Override
    protected String getURL() {
        return playlistType == PlaylistType.NEW ? ApiModel.getYoutube_playlist_new() : ApiModel.getYoutube_playlist_top();
    }


    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            ClipYoutubePlaylist youtubePlaylist = gson.fromJson(response,
                    ClipYoutubePlaylist.class);
            try {
                if (youtubePlaylist.getStatus().equals("ok")) {
                    // A null post makes this call throw, which the inner catch reports as a
                    // failure.
                    super.onLoadDataSuccess(youtubePlaylist.getPost().getYoutube());
                }
                else {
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

    public PlaylistType getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistType(PlaylistType playlistType) {
        this.playlistType = playlistType;
    }


    /**
     * Gives -1 for null or non-numeric text as well as for the text "-1" itself.
     */
    public int isInt(String input) {
        int out = -1;
        try {
            out = Integer.parseInt(input);
        } catch (Exception e) {

        }
        return out;
    }



}
