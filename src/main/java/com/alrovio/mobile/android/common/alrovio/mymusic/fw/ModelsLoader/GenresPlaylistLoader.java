/*
 * Loads the playlist for one genre, whose id is set with setGenre_id before start and appended to
 * the request. Ok responses yield the posts, and any other status yields an empty list.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.GenrePlaylist;

import java.util.ArrayList;

public class GenresPlaylistLoader extends ModelMaster {

    String genre_id = "";


    /**
     * Callers choose the key, so several instances can share one listener and be told apart by the
     * key passed back with each result.
     */
    public GenresPlaylistLoader(String key) {
        super(key);
    }

    @Override
    protected String getURL() {
        return ApiModel.getYoutube_genres_playlist(genre_id);
    }


    public void setGenre_id(String genre_id) {
        this.genre_id = genre_id;
    }

    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            GenrePlaylist youtubePlaylist = gson.fromJson(response,
                    GenrePlaylist.class);
            try {
                if (youtubePlaylist.getStatus().equals("ok")) {
                    super.onLoadDataSuccess(youtubePlaylist.getPosts());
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

    /**
     * Returns the parsed value, or -1 when the input is null or not a decimal integer, so the
     * input "-1" and a failed parse give the same result.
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
