package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.MyMusicListAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MyMusic;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.PopoverView;

import java.io.File;
import java.util.ArrayList;

/**
 * The paged song list of the my-music pages (playlist songs, recently played, favourites) on
 * page_mymusic: subclasses give the page's URL and the delete and clear calls.
 */
public abstract class CoreContentActivity extends HMusicCoreActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected AQuery aq;
    protected MusicApi mMusicApi;
    protected RelativeLayout rootView;
    protected PopoverView popoverItemListView;

    private ArrayList<MusicItem> items = new ArrayList<MusicItem>();
    private MyMusicListAdepter adt;
    private ListView listAlbum;
    private TextView txtSecTitle;
    private EditText edtTitle;
    private int page = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;

    public abstract String getPageTitle();

    public abstract String getApiContentReceive(int paging);

    public abstract void getApiContentDelete(String content_id);

    abstract void getApiDeleteButton();

    abstract void getApiClearButton(ArrayList<MusicItem> arrItem);

    protected boolean isEditTitle() {
        return false;
    }

    protected String getPlaylistId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mymusic);
        mMusicApi = new MusicApi(this);
        aq = new AQuery(this);

        rootView = (RelativeLayout) findViewById(R.id.rootLayout);
        txtSecTitle = (TextView) findViewById(R.id.txtSecTitle);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        aq.id(R.id.txtMainTitle).text(getPageTitle());
        aq.id(R.id.edtTitle).gone();
        aq.id(R.id.zoneDoneMenu).gone();
        for (int id : new int[]{R.id.imgPlayAll, R.id.btnEdit, R.id.btnDone, R.id.btnClear, R.id.btnDel}) {
            findViewById(id).setOnClickListener(this);
        }

        adt = new MyMusicListAdepter(this, items, BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
        listAlbum = (ListView) findViewById(R.id.listAlbum);
        listAlbum.setAdapter(adt);
        listAlbum.setOnItemClickListener(this);
        listAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The next page is asked for once the last row shows.
                if (!items.isEmpty() && first + visible >= total) loadPage(page + 1);
            }
        });

        adt.setOnClickThumbListener(new View.OnClickListener() {
            public void onClick(View v) {
                MusicItem item = items.get(((MyMusicListAdepter.ViewHolder) v.getTag()).position);
                QueueManagement.getInstance().musicPlayNow(CoreContentActivity.this, item);
            }
        });
        adt.setOnClickDeleteListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialog(((MyMusicListAdepter.ViewHolder) v.getTag()).position);
            }
        });
        adt.setOnClickMoreListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickItemListShowPopOver(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First page on every resume: subclasses read their extras after onCreate's super call.
        isLastPage = false;
        loadPage(0);
    }

    private void loadPage(final int p) {
        if (isLoading || (p > 0 && isLastPage)) return;
        isLoading = true;
        aq.id(R.id.txtLoading).visible();
        aq.ajax(getApiContentReceive(p), File.class, -1L, new AjaxCallback<File>() {
            public void callback(String url, File data, AjaxStatus status) {
                isLoading = false;
                aq.id(R.id.txtLoading).gone();
                if (data == null) {
                    isLastPage = true; // no more pages asked for after a failure
                    return;
                }
                try {
                    MyMusic myMusic = new ObjectMapper().readValue(data, MyMusic.class);
                    if (p == 0) items.clear();
                    items.addAll(myMusic.getItem());
                    page = p;
                    isLastPage = myMusic.getItem().size() < mMusicApi.pageLimit;
                    adt.notifyDataSetChanged();
                    txtSecTitle.setText(items.size() + " Songs");
                } catch (Exception e) {
                    LOG.e("", "CoreContentActivity load", e);
                }
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgPlayAll) {
            QueueManagement.getInstance().musicPlayAll(this, items);
        } else if (id == R.id.btnEdit || id == R.id.btnDone) {
            boolean edit = id == R.id.btnEdit;
            aq.id(R.id.zoneMainMenu).visibility(edit ? View.GONE : View.VISIBLE);
            aq.id(R.id.zoneDoneMenu).visibility(edit ? View.VISIBLE : View.GONE);
            if (isEditTitle()) {
                aq.id(R.id.txtMainTitle).visibility(edit ? View.GONE : View.VISIBLE);
                aq.id(R.id.edtTitle).visibility(edit ? View.VISIBLE : View.GONE);
                String title = edtTitle.getText().toString();
                // A changed, non-empty title is sent when editing ends.
                if (!edit && !title.isEmpty() && !title.equals(aq.id(R.id.txtMainTitle).getText().toString())) {
                    aq.id(R.id.txtMainTitle).text(title);
                    mMusicApi.playlistEditTitle(getPlaylistId(), title);
                }
            }
            adt.setEditMode(edit);
            adt.notifyDataSetChanged();
        } else if (id == R.id.btnClear) {
            confirm(getString(R.string.txt_clear), new Runnable() {
                public void run() {
                    getApiClearButton(new ArrayList<MusicItem>(items));
                    items.clear();
                    adt.notifyDataSetChanged();
                    txtSecTitle.setText(items.size() + " Songs");
                }
            });
        } else if (id == R.id.btnDel) {
            confirm("Delete", new Runnable() {
                public void run() {
                    getApiDeleteButton();
                    finish();
                }
            });
        }
    }

    private void showDeleteDialog(final int pos) {
        confirm("Delete", new Runnable() {
            public void run() {
                getApiContentDelete(items.get(pos).getContentID());
                items.remove(pos);
                adt.notifyDataSetChanged();
                txtSecTitle.setText(items.size() + " Songs");
            }
        });
    }

    private void confirm(String button, final Runnable action) {
        new AlertDialog.Builder(this).setTitle("Confirm " + button + "...")
                .setMessage("Are you sure you want " + button.toLowerCase() + "? ")
                .setNegativeButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setPositiveButton(R.string.button_cancel, null).create().show();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MusicItem item = items.get(position);
        if (!item.getStreamingConentId().equals("")) {
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("AlbumID", item.getAlbumID());
            intent.putExtra("ArtistName", item.getArtistName());
            intent.putExtra("ArtistID", item.getArtistID());
            intent.putExtra("ContentID", item.getContentID());
            startActivity(intent);
        }
    }

    public void onClickItemListShowPopOver(View v) {
        final MusicItem item = items.get(((MyMusicListAdepter.ViewHolder) v.getTag()).position);
        View view = getLayoutInflater().inflate(R.layout.popover_music_list, null);
        for (int id : new int[]{R.id.btnPlay, R.id.btnMp3Download, R.id.btnShare}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        view.findViewById(R.id.btnFavorite).setOnClickListener(new View.OnClickListener() {
            public void onClick(View b) {
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    item.setFavorite(!item.isFavorite());
                    mMusicApi.favoriteToggle(item.getContentID());
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });
        view.findViewById(R.id.btnAddPlaylist).setOnClickListener(new View.OnClickListener() {
            public void onClick(View b) {
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    Intent intent = new Intent(CoreContentActivity.this, Playlist_Selection.class);
                    intent.putExtra("content_id", item.getContentID());
                    startActivity(intent);
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });
        final Button btnSync = (Button) view.findViewById(R.id.btnOfflineDownload);
        btnSync.setOnClickListener(new View.OnClickListener() {
            public void onClick(View b) {
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    if (SyncOfflineManagment.getInstance().syncContentID.contains(item.getContentID())) {
                        SyncOfflineManagment.getInstance().removeMusic(CoreContentActivity.this, item.getContentID());
                    } else {
                        SyncOfflineManagment.getInstance().addSyncOfflineMusic(CoreContentActivity.this, item);
                    }
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });
        popoverItemListView = new PopoverView(this, view);
        int h = getResources().getInteger(R.integer.popover_item_h);
        popoverItemListView.setContentSizeForViewInPopover(new Point(getResources().getInteger(R.integer.popover_item_w), h * 3));
        popoverItemListView.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(v), 15, true);
    }
}
