/*
 * Lists the user's playlists and opens either a playlist or the create screen. onCreate builds a
 * PlaylistAdepter over mPlaylistEntryList, onCreateView binds it to the ListView, and each
 * onResume starts MusicPlaylistLoader with the all-playlists URL and this fragment as listener.
 * The loader reports back through onLoadDataSuccess, which refills the same list and notifies the
 * adapter, or through onLoadDataFailed; both end the loading started in onResume. Item taps index
 * into that list, so it must stay in step with what the adapter holds.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_ContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_CreateActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.PlaylistAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ModelStatusListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.MusicPlaylistLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.PlaylistEntry;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class Chile_MusicPlaylist extends CoreFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ModelStatusListener {

	protected AQuery aq;
	private MusicApi mMusicApi;

	private Button btnAddPlaylist;
	private ListView mListView;
	private PlaylistAdepter mPlaylistAdepter;


	/**
	 * One loader per fragment, reused on every onResume with its URL and listener set again before
	 * each start.
	 */
	MusicPlaylistLoader musicPlaylistLoader = new MusicPlaylistLoader();

	/**
	 * The adapter is built on this instance, so it must be refilled in place, never replaced by a
	 * new list.
	 */
	private ArrayList<PlaylistEntry> mPlaylistEntryList = new ArrayList<>();

	private Handler mHandler = new Handler();


	public static Chile_MusicPlaylist newInstance(String title) {
		Chile_MusicPlaylist chileMusicPlaylist = new Chile_MusicPlaylist();
		chileMusicPlaylist.setData(title);
		return chileMusicPlaylist;
	}

	public static Chile_MusicPlaylist newInstance() {
		Chile_MusicPlaylist chileMusicPlaylist = new Chile_MusicPlaylist();
		chileMusicPlaylist.setData("Playlists");
		return chileMusicPlaylist;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setRetainInstance(true);
		} catch (Exception e) {
		}

		aq = new AQuery(getActivity());
		mMusicApi = new MusicApi(getActivity());

		// Built once here over the shared list; onCreateView attaches it to each new ListView.
		mPlaylistAdepter = new PlaylistAdepter(getActivity(), mPlaylistEntryList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.child_playlist, null);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setAdapter(mPlaylistAdepter);
		mListView.setOnItemClickListener(this);

		btnAddPlaylist = (Button) view.findViewById(R.id.btnAddPlaylist);
		btnAddPlaylist.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();


		// Loading here rather than in onActivityCreated refreshes the list whenever the user
		// returns, for example after creating a playlist in Playlist_CreateActivity.
		showLoading();
		musicPlaylistLoader.setUrl(mMusicApi.playlistAllPlaylist());
		musicPlaylistLoader.setModelStatusListener(this);
		musicPlaylistLoader.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		// Only the add button is registered with this listener, so other views do nothing here.
		if(view == btnAddPlaylist)
		{
			startActivity(new Intent(getActivity(), Playlist_CreateActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position is used as an index into the same list the adapter was built over: position 2
		// opens the third entry.
		PlaylistEntry playlistEntry = mPlaylistEntryList.get(position);
		Intent intent = new Intent(getActivity(), Playlist_ContentActivity.class);
		// The content screen receives the playlist's id and name under these two keys.
		intent.putExtra("playlist_id",playlistEntry.getId());
		intent.putExtra("playlist_name",playlistEntry.getName());
		startActivity(intent);
	}

	public void setData(String data)
	{
		this.title = data;
	}

	@Override
	public void onLoadDataSuccess(String key, Object data) {
		// Clear then addAll swaps the contents while keeping the instance the adapter holds; data
		// is cast to a raw ArrayList, so the loader must deliver one.
		mPlaylistEntryList.clear();
		mPlaylistEntryList.addAll((ArrayList)data);
		mPlaylistAdepter.notifyDataSetChanged();

		dismissLoadingg();
	}

	@Override
	public void onLoadDataFailed(String key, String msg) {
		// After a failure the previous entries stay on screen; only the loading state ends.
		dismissLoadingg();
	}
}
