package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.AlbumAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.AlbumRelatedAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.TempMusicItemsManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.Albums;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicModel;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.PopoverView;

import java.io.File;
import java.util.ArrayList;

/**
 * An album's tracks (extras AlbumID, ArtistName, ArtistID, ContentID: the track to highlight) and
 * the artist's other albums. A track plays when tapped; "more" opens the track popover.
 */
public class AlbumActivity extends FragmentActivity {

	private final ArrayList<MusicItem> arrItem = new ArrayList<>();
	private final ArrayList<Albums> arrAlbums = new ArrayList<>();
	private AlbumAdepter albumAdepter;
	private AlbumRelatedAdepter relatedAdepter;
	private MusicApi mMusicApi;
	private AQuery aq;
	private RelativeLayout rootView;
	private PopoverView popover;
	private String albumID, artistID, artistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		mMusicApi = new MusicApi(this);
		aq = new AQuery(this);
		albumID = getIntent().getStringExtra("AlbumID");
		artistID = getIntent().getStringExtra("ArtistID");
		artistName = getIntent().getStringExtra("ArtistName");
		rootView = (RelativeLayout) findViewById(R.id.rootLayout);

		albumAdepter = new AlbumAdepter(this, arrItem, aq);
		albumAdepter.setSelectedContentID(getIntent().getStringExtra("ContentID"));
		albumAdepter.setOnClickMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopover(v, ((AlbumAdepter.ViewHolder) v.getTag()).position);
			}
		});
		ListView listAlbum = (ListView) findViewById(R.id.listAlbum);
		listAlbum.setAdapter(albumAdepter);
		listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QueueManagement.getInstance().musicPlayNow(AlbumActivity.this, arrItem.get(position));
			}
		});

		relatedAdepter = new AlbumRelatedAdepter(this, arrAlbums, BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
		ListView listRelated = (ListView) findViewById(R.id.btnRelatedalbum);
		listRelated.setAdapter(relatedAdepter);
		listRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumActivity.this, AlbumActivity.class);
				intent.putExtra("AlbumID", arrAlbums.get(position).getId());
				intent.putExtra("ArtistName", artistName);
				intent.putExtra("ArtistID", artistID);
				startActivity(intent);
			}
		});
		loadAlbum();
	}

	/** The album's tracks, then the artist's albums (the artist from the extra, else from the album). */
	private void loadAlbum() {
		aq.ajax(mMusicApi.getContentSong(albumID), File.class, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File data, AjaxStatus status) {
				if (data == null) {
					return;
				}
				try {
					ObjectMapper om = new ObjectMapper();
					JsonNode album = om.readTree(data);
					MusicModel model = om.treeToValue(album, MusicModel.class);
					if (model.getContent() != null) {
						arrItem.addAll(model.getContent());
					}
					albumAdepter.notifyDataSetChanged();
					setTitle(album.path("title").asText());
					((TextView) findViewById(R.id.txtTitle)).setText(album.path("title").asText());
					if (TextUtils.isEmpty(artistName)) {
						artistName = album.path("artist").asText();
					}
					((TextView) findViewById(R.id.txtDesc)).setText(artistName);
					relatedAdepter.setArtistName(artistName);
					if (TextUtils.isEmpty(artistID) || artistID.equals("null")) {
						artistID = album.path("artist_id").asText();
					}
					loadRelated();
				} catch (Exception e) {
					LOG.e("AlbumActivity", "album", e);
				}
			}
		});
	}

	private void loadRelated() {
		aq.ajax(mMusicApi.getContentSong(artistID), File.class, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File data, AjaxStatus status) {
				if (data == null) {
					return;
				}
				try {
					ObjectMapper om = new ObjectMapper();
					for (JsonNode albumNode : om.readTree(data).path("albums")) {
						Albums albums = om.treeToValue(albumNode, Albums.class);
						if (!albums.getId().equals(albumID)) {
							arrAlbums.add(albums);
						}
					}
					relatedAdepter.notifyDataSetChanged();
				} catch (Exception e) {
					LOG.e("AlbumActivity", "related", e);
				}
			}
		});
	}

	/** The track popover, with the shelf's actions. */
	private void showPopover(View v, final int position) {
		final MusicItem item = arrItem.get(position);
		View view = getLayoutInflater().inflate(R.layout.popover_music_list, null);
		view.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				popover.dissmissPopover(true);
				String[] option = {getString(R.string.txt_playnow), getString(R.string.txt_play_next), getString(R.string.txt_play_last)};
				new AlertDialog.Builder(AlbumActivity.this).setTitle(item.getName())
						.setItems(option, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									QueueManagement.getInstance().musicPlayNow(AlbumActivity.this, item);
								} else if (which == 1) {
									QueueManagement.getInstance().musicPlayNext(AlbumActivity.this, item);
								} else {
									QueueManagement.getInstance().musicPlayLast(AlbumActivity.this, item);
								}
							}
						}).show();
			}
		});
		view.findViewById(R.id.btnFavorite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				if (LinkParaHelper.getInstance().isLogon(true)) {
					item.setFavorite(!item.isFavorite());
					mMusicApi.favoriteToggle(item.getContentID());
					QueueManagement.getInstance().setFavorite(item.getContentID(), item.isFavorite());
					popover.dissmissPopover(true);
				}
			}
		});
		view.findViewById(R.id.btnMp3Download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				if (LinkParaHelper.getInstance().isLogon(true)) {
					popover.dissmissPopover(true);
					if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(item.getContentID())) {
						mMusicApi.getApiDownload(AlbumActivity.this, item.getContentID(), item.getName());
					} else {
						Intent intent = new Intent(AlbumActivity.this, WebInternal.class);
						intent.putExtra("url", mMusicApi.getPaymentURL(AlbumActivity.this, item.getContentID()));
						intent.putExtra("title", "Payment");
						startActivity(intent);
						TempMusicItemsManagment.getInstance().addTempMusicItems(item);
					}
				}
			}
		});
		view.findViewById(R.id.btnAddPlaylist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				if (LinkParaHelper.getInstance().isLogon(true)) {
					popover.dissmissPopover(true);
					Intent intent = new Intent(AlbumActivity.this, Playlist_Selection.class);
					intent.putExtra("content_id", item.getContentID());
					startActivity(intent);
				}
			}
		});
		view.findViewById(R.id.btnOfflineDownload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				if (LinkParaHelper.getInstance().isLogon(true)) {
					popover.dissmissPopover(true);
					if (SyncOfflineManagment.getInstance().syncContentID.contains(item.getContentID())) {
						SyncOfflineManagment.getInstance().removeMusic(AlbumActivity.this, item.getContentID());
					} else {
						SyncOfflineManagment.getInstance().addSyncOfflineMusic(AlbumActivity.this, item);
					}
				}
			}
		});
		view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				popover.dissmissPopover(true);
				Intent intent = new Intent(AlbumActivity.this, FacebookShareActivity.class);
				intent.putExtra("title", item.getName());
				intent.putExtra("desc", item.getArtistName());
				intent.putExtra("thumb", item.getThumbnailReal());
				intent.putExtra("content_id", item.getContentID());
				startActivity(intent);
			}
		});
		view.findViewById(R.id.btnRBT).setVisibility(View.GONE);
		view.findViewById(R.id.layout_RBT).setVisibility(View.GONE);
		popover = new PopoverView(this, view);
		int h = getResources().getInteger(R.integer.popover_item_h);
		popover.setContentSizeForViewInPopover(new Point(getResources().getInteger(R.integer.popover_item_w), h * 6));
		popover.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(v), 8, true);
	}
}
