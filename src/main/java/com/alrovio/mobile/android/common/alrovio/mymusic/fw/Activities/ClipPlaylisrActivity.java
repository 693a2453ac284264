package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

/**
 * The clips of one genre (extras "GenresPlaylist" as JSON and "title"); a clip opens the player
 * with the whole list.
 */
public class ClipPlaylisrActivity extends Activity implements YoutubePlaylistAdapter.OnClickYoutubePlaylistListener {

    private String playlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_playlist);
        playlist = getIntent().getStringExtra("GenresPlaylist");
        setTitle(getIntent().getStringExtra("title"));
        ArrayList<ClipYoutube> list = new Gson().fromJson(playlist, new TypeToken<ArrayList<ClipYoutube>>() {
        }.getType());
        YoutubePlaylistAdapter adapter = new YoutubePlaylistAdapter(list == null ? new ArrayList<ClipYoutube>() : list, this);
        adapter.setPlaylistType(YoutubePlaylistAdapter.AdapterPlaylistType.PlayList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClickYoutubeItem(String id, String thumb) {
        Intent intent = new Intent(this, MoviePlayerFrameActivty.class);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("YoutubePlaylist", playlist);
        startActivity(intent);
    }

    @Override
    public void onClickGenreItem(String id, String title) {
    }
}
