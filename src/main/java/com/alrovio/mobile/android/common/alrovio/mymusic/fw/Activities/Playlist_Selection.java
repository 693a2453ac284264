/*
 * Lists the user's playlists and, when one is tapped, adds the content_id from the launching
 * intent to that playlist through MusicApi. The list is first filled from the AQuery cache of the
 * all-playlists URL. On each resume it is filled from that cache again and then from a network
 * request. Every source goes through loadData, which parses the JSON into PlaylistItem and
 * replaces the entries of the shared list behind the adapter. Both create buttons open
 * Playlist_CreateActivity, and coming back from it runs onResume, which fetches the list again.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.PlaylistAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.PlaylistEntry;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.PlaylistItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Playlist_Selection extends FragmentActivity implements AdapterView.OnItemClickListener  {

    protected AQuery aq;
    private MusicApi mMusicApi;

    private ListView mListView;
    private PlaylistAdepter mPlaylistAdepter;
    /**
     * Shared with the adapter: loadData clears and refills this same instance, so the adapter
     * keeps seeing it and only needs to be notified after changes.
     */
    private ArrayList<PlaylistEntry> mPlaylistEntryList = new ArrayList<PlaylistEntry>();

    /**
     * Stays null when the launching intent has no extras or no "content_id" key.
     */
    private String content_id;

    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playlist_selection);

        Bundle b = getIntent().getExtras();

        if (b != null)
        {
            if (b.containsKey("content_id"))
                content_id = b.getString("content_id");
        }

        aq = new AQuery(this);
        mMusicApi = new MusicApi(this);

        mPlaylistAdepter = new PlaylistAdepter(this, mPlaylistEntryList);
        mPlaylistAdepter.setDrak(false);

        mListView = (ListView)findViewById(R.id.listView);
        mListView.setAdapter(mPlaylistAdepter);
        mListView.setOnItemClickListener(this);


        // Shows cached playlists at once; if no file comes back, loadData returns without touching
        // the list.
        File file = aq.getCachedFile(mMusicApi.playlistAllPlaylist());
        loadData(file, null);



        findViewById(R.id.btnCLickCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCLickCreate(v);
            }
        });

        findViewById(R.id.txtCLickCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCLickCreate(v);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try {
            File file = aq.getCachedFile(mMusicApi.playlistAllPlaylist());
            loadData(file, null);


            // The network result is posted to mHandler and parsed by loadData together with its
            // status, so only this path can reach the invalidate step; a null file leaves the list
            // as it was.
            aq.ajax(mMusicApi.playlistAllPlaylist(),File.class, -1L, new AjaxCallback< File >() {

                @Override
                public void callback(String url,  final File data, final AjaxStatus status) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            loadData(data, status); }});


                }

            });
        }
        catch (Exception e)
        {
            LOG.e("", "onResume", e);
        }
    }



    public  void onCLickCreate(View v)
    {
        Intent intent = new Intent(this, Playlist_CreateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
    {
        // pos indexes mPlaylistEntryList directly because that list backs the adapter rows.
        mMusicApi.playlistAddContent(this, mPlaylistEntryList.get(pos).getId(), content_id);
    }



    private void loadData(File file, AjaxStatus status)
    {
        if (file != null)
        {
            ObjectMapper om = new ObjectMapper();
            try
            {
                PlaylistItem playlistItem = om.readValue(file, PlaylistItem.class);
                // An empty item list from the network triggers invalidate on its AjaxStatus;
                // cached loads pass a null status and skip this step.
                if (status != null && playlistItem.getItem().size()==0)
                    status.invalidate();

                mPlaylistEntryList.clear();
                mPlaylistEntryList.addAll(playlistItem.getItem());

                // The adapter is notified, through mHandler, only when at least one entry was
                // loaded.
                if (mPlaylistEntryList.size() > 0)
                {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mPlaylistAdepter.notifyDataSetChanged();
                        }
                    });
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

}
