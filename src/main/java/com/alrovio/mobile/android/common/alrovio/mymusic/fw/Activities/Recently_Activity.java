/*
 * Turns the shared content-list screen from CoreContentActivity into one backed by the recently*
 * calls of mMusicApi. It hides the clear and delete buttons and routes loading, single-item
 * deletion and clear-all to recentlyContent, recentlyDeleteContent and recentlyClearContent.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;
import android.view.View;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class Recently_Activity extends CoreContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window title uses txt_my_music, while getPageTitle returns txt_recent.
        this.setTitle(R.string.txt_my_music);
        // These lookups rely on super.onCreate having already set a layout that contains both
        // buttons.
        findViewById(R.id.btnClear).setVisibility(View.GONE);
        findViewById(R.id.btnDel).setVisibility(View.GONE);
    }

    public String getPageTitle(){
        return getString(R.string.txt_recent);
    }

    @Override
    public String getApiContentReceive(int start) {
        // start is passed through unchanged as the paging position for the list request.
        return mMusicApi.recentlyContent( start);
    }

    @Override
    public void getApiContentDelete(String id) {
        mMusicApi.recentlyDeleteContent(id);
    }

    @Override
    void getApiDeleteButton() {

    }

    @Override
    void getApiClearButton(ArrayList<MusicItem> musicItems) {
        mMusicApi.recentlyClearContent(musicItems);
    }
}
