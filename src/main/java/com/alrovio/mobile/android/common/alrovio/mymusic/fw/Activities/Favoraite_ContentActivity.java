package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;
import android.view.View;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

/**
 * The user's favourite songs on the shared content screen; a song is removed by toggling its
 * favourite off, and the Del button is hidden.
 */
public class Favoraite_ContentActivity extends CoreContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.txt_my_music);
        findViewById(R.id.btnDel).setVisibility(View.GONE);
        aq.id(R.id.imgMain).image(R.drawable.wrapper_mymusic_icon_small_favorite);
    }

    public String getPageTitle() {
        return getString(R.string.txt_favorite);
    }

    @Override
    public String getApiContentReceive(int page) {
        return mMusicApi.favoriteContent(page);
    }

    @Override
    public void getApiContentDelete(String content_id) {
        mMusicApi.favoriteToggle(content_id);
    }

    @Override
    void getApiDeleteButton() {
    }

    @Override
    void getApiClearButton(ArrayList<MusicItem> musicItems) {
        mMusicApi.favoriteClearContent(musicItems);
    }
}
