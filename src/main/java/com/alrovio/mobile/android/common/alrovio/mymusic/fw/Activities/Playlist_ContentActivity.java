package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

/**
 * Playlist detail screen. Each base-class API hook is bound to the playlist id taken from the
 * intent.
 */
public class Playlist_ContentActivity extends CoreContentActivity {

    private String playlist_id;
    private String playlist_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null) {

            if (b.containsKey("playlist_name")) {
                // The name fills both the title view and the edit field; the edit field is used
                // because isEditTitle returns true.
                playlist_name = b.getString("playlist_name");
                aq.id(R.id.txtMainTitle).text(playlist_name);
                aq.id(R.id.edtTitle).text(playlist_name);
            }

            // Without this extra, playlist_id stays null and every API call receives null.
            if (b.containsKey("playlist_id")) {
                playlist_id = b.getString("playlist_id");
            }

        }

        aq.id(R.id.imgMain).image(R.drawable.wrapper_mymusic_icon_small_playlist);

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.txt_playlist);
    }

    @Override
    public String getApiContentReceive(int paging) {
        // paging is passed through unchanged; the base class decides which page to ask for.
        return mMusicApi.playlistAllContent(playlist_id, paging);
    }

    @Override
    public void getApiContentDelete(String content_id) {
        mMusicApi.playlistDeleteContent(playlist_id, content_id);
    }

    @Override
    void getApiDeleteButton() {
        mMusicApi.playlistDeletePlaylist(playlist_id);
    }

    @Override
    void getApiClearButton(ArrayList<MusicItem> arrItem) {
        mMusicApi.playlistClearContent(playlist_id, arrItem);
    }


    @Override
    protected boolean isEditTitle() {
        return true;
    }

    @Override
    protected String getPlaylistId() {
        return playlist_id;
    }

}
