/*
 * Shows YouTube clip lists chosen by three radio buttons, and opens a player or a genre playlist
 * screen. Both list loaders are built in the constructor with this fragment as listener, so their
 * results land in onLoadDataSuccess or onLoadDataFailed, which tell requests apart by request
 * code. Top and New fill the shared list through the playlist loader, and Genre fills it through
 * the genres loader. Picking a genre row starts a separate loader whose result goes as JSON to
 * another activity. The adapterPlaylistType chosen at click time reaches the adapter only when a
 * list result arrives.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.ClipPlaylisrActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.GenresLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.GenresPlaylistLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ModelStatusListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.YoutubePlaylistLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.SugarRecordEntry.ClipMovies;

import java.util.ArrayList;
import java.util.List;

public class Chile_ClipPlaylist extends CoreFragment implements ModelStatusListener, View.OnClickListener,
        YoutubePlaylistAdapter.OnClickYoutubePlaylistListener {

    private static final String TAG = "RecyclerViewFragment";
    protected RecyclerView.LayoutManager mLayoutManager;
    protected YoutubePlaylistAdapter mAdapter;

    @InjectView(R.id.btnClipTop)
    RadioButton btnClipTop;
    @InjectView(R.id.btnClipNew)
    RadioButton btnClipNew;
    @InjectView(R.id.btnClipGenre)
    RadioButton btnClipGenre;


    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The one list the adapter shows; results replace its contents, and it is never reassigned.
     */
    ArrayList<ClipYoutube> youtubeArrayList;

    /**
     * Chosen in onClick and handed to the adapter in onLoadDataSuccess, so the row style changes
     * together with the data; it starts as PlayList for the first TOP load.
     */
    YoutubePlaylistAdapter.AdapterPlaylistType adapterPlaylistType;

    YoutubePlaylistLoader youtubePlaylistLoader;
    GenresLoader genresLoader;

    public Chile_ClipPlaylist() {
        youtubeArrayList = new ArrayList<>();

        adapterPlaylistType = YoutubePlaylistAdapter.AdapterPlaylistType.PlayList;

        youtubePlaylistLoader = new YoutubePlaylistLoader();
        // Set once here, so both loaders report to this fragment for its whole life.
        youtubePlaylistLoader.setModelStatusListener(this);
        genresLoader = new GenresLoader();
        genresLoader.setModelStatusListener(this);
    }

    public static Chile_ClipPlaylist newInstance() {
        Chile_ClipPlaylist fragment = new Chile_ClipPlaylist();
        fragment.setData("Clip");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu below to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(100);
        menu.removeItem(1000);

        // A borderless image button used as the action view of the menu item added at the end; its
        // own click listener opens the player directly.
        ImageButton imageView = new ImageButton(getActivity());
        imageView.setImageResource(com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.header_bt_newplayer);
        imageView.setBackgroundResource(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(8, 0, 8, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoviePlayerFrameActivty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Added with id 10000, order 999 and the title playMovieNew, which onOptionsItemSelected
        // matches.
        menu.add(0, 10000, 999, "playMovieNew").setActionView(imageView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Matched by title rather than by id; this path opens the same player screen as the action
        // view's listener, and the item is still passed on to the superclass.
        if (item.getTitle().equals("playMovieNew")) {
            Intent intent = new Intent(getActivity(), MoviePlayerFrameActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so layout parameters on the root
        // element take effect.
        View rootView = inflater.inflate(R.layout.child_clip_playlist, container, false);
        // Must precede the uses below, since the buttons and recyclerView are only set by
        // injection.
        ButterKnife.inject(this, rootView);
        rootView.setTag(TAG);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new YoutubePlaylistAdapter(youtubeArrayList, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(0);

        btnClipTop.setOnClickListener(this);
        btnClipNew.setOnClickListener(this);
        btnClipGenre.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load is the top list with the default PlayList row style; no radio button
        // state is changed here.
        showLoading();
        youtubePlaylistLoader.setPlaylistType(YoutubePlaylistLoader.PlaylistType.TOP);
        youtubePlaylistLoader.start();


    }

    @Override
    public void onLoadDataSuccess(String RequestCode, Object data) {


        // Genre playlist codes have the form GenresPlaylistLoader:<title>, so the title is
        // recovered by removing the prefix: a genre titled Rock gives GenresPlaylistLoader:Rock
        // and then Rock.
        if (RequestCode.contains("GenresPlaylistLoader")) {
            String _title = RequestCode.replace("GenresPlaylistLoader:", "");
            ArrayList<ClipYoutube> genrePlaylist = (ArrayList<ClipYoutube>) data;
            if (genrePlaylist.size() > 0) {
                Gson gson = new Gson();
                // The whole result list goes to ClipPlaylisrActivity as one JSON string extra,
                // with the genre title beside it.
                String json = gson.toJson(data);
                Intent intent = new Intent(getActivity(), ClipPlaylisrActivity.class);
                intent.putExtra("GenresPlaylist", json);
                intent.putExtra("title", _title);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "Data not dound", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Reads every stored ClipMovies row only to log its id and title; the list shown is
            // not affected.
            List<ClipMovies> clipMovies = SugarRecord.listAll(ClipMovies.class);
            for (int i = 0; i < clipMovies.size(); i++) {
                LOG.d("Sugar", "ClipMovies id : " + clipMovies.get(i).getVdo_id() + ", title : " + clipMovies.get(i).getTitle());
            }

            // Results of the playlist and genres loaders replace the list rather than extend it.
            youtubeArrayList.clear();
            youtubeArrayList.addAll((ArrayList<ClipYoutube>) data);
            mAdapter.setPlaylistType(adapterPlaylistType);
            mAdapter.notifyDataSetChanged();
        }

        dismissLoadingg();
    }


    @Override
    public void onLoadDataFailed(String RequestCode, String msg) {



        // A genre request code carries a ":title" suffix, so it is matched as in onLoadDataSuccess;
        // only the other loaders' failures clear the main list.
        if(!RequestCode.contains("GenresPlaylistLoader")) {
            youtubeArrayList.clear();
            mAdapter.notifyDataSetChanged();
        }
        dismissLoadingg();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);

    }


    @Override
    public void onClick(View view) {
        if (view == btnClipNew) {
            adapterPlaylistType = YoutubePlaylistAdapter.AdapterPlaylistType.PlayList;
            showLoading();
            // New clears the list at once, while Top keeps the old rows on screen until its result
            // replaces them.
            youtubeArrayList.clear();
            mAdapter.notifyDataSetChanged();
            youtubePlaylistLoader.setPlaylistType(YoutubePlaylistLoader.PlaylistType.NEW);
            youtubePlaylistLoader.start();
        } else if (view == btnClipTop) {
            adapterPlaylistType = YoutubePlaylistAdapter.AdapterPlaylistType.PlayList;
            showLoading();
            youtubePlaylistLoader.setPlaylistType(YoutubePlaylistLoader.PlaylistType.TOP);
            youtubePlaylistLoader.start();
        } else if (view == btnClipGenre) {
            // Genre rows come from a different loader; the Genres style is applied when that
            // loader's result arrives.
            adapterPlaylistType = YoutubePlaylistAdapter.AdapterPlaylistType.Genres;
            showLoading();
            genresLoader.start();
        }
    }


    @Override
    public void onClickYoutubeItem(String id, String thumb) {
        Gson gson = new Gson();
        // The full current list is sent along, so the player gets the whole playlist as well as
        // the chosen clip's id and thumbnail.
        String json = gson.toJson(youtubeArrayList);

        Intent intent = new Intent(getActivity(), MoviePlayerFrameActivty.class);
        intent.putExtra("thumb", thumb);
        intent.putExtra("id", id);
        intent.putExtra("YoutubePlaylist", json);
        startActivity(intent);
    }

    @Override
    public void onClickGenreItem(String id, String title) {
        showLoading();
        // A new loader for each genre click; its request code carries the title, so
        // onLoadDataSuccess can route the result and label the next screen.
        GenresPlaylistLoader genresPlaylistLoader = new GenresPlaylistLoader("GenresPlaylistLoader:" + title);
        genresPlaylistLoader.setModelStatusListener(this);
        genresPlaylistLoader.setGenre_id(id);
        genresPlaylistLoader.start();
    }

    public void setData(String text) {
        // Stores the text in the inherited title field; newInstance passes Clip.
        title = text;
    }
}
