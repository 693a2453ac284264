/*
 * Shows and drives the full-screen music player for the shared playback queue. It reads status
 * from a bound music service and sends commands to that same service as started intents. onResume
 * binds the service, registers a broadcast receiver and refreshes favorites; onStop removes the
 * receiver and the binding. Playback state and position arrive through the OnMusicDataReceive
 * callbacks, from broadcasts and also once directly from the service when it binds, and they
 * update the buttons, seek bar and time text. User actions change the QueueManagement singleton,
 * notify the list adapter, save the queue and call MusicApi, while the header, footer and
 * thumbnail bars hide on timers and come back on interaction.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.lucasr.twowayview.TwoWayView;
import com.alrovio.framework.springboard.Util.ActivityHelper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.PlayerItemListAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.TempMusicItemsManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ChkFavorite;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.HMusicPlayerService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.media.AidlMusicService;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.media.util.TimeProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own click, seek-bar, long-click, broadcast-data and sensor listener, so onClick
 * branches by comparing the clicked view against the button fields.
 */
public class MusicPlayerActivity extends Activity implements View.OnClickListener,
        MusicPlayerReceiver.OnMusicDataReceive, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemLongClickListener, SensorEventListener {

    /**
     * Non-null from initService until releaseService; holding one is what keeps initService from
     * binding a second time.
     */
    private AdditionServiceConnection connection;
    /**
     * Remote interface set in onServiceConnected and cleared on disconnect; it is read only in
     * initDataFromService.
     */
    private AidlMusicService service;
    private TextView txtTitle, txtPosition;
    private TwoWayView mListView;
    private PlayerItemListAdapter adapter;
    private ImageView imageView;
    private SeekBar progressBar;
    /**
     * True while the user drags the seek bar, so position updates from the service do not move the
     * thumb under the finger.
     */
    private boolean isTrackingTouch;
    private ImageButton btnPause,btnPlay, btnNext, btnPrev, btnRepeat,
            btnShuffle, btnAddQueueToPlaylist, btnAddCurrentToPlaylist,
            btnClearQueue, btnFavorite,btnDownload,btnSyncoffline,btnShare,btnShowThumb;
    private LinearLayout layoutFooterBar,layoutHeaderBar,layoutThumbControl;
    private ProgressBar playerLoading;
    private MusicPlayerReceiver musicPlayerReceiver;
    private ServicesKey servicesKey;
    private MusicApi mMusicApi;
    private FilePathHelper filePathHelper;
    private AQuery aq;

    /**
     * Runs the hide timers and the deferred queue changes on the main thread, and lets
     * openControlBar cancel pending hides through removeCallbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Tracks whether the thumbnail strip is shown; closeThumbControl animates only when it is
     * true, and the animation end sets it false.
     */
    private boolean isShowThumbControl = true;
    /**
     * Posted 5 seconds after creation to slide the thumbnail strip away unless openControlBar
     * removes it first.
     */
    Runnable runnableHideThumbControl = new Runnable() {
        @Override
        public void run() {
            closeThumbControl();
        }
    };

    /**
     * Flipped by taps on the cover image and set by closeControl and openControlBar.
     */
    private boolean isShowMainControl = true;
    /**
     * Posted 8 seconds after creation, and 3 seconds after the thumb button closes the strip, to
     * slide the header and footer bars away.
     */
    Runnable runnableHideControl = new Runnable() {
        @Override
        public void run() {
            closeControl();
        }
    };

    /**
     * Last state string reported by the service; btnPlay checks it for "Stopped" to choose between
     * restarting the track and resuming it.
     */
    private String musicState = "Preparing";
    /**
     * Orientation bucket from onSensorChanged. It starts at PICTH_TOP, so a first reading in the
     * top bucket does not count as a change.
     */
    private int CUR_PICTH = 0;
    /**
     * Bucket values compared against CUR_PICTH; they are used as switch labels, so they must stay
     * compile-time constants.
     */
    static final int PICTH_TOP = 0, PICTH_LEFT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.music_player);

        servicesKey = new ServicesKey();

        aq = new AQuery(this);
        mMusicApi = new MusicApi(this);

        // Must run before the timers below and before onResume, because both touch the views and
        // the adapter it creates.
        initViewControls();

        // Both bars start visible and hide themselves unless an interaction calls openControlBar
        // first.
        mHandler.postDelayed(runnableHideThumbControl,5000);
        mHandler.postDelayed(runnableHideControl,8000);

    }

    /**
     * Refreshes everything that may have changed while another screen was on top, such as the
     * queue edited in QueueContentActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Starts an asynchronous favorites lookup for the whole queue; its result only updates the
        // MusicItem flags, not icons already drawn.
        checkFavorite();

        // Binds only when no connection is held, so a resume without a stop in between does not
        // bind again.
        initService();

        // An empty queue gets the placeholder title instead of a call to updatePlayerView, which
        // reads the current track.
        if(QueueManagement.getInstance().QueueTank.size() == 0){
            txtTitle.setText(R.string.queue_empty);
        }else{
            updatePlayerView();
        }

        adapter.notifyDataSetChanged();

        // A new receiver is made on each resume, because onStop unregisters the previous one. One
        // still registered (resumed without a stop) is unregistered first.
        try {
            if (musicPlayerReceiver != null)
                unregisterReceiver(musicPlayerReceiver);
        } catch (Exception e) {

        }
        musicPlayerReceiver = new MusicPlayerReceiver();
        musicPlayerReceiver.setOnMusicDataReceiveListener(this);

        // Only broadcasts carrying the service's action string reach the receiver, which calls
        // back into onMusicStateChanged and onMusicUpdatePosition.
        IntentFilter mFilter = new IntentFilter();
        try {
            mFilter.addAction(servicesKey.ACTION_MUSIC_SERVICE());
            registerReceiver(musicPlayerReceiver, mFilter);
        } catch (Exception e) {

        }

        // Shuffle and repeat flags live in QueueManagement and can be changed elsewhere, so their
        // icons are recomputed on each resume.
        initShuffleButtonView();
        initRepeatButtonView();

    }

    /**
     * Undoes what onResume set up; with the receiver nulled and the connection released, the next
     * onResume registers and binds fresh.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (musicPlayerReceiver != null)
                unregisterReceiver(musicPlayerReceiver);
            musicPlayerReceiver = null;
            // Runs inside the same try, so a failure while unregistering skips the unbind, and any
            // exception here is swallowed.
            releaseService();
        } catch (Exception e) {

        }
    }

    /**
     * Starts an item through the queue, or stops the service when given null; Next and Prev pass
     * whatever QueueManagement returns, so a null from them stops playback.
     */
    public void playMusic(MusicItem item) {

        if (item == null) {
            try {
                Intent serviceIntent = new Intent(servicesKey.ACTION_STOP());
                // setPackage limits the action intent to this app's own service.
                serviceIntent.setPackage(getPackageName());
                startService(serviceIntent);
            } catch (Exception ex) {

            }
        } else {

            // The queue singleton is handed the item; the view is then refreshed from the queue's
            // current track, not from the item argument.
            QueueManagement.getInstance().musicPlayNow(getApplicationContext(), item);

            updatePlayerView();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the title, cover, favorite, download and sync icons from
     * QueueManagement.CurrentQueueMusic(), then scrolls the strip to that track after a short
     * delay. It runs after track changes, deletions and the Ended state, so the download button's
     * listener is decided again each time.
     */
    private void updatePlayerView() {
        if (!QueueManagement.getInstance().isExists()) {
            SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
        } else {

            // The title reads "name - artist - album", for example "Song - Band - Record".
            txtTitle.setText(QueueManagement.getInstance().CurrentQueueMusic().getName() + " - "
                    + QueueManagement.getInstance().CurrentQueueMusic().getArtistName() + " - "
                    + QueueManagement.getInstance().CurrentQueueMusic().getAlbumName());

            // AQuery loads the thumbnail URL with memory and file caching turned on and a fade-in.
            aq.id(imageView).image(QueueManagement.getInstance().CurrentQueueMusic().getThumbnailReal(), true, true, 0, 0, null, AQuery.FADE_IN);

            if(QueueManagement.getInstance().CurrentQueueMusic().isFavorite()){
                btnFavorite.setImageResource(R.drawable.popup_menu_icon_favorite_active);
            }else btnFavorite.setImageResource(R.drawable.popup_menu_icon_favorite);

            LinkParaHelper mAppLinkPara = LinkParaHelper.getInstance();
            // Rebuilt on every update with the current sign-on id, so download paths follow the
            // logged-in account.
            filePathHelper = new FilePathHelper(getApplicationContext(),mAppLinkPara.getSSOID());

            // Each track starts with the activity's shared onClick for btnDownload.
            btnDownload.setOnClickListener(this);
            // Download icon precedence: an exclusive download on the matching operator over 3G
            // comes first, then bought items, and otherwise the button is hidden.
            if(QueueManagement.getInstance().CurrentQueueMusic().getIs_exclusive_dl() == 1 && TrueAppUtility.isTrueMoveOperator(this)
                    && TrueAppUtility.is3G(this)){
                btnDownload.setImageResource(R.drawable.popup_menu_icon_download);
            }else if(QueueManagement.getInstance().CurrentQueueMusic().getBought() != 0){

                // A bought item shows the button and picks one of three icons: already on disk, in
                // purchase history, or buy.
                btnDownload.setVisibility(View.VISIBLE);

                // Path of the non-temporary download for this content, found by content id and
                // name.
                File file = new File(filePathHelper.getFilePathDownload(QueueManagement.getInstance().CurrentQueueMusic().getContentID(),
                        QueueManagement.getInstance().CurrentQueueMusic().getName(),false));

                if (file.exists()) {

                    btnDownload.setImageResource(R.drawable.popup_menu_icon_download_active);

                    // When the file already exists, this listener replaces the activity's shared
                    // onClick for btnDownload, until the view is updated for another track.
                    btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LinkParaHelper.getInstance().isLogon(true)) {
                                String message = String.format(MusicPlayerActivity.this.getString(R.string.file_already), QueueManagement.getInstance().CurrentQueueMusic().getName(),
                                        filePathHelper.getFilePathDownload(QueueManagement.getInstance().CurrentQueueMusic().getContentID(), QueueManagement.getInstance().CurrentQueueMusic().getName(),false));
                                SuperToast.makeText(MusicPlayerActivity.this, message, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_blue).show();;
                            }
                        }
                    });

                } else if(PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(QueueManagement.getInstance().CurrentQueueMusic().getContentID())){
                    // Purchased but not on disk, so the shared onClick will start a download for
                    // it.
                    btnDownload.setImageResource(R.drawable.popup_menu_icon_download);
                }else{
                    // Not in purchase history, so the shared onClick opens the payment page.
                    btnDownload.setImageResource(R.drawable.popup_menu_icon_buy);
                }
            }else{
                btnDownload.setVisibility(View.GONE);
            }

            // The sync icon is active when the content id is in the offline sync list.
            if(SyncOfflineManagment.getInstance().syncContentID.contains(QueueManagement.getInstance().CurrentQueueMusic().getContentID())){
                btnSyncoffline.setImageResource(R.drawable.popup_menu_icon_syncoffine_active);
            }else{
                btnSyncoffline.setImageResource(R.drawable.popup_menu_icon_syncoffine);
            }

            // Deferred 200 ms on the handler, so the selection runs after the caller's
            // notifyDataSetChanged and the current code path have finished.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    int position = QueueManagement.getInstance().indexOfContentId(QueueManagement.getInstance().CurrentQueueMusic().getContentID());

                    // An id not found in the queue falls back to the first item rather than
                    // passing -1 to setSelection.
                    if(position == -1){
                        position = 0;
                    }

                    mListView.setSelection(position);
                }
            },200);

        }
    }

    /**
     * Looks up the views, wires the listeners and builds the adapter over the live QueueTank list,
     * so later changes to that list appear after notifyDataSetChanged.
     */
    private void initViewControls() {
        txtPosition = (TextView) findViewById(R.id.txtPosition);

        progressBar = (SeekBar) findViewById(R.id.seekBar);
        progressBar.setOnSeekBarChangeListener(this);

        playerLoading = (ProgressBar) findViewById(R.id.playerLoading);
        playerLoading.setVisibility(View.GONE);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btnQueueSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MusicPlayerActivity.this, QueueContentActivity.class));
            }
        });

        layoutThumbControl = (LinearLayout) findViewById(R.id.layoutThumbControl);
        layoutFooterBar = (LinearLayout) findViewById(R.id.layoutFooterBar);
        layoutHeaderBar = (LinearLayout) findViewById(R.id.layoutHeaderBar);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        mListView = (TwoWayView) findViewById(R.id.list);
        mListView.setItemMargin(10);
        mListView.setLongClickable(true);
        // Any scroll state change, starting or stopping, brings back the bars and cancels the hide
        // timers.
        mListView.setOnScrollListener(new TwoWayView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(TwoWayView view, int scrollState) {
                openControlBar();
            }

            @Override
            public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Plays the queue item at the tapped position; positions match QueueTank indexes because
        // the adapter is built over that same list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                playMusic(QueueManagement.getInstance().QueueTank.get(position));
            }
        });

        mListView.setOnItemLongClickListener(this);

        // img_def is decoded once here and handed to the adapter as the placeholder bitmap.
        adapter = new PlayerItemListAdapter(this, QueueManagement.getInstance().QueueTank, BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
        mListView.setAdapter(adapter);

        btnShowThumb = (ImageButton) findViewById(R.id.btnShowThumb);
        // Toggles the thumbnail strip. Closing also schedules the main bars to hide 3 seconds
        // later; opening first scrolls the strip to the current track.
        btnShowThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowThumbControl){
                    closeThumbControl();
                    btnShowThumb.setImageResource(R.drawable.player_bar_bt_up);
                    mHandler.postDelayed(runnableHideControl,3000);
                }else{
                    mListView.setSelection(QueueManagement.getInstance().indexOfCurrentQueue());
                    openThumbControl();
                    btnShowThumb.setImageResource(R.drawable.player_bar_bt_down);
                }

                // Flipped right away, although closeThumbControl also sets it false when its
                // animation ends.
                isShowThumbControl = !isShowThumbControl;
            }
        });

        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);

        btnPause = (ImageButton) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);

        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(this);

        btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
        btnShuffle.setOnClickListener(this);

        btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(this);

        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(this);

        btnAddCurrentToPlaylist = (ImageButton) findViewById(R.id.btnAddCurrentToPlaylist);
        btnAddCurrentToPlaylist.setOnClickListener(this);

        btnAddQueueToPlaylist = (ImageButton) findViewById(R.id.btnAddQueueToPlaylist);
        btnAddQueueToPlaylist.setOnClickListener(this);

        btnClearQueue = (ImageButton) findViewById(R.id.btnClearQueue);
        btnClearQueue.setOnClickListener(this);

        btnSyncoffline = (ImageButton) findViewById(R.id.btnSyncoffline);
        btnSyncoffline.setOnClickListener(this);

        btnDownload = (ImageButton) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(this);

        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

    }

    /**
     * Asks for confirmation, then empties the whole queue on the main thread: it resets progress,
     * tells the server, clears the list and current id, saves, shows the empty cover and stops the
     * service.
     */
    public void showClearDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Clear data...");
        builder.setMessage("Are you sure you want clear all data? ");
        // The clearing action sits on the negative button and Cancel on the positive one; swapping
        // them changes which dialog button clears the queue.
        builder.setNegativeButton("Clear all", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        txtPosition.setText("0:00 / 0:00");
                        progressBar.setProgress(0);

                        // Copied before QueueTank is cleared just below, so the server call still
                        // receives the items being removed.
                        ArrayList<MusicItem> clearedItems = new ArrayList<MusicItem>();
                        clearedItems.addAll(QueueManagement.getInstance().QueueTank);

                        mMusicApi.queueClearContent(clearedItems);

                        QueueManagement.getInstance().QueueTank.clear();
                        adapter.notifyDataSetChanged();
                        QueueManagement.getInstance().CurrentQueueId = "";

                        txtTitle.setText(R.string.queue_empty);

                        QueueManagement.getInstance().writeQueueToFile(MusicPlayerActivity.this);

                        imageView.setImageResource(R.drawable.wrapper_album_cover_thumb);

                        // Playback is stopped as the last step, with the same stop action that
                        // playMusic uses for null.
                        try {
                            Intent serviceIntent = new Intent(servicesKey.ACTION_STOP());
                            serviceIntent.setPackage(getPackageName());
                            startService(serviceIntent);
                        } catch (Exception ex) {

                        }

                    }
                });
            }
        });

        builder.setPositiveButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any click first restores the bars and cancels the hide timers, then branches on the clicked
     * view. Most actions show a queue-empty toast instead when QueueManagement.isExists() is
     * false.
     */
    @Override
    public void onClick(View view) {
        openControlBar();
        if (view == btnPlay) {
            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                // A stopped player is restarted through playMusic on the current track; a paused
                // or any other state is resumed with a RESUME intent.
                if(musicState.equals("Stopped")){
                    playMusic(QueueManagement.getInstance().CurrentQueueMusic());

                    mListView.setSelection(QueueManagement.getInstance().indexOfCurrentQueue());
                }else{
                    // Hiding Pause here is only a local change; onMusicStateChanged sets the final
                    // visibility when the service reports its state.
                    btnPause.setVisibility(View.GONE);

                    try {
                        Intent serviceIntent = new Intent(servicesKey.ACTION_RESUME());
                        serviceIntent.setPackage(getPackageName());
                        startService(serviceIntent);
                    } catch (Exception ex) {

                    }
                    mListView.setSelection(QueueManagement.getInstance().indexOfCurrentQueue());
                }

            }

        } else if (view == btnPause) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                // Play stays hidden until the service reports Paused or Stopped, and then
                // onMusicStateChanged shows it again.
                btnPlay.setVisibility(View.GONE);

                try {
                    Intent serviceIntent = new Intent(servicesKey.ACTION_PAUSE());
                    serviceIntent.setPackage(getPackageName());
                    startService(serviceIntent);
                } catch (Exception ex) {

                }
            }

        } else if (view == btnNext) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                // NextQueueMusic and PrevQueueMusic pick the item, and the result goes straight to
                // playMusic.
                playMusic(QueueManagement.getInstance().NextQueueMusic());
            }

        } else if (view == btnPrev) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                playMusic(QueueManagement.getInstance().PrevQueueMusic());

            }

        } else if (view == btnShuffle) {

            // The toggle state lives in QueueManagement; only the icon is redrawn here.
            QueueManagement.getInstance().ShuffleQueueToggle();

            initShuffleButtonView();

        } else if (view == btnRepeat) {

            // initRepeatButtonView maps ONE, ALL and any other mode to three separate icons.
            QueueManagement.getInstance().RepeatQueueToggle();

            initRepeatButtonView();

        } else if (view == btnAddQueueToPlaylist) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                // isLogon(true) gates the playlist action on being signed in.
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    // Builds a pipe-separated list of at most the first 10 content ids; a 12-item
                    // queue with ids a through l gives "a|b|c|d|e|f|g|h|i|j".
                    String content_id = "";
                    for (int i = 0; i < QueueManagement.getInstance().QueueTank.size(); i++) {
                        if (i == 10) {
                            break;
                        }
                        if (i != 0) {
                            content_id += "|";
                        }
                        content_id += QueueManagement.getInstance().QueueTank.get(i).getContentID();
                    }

                    Intent intent = new Intent(this, Playlist_Selection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content_id", content_id);
                    startActivity(intent);

                }
            }

        } else if (view == btnClearQueue) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {

                showClearDialog(this);

            }

        } else if (view == imageView) {

            // Only the flag is flipped; openControlBar at the top of onClick has already shown the
            // bars either way.
            isShowMainControl = !isShowMainControl;

        } else if (view == btnFavorite) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {

                if (LinkParaHelper.getInstance().isLogon(true)) {

                    // The icon and flag flip locally before the server call, so the screen does
                    // not wait for the network.
                    if(QueueManagement.getInstance().CurrentQueueMusic().isFavorite()){
                        btnFavorite.setImageResource(R.drawable.popup_menu_icon_favorite);
                        QueueManagement.getInstance().CurrentQueueMusic().setFavorite(false);
                    }else{
                        btnFavorite.setImageResource(R.drawable.popup_menu_icon_favorite_active);
                        QueueManagement.getInstance().CurrentQueueMusic().setFavorite(true);
                    }

                    // The server is asked to toggle rather than to set a value, so the local flag
                    // and the server stay matched only while both start from the same state.
                    mMusicApi.favoriteToggle(QueueManagement.getInstance().CurrentQueueMusic().getContentID());

                }
            }

        } else if (view == btnAddCurrentToPlaylist) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                if (LinkParaHelper.getInstance().isLogon(true)) {

                    Intent intent = new Intent(this, Playlist_Selection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content_id", QueueManagement.getInstance().CurrentQueueMusic().getContentID());
                    startActivity(intent);
                }
            }

        } else if (view == btnDownload) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                if (LinkParaHelper.getInstance().isLogon(true)) {


                    // Purchased content downloads right away; anything else opens the payment page
                    // in the internal web view.
                    if(PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(QueueManagement.getInstance().CurrentQueueMusic().getContentID())){
                        SuperToast.makeText(this, "Starting Download", R.drawable.background_green).show();;
                        // A separate MusicApi on the application context makes the download call.
                        MusicApi mMusicApi = new MusicApi(getApplicationContext());
                        mMusicApi.getApiDownload(this,QueueManagement.getInstance().CurrentQueueMusic().getContentID(),QueueManagement.getInstance().CurrentQueueMusic().getName());
                    }else{
                        Intent intent = new Intent(this, WebInternal.class);
                        intent.putExtra("url",mMusicApi.getPaymentURL(this,QueueManagement.getInstance().CurrentQueueMusic().getContentID()));
                        intent.putExtra("Title", "Payment");
                        startActivity(intent);

                        LOG.d("addTempMusicItems", "Content id : "+QueueManagement.getInstance().CurrentQueueMusic().getContentID());
                        // After the payment page is started, the item is kept in the temporary
                        // items list.
                        TempMusicItemsManagment.getInstance().addTempMusicItems(QueueManagement.getInstance().CurrentQueueMusic());

                    }

                }
            }

        } else if (view == btnSyncoffline) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                if (LinkParaHelper.getInstance().isLogon(true)) {

                    // Content already synced is removed from the offline sync list; otherwise it
                    // is added, and the icon turns active only when addSyncOfflineMusic returns
                    // true.
                    if(SyncOfflineManagment.getInstance().syncContentID.contains(QueueManagement.getInstance().CurrentQueueMusic().getContentID())){
                        SyncOfflineManagment.getInstance().removeMusic(this,QueueManagement.getInstance().CurrentQueueMusic().getContentID());
                    }else{
                        boolean isSync = SyncOfflineManagment.getInstance().addSyncOfflineMusic(this,QueueManagement.getInstance().CurrentQueueMusic());
                        if(isSync){
                            SuperToast.makeText(this,"Syncing...", R.drawable.background_green).show();
                            btnSyncoffline.setImageResource(R.drawable.popup_menu_icon_syncoffine_active);
                        }
                    }
                }
            }

        } else if (view == btnShare) {

            if (!QueueManagement.getInstance().isExists()) {
                SuperToast.makeText(this, com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.string.queue_empty,com.alrovio.mobile.android.common.alrovio.mymusic.fw.R.drawable.background_red).show();;
            } else {
                // The share dialog gets the current index and reads the item again only when an
                // option is picked.
                showShareDialog(this, QueueManagement.getInstance().indexOfCurrentQueue());
            }

        }
    }

    private void initShuffleButtonView(){

        // Reads isShuffle from the queue singleton; it is called on resume and after each toggle.
        if (QueueManagement.getInstance().isShuffle) {
            btnShuffle.setImageResource(R.drawable.player_bt_shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.player_bt_shuffle);
        }

    }

    private void initRepeatButtonView(){
        if (QueueManagement.getInstance().CurrentRepeatMode == QueueManagement.RepeatMode.ONE) {
            btnRepeat.setImageResource(R.drawable.player_bt_repeatone);
        } else if (QueueManagement.getInstance().CurrentRepeatMode == QueueManagement.RepeatMode.ALL) {
            btnRepeat.setImageResource(R.drawable.player_bt_repeat_active);
        } else {
            btnRepeat.setImageResource(R.drawable.player_bt_repeat);
        }
    }

    /**
     * Pushes the service's current title, state, position and duration through the callbacks the
     * broadcasts use, so the screen is right as soon as the binding exists instead of at the next
     * broadcast.
     */
    private void initDataFromService() {
        try {

            onMusicStateChanged(service.getTitle(), service.getDesc(), service.getCurrentState());
            onMusicUpdatePosition(service.getTitle(), service.getDesc(), service.getCurrentPosition(), service.getMusicDuration());

        } catch (RemoteException e) {
            // A RemoteException or other failure is only printed, leaving the views as they were.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binds to the music player service
    private void initService() {
        try {
            if (connection == null) {
                connection = new AdditionServiceConnection();
                Intent i = new Intent(getApplicationContext(), HMusicPlayerService.class);
                bindService(i, connection, Context.BIND_AUTO_CREATE);

            }
        } catch (Exception ex) {
            LOG.e("", "Error On initService", ex);
        }
    }

    /**
     * Called from onStop; afterwards the null connection lets the next initService bind again.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
    }

    /**
     * Binding callback that holds the remote interface while connected and syncs the screen once
     * on connect.
     */
    class AdditionServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // asInterface wraps the binder in the AIDL proxy used for the get calls.
            service = AidlMusicService.Stub.asInterface(boundService);
            initDataFromService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
    }

    /**
     * On release, the chosen progress is sent to the service as a SEEKTO action in the "seekto"
     * extra, in the same units as the duration set by onMusicUpdatePosition.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared first so the next position update may move the bar again.
        isTrackingTouch = false;

        Intent intent = new Intent(servicesKey.ACTION_SEEKTO());
        intent.setPackage(getPackageName());
        intent.putExtra("seekto", seekBar.getProgress());
        startService(intent);

    }

    @Override
    public void getDataReceive(Intent intent) {

    }

    /**
     * Maps the service's state string onto the play, pause and spinner views and remembers it for
     * btnPlay. Playing shows Pause; Paused or Stopped shows Play; Ended locks both buttons behind
     * the spinner and redraws the current track; any other string, such as the initial
     * "Preparing", shows a disabled Pause with the spinner.
     */
    @Override
    public void onMusicStateChanged(String title, String desc, String state) {

        musicState = state;

        // Both buttons are enabled first, and only the Ended and unknown branches disable them
        // again.
        btnPlay.setEnabled(true);
        btnPause.setEnabled(true);

        if (state.equals("Playing")) {
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            playerLoading.setVisibility(View.GONE);
        } else if (state.equals("Paused") || state.equals("Stopped")) {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            playerLoading.setVisibility(View.GONE);
        }else if (state.equals("Ended")){

            btnPlay.setEnabled(false);
            btnPause.setEnabled(false);
            playerLoading.setVisibility(View.VISIBLE);

            // Ended redraws the player from the queue, so it shows whichever track QueueManagement
            // now holds as current.
            updatePlayerView();

            adapter.notifyDataSetChanged();

        } else {
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);

            btnPlay.setEnabled(false);
            btnPause.setEnabled(false);

            playerLoading.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onMusicUpdatePosition(String title, String desc, int currentPosition, int duration) {

        // Formats "position / duration" from the two millisecond values, each converted by
        // TimeProgress.milliSecondsToTimer; for example 65000 and 200000 are turned into the two
        // timer strings.
        String time = String.format("%s / %s", TimeProgress.milliSecondsToTimer(currentPosition), TimeProgress.milliSecondsToTimer(duration));
        txtPosition.setText(time);

        // While the user drags, only the text updates. The max is set before the progress so the
        // new position is not clamped by an older, shorter max.
        if (!isTrackingTouch) {
            progressBar.setMax(duration);
            progressBar.setProgress(currentPosition);
        }
    }

    @Override
    public void onStreamingError(String message) {

    }

    /**
     * Asks to confirm deleting the long-pressed queue item; the deletion runs later on the main
     * thread, after the dialog's Delete button.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete? ");
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Records whether the removed item was the current track, which decides
                        // whether another track starts afterwards.
                        boolean isPlayNext = false;
                        String contentId = QueueManagement.getInstance().QueueTank.get(pos).getContentID();
                        // Deleting the current track clears the current id and stops playback
                        // before the removal.
                        if(QueueManagement.getInstance().CurrentQueueMusic().getContentID().equals(contentId)){
                            QueueManagement.getInstance().CurrentQueueId = "";

                            try {
                                Intent serviceIntent = new Intent(servicesKey.ACTION_STOP());
                                serviceIntent.setPackage(getPackageName());
                                startService(serviceIntent);
                            } catch (Exception ex) {

                            }

                            isPlayNext = true;
                        }

                        // Index taken before removal. After remove(pos) the same index names the
                        // item that followed, so deleting index 2 of [a,b,c,d] leaves index 2 on
                        // d.
                        int index = QueueManagement.getInstance().indexOfContentId(contentId);

                        // The server is told by content id, while the local list is changed by
                        // position.
                        mMusicApi.queueDeleteContent(contentId);

                        QueueManagement.getInstance().QueueTank.remove(pos);

                        adapter.notifyDataSetChanged();

                        QueueManagement.getInstance().writeQueueToFile(MusicPlayerActivity.this);

                        // Redraws from the queue after the current id was cleared and the list
                        // changed.
                        updatePlayerView();

                        txtPosition.setText("0:00 / 0:00");
                        progressBar.setProgress(0);

                        // An emptied queue gets the placeholder title and cover and another stop
                        // request.
                        if(QueueManagement.getInstance().QueueTank.size() == 0){
                            txtTitle.setText(R.string.queue_empty);

                            imageView.setImageResource(R.drawable.wrapper_album_cover_thumb);

                            try {
                                Intent serviceIntent = new Intent(servicesKey.ACTION_STOP());
                                serviceIntent.setPackage(getPackageName());
                                startService(serviceIntent);
                            } catch (Exception ex) {

                            }
                        }else if(isPlayNext){

                            // Removing the last item leaves index equal to the new size; with
                            // repeat ALL playback wraps to the first item, otherwise nothing more
                            // plays. For a 3-item queue, deleting current index 2 gives index 2
                            // against size 2.
                            if(index >= QueueManagement.getInstance().QueueTank.size()){
                                if(QueueManagement.getInstance().CurrentRepeatMode == QueueManagement.RepeatMode.ALL){
                                    index = 0;
                                }else return;
                            }

                            playMusic(QueueManagement.getInstance().QueueTank.get(index));
                        }

                    }
                });
            }
        });

        builder.setPositiveButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Returns false, reporting the long press to the list as not consumed.
        return false;
    }

    /**
     * Slides the thumbnail strip down over 250 ms, and hides it and updates the toggle icon only
     * when the animation ends.
     */
    private void closeThumbControl(){

        if(isShowThumbControl){

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_up_to_down);
            anim.setDuration(250);
            // setFillAfter holds the slid-out frame until the end listener clears the animation
            // and sets GONE, so the strip does not jump back in between.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutThumbControl.clearAnimation();
                    layoutThumbControl.setVisibility(View.GONE);

                    btnShowThumb.setImageResource(R.drawable.player_bar_bt_up);
                    // Once hidden, the strip is scrolled to the current track so that track is in
                    // view when the strip reopens.
                    mListView.setSelection(QueueManagement.getInstance().indexOfCurrentQueue());
                    isShowThumbControl = false;
                }
            });

            // Clearing any running animation first lets a new close start from a clean state.
            layoutThumbControl.clearAnimation();
            layoutThumbControl.startAnimation(anim);

        }

    }

    /**
     * Opening is instant with no animation; the caller updates isShowThumbControl.
     */
    private void openThumbControl() {
        layoutThumbControl.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the footer down and the header up at the same time, 250 ms each, and sets each to
     * GONE when its own animation ends.
     */
    private void closeControl(){
        // The flag drops at once, before the animations finish.
        isShowMainControl = false;

        Animation animDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_up_to_down);
        animDown.setDuration(250);
        animDown.setFillAfter(true);
        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutFooterBar.clearAnimation();
                layoutFooterBar.setVisibility(View.GONE);
                mListView.setSelection(QueueManagement.getInstance().indexOfCurrentQueue());
            }
        });

        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_down_to_up);
        animUp.setDuration(250);
        animUp.setFillAfter(true);
        animUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutHeaderBar.clearAnimation();
                layoutHeaderBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutFooterBar.clearAnimation();
        layoutFooterBar.startAnimation(animDown);

        layoutHeaderBar.clearAnimation();
        layoutHeaderBar.startAnimation(animUp);
    }

    /**
     * Shows the three bars at once through AQuery, resets the toggle icon and both flags, and
     * cancels both hide runnables. Nothing here reschedules them, so the bars stay until the thumb
     * button or a later timer hides them.
     */
    private void openControlBar(){
        mHandler.removeCallbacks(runnableHideControl);
        aq.id(layoutHeaderBar).visible();
        aq.id(layoutFooterBar).visible();
        aq.id(layoutThumbControl).visible();
        btnShowThumb.setImageResource(R.drawable.player_bar_bt_down);
        isShowThumbControl = true;
        isShowMainControl = true;
        mHandler.removeCallbacks(runnableHideThumbControl);
        mHandler.removeCallbacks(runnableHideControl);
    }

    /**
     * Offers Facebook and Twitter for the queue item at pos. The item is read from QueueTank only
     * when an option is picked, and any exception inside the handler is caught.
     */
    public void showShareDialog(Context context, final int pos) {
        String[] option = new String[]{
                "Facebook",
                "Twitter"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.select_dialog_item, option);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share to.");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    final MusicItem item = QueueManagement.getInstance().QueueTank.get(pos);

                    // The song page URL is built from the content id and is used both for the
                    // shortened link and as its fallback.
                    final String songURL = "http://hmusic.example/song/" + item.getContentID();

                    // which is the chosen option index: 0 for the first entry, 1 for the second.
                    switch (which) {
                        case 0: {
                            // Facebook sharing is handed to FacebookShareActivity with title,
                            // artist, thumbnail and content id extras.
                            Intent shareIntent = new Intent(MusicPlayerActivity.this, FacebookShareActivity.class);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.putExtra("title", item.getName());
                            shareIntent.putExtra("desc", item.getArtistName());
                            shareIntent.putExtra("thumb", item.getThumbnailReal());
                            shareIntent.putExtra("content_id", item.getContentID());
                            startActivity(shareIntent);
                        }
                        break;
                        case 1: {
                            // The long URL is sent to a URL-shortening service, and the reply body
                            // is taken as the short link.
                            aq.ajax("http://tinyurl.com/api-create.php?url=" + songURL, String.class, new AjaxCallback<String>(){
                                @Override
                                public void callback(String url, String urlOut, AjaxStatus status) {
                                    super.callback(url, urlOut, status);

                                    // A null or empty reply, such as from a failed request, falls
                                    // back to the full song URL.
                                    if(urlOut == null || urlOut.equals("")){
                                        urlOut = songURL;
                                    }

                                    final String shareContent = String.format(getString(R.string.twitter_sharemassage), item.getName(), item.getArtistName(), urlOut);

                                    // With the Twitter app installed, the text goes straight to
                                    // its post activity; otherwise a browser view of the site
                                    // opens with the text URL-encoded as the status.
                                    if(ActivityHelper.isPackageExists(MusicPlayerActivity.this,"com.twitter.android")){

                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareContent);
                                        shareIntent.setClassName("com.twitter.android",
                                                "com.twitter.android.PostActivity");

                                        startActivity(shareIntent);

                                    }else{
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(shareContent)));
                                        startActivity(i);
                                    }
                                }
                            });

                        }
                        break;
                    }
                } catch (Exception e) {
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sorts the third sensor value into two buckets and closes the player when the bucket moves
     * from PICTH_LEFT back to PICTH_TOP.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int newBucket = 0;
        float newPitch = event.values[2];

        // From -45 to 45 inclusive, the bucket is PICTH_TOP whatever values[1] holds, since both
        // inner branches choose it.
        if (newPitch <= 45 && newPitch >= -45){
            if(event.values[1] < 0){
                newBucket = PICTH_TOP;
            }else{
                if(event.values[1] >= 0){
                    newBucket = PICTH_TOP;
                }
            }
        }else if (newPitch < -45){
            // Beyond 45 in either direction the bucket is PICTH_LEFT; a NaN value matches no
            // branch and keeps 0, which is PICTH_TOP.
            newBucket = PICTH_LEFT;
        }else if (newPitch > 45){
            newBucket = PICTH_LEFT;
        }

        // Only a change acts: a reading of 60 sets LEFT, and a later reading of 10 switches back
        // to TOP and finishes the activity.
        if(CUR_PICTH != newBucket){

            CUR_PICTH = newBucket;

            switch (CUR_PICTH) {
                case PICTH_TOP:

                    finish();

                    break;
                case PICTH_LEFT:
                    break;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Sends the queue's content ids to the favorites checker and copies the returned flags back
     * onto the queue items. The request is asynchronous, so the flags change after onResume has
     * already drawn the screen.
     */
    protected void checkFavorite() {
        AQuery aQuery = new AQuery(this);

        MusicApi mMusicApi = new MusicApi(this);

        String contentID = "";

        // Ids are joined with "|" with no cap, unlike the 10-id limit used when adding the queue
        // to a playlist.
        for (int i = 0; i < QueueManagement.getInstance().QueueTank.size(); i++) {

            if (i != 0) {
                contentID += "|";
            }

            contentID += QueueManagement.getInstance().QueueTank.get(i).getContentID();
        }

        final String url = mMusicApi.favoriteChecker(contentID);

        // The response is fetched as a File and parsed with Jackson into ChkFavorite.
        aQuery.ajax(url, File.class, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File data, AjaxStatus status) {
                LOG.d(".checkFavorite", "------- URL : " + url);

                if (data != null) {

                    ObjectMapper om = new ObjectMapper();

                    try {
                        ChkFavorite chkFavoriteContent = om.readValue(data,
                                ChkFavorite.class);

                        if (chkFavoriteContent.getItem().size() > 0) {

                            for (int j = 0; j < QueueManagement.getInstance().QueueTank.size(); j++) {
                                try {
                                    // Reply items are matched to queue items by position, and a
                                    // flag is copied only when the content id at the same index
                                    // agrees; a shorter reply throws for the missing indexes,
                                    // which is logged item by item.
                                    if (chkFavoriteContent.getItem().get(j).getContent_id().equals(QueueManagement.getInstance().QueueTank.get(j).getContentID())) {
                                        QueueManagement.getInstance().QueueTank.get(j).setFavorite(chkFavoriteContent.getItem().get(j).getIs_content());
                                    }
                                } catch (Exception ex) {

                                    LOG.e("", "", ex);

                                }

                            }

                        }

                    } catch (IOException e) {
                        LOG.e("", "------- IOException : ", e);
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    /**
     * Resets the sync icon to its inactive image without touching the sync list.
     */
    public void setVisibleSyncButton(){
        btnSyncoffline.setImageResource(R.drawable.popup_menu_icon_syncoffine);
    }
}
