/*
 * Presents the shared playback queue held in QueueManagement.QueueTank as a drag-sortable list,
 * sorting it in place once at startup and binding MyMusicListAdepter to that same list object so
 * direct edits to QueueTank show up after notifyDataSetChanged. Tapping a row's thumbnail plays
 * that song, the delete icon opens a confirmation that removes it locally and on the server, and
 * the more icon opens a popover whose buttons lead to the favorite, MP3 download or purchase,
 * playlist, offline sync and share handlers. Every per-row handler finds its item by the position
 * stored in the row's ViewHolder tag. Edit mode attaches the drop listener so drop() can reorder,
 * and Done saves the new order only if a drop happened. Clear empties the queue, tells the server
 * which items were removed, rewrites the queue file and stops the playback service.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mobeta.android.dslv.DragSortListView;
import com.alrovio.framework.springboard.Util.ActivityHelper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.MyMusicListAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.TempMusicItemsManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SwipeGesture;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.PopoverView;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

public class QueueContentActivity extends HMusicCoreActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        DragSortListView.DropListener {

	/**
	 * Shows the queue size as "N Songs"; it is set at startup and reset after each delete or
	 * clear, but not after a reorder, which leaves the count unchanged.
	 */
	private TextView txtSecTitle;
	private TextView txtMainTitle;
    private ImageButton imgPlayAll;
	private Button btnDone;
	private Button btnClear;
	/**
	 * Built over QueueTank itself rather than a copy, so removing or reordering QueueTank entries
	 * here changes what the list shows once notifyDataSetChanged is called.
	 */
	private MyMusicListAdepter adt;

	private Button btnEdit;
	private ImageView imgMain;

    /**
     * Calls drop() on this activity only while edit mode has set the drop listener; Done sets it
     * back to null.
     */
    private DragSortListView listAlbum;
    /**
     * Receives every touch on the root layout through gestureListener and reports swipes to a
     * SwipeGesture bound to this activity.
     */
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    /**
     * Created while the activity is being constructed, so the delete and clear work posted to it
     * runs on the UI thread after the dialog click returns.
     */
    private Handler mHandler = new Handler();


    protected AQuery aq;
    protected RelativeLayout rootView;
    /**
     * Holds the most recently opened row popover. Every popover button dismisses through this
     * field, so opening a new popover replaces what they dismiss.
     */
    protected PopoverView popoverItemListView;

    /**
     * Set by drop() and cleared when Done saves the order, so leaving edit mode without any drag
     * does not call UpdateQueueSequence or rewrite the queue file.
     */
    private boolean isReorderData = false;
    /**
     * Set each time a popover opens. filePathHelper is keyed by the SSO ID read from
     * linkParaHelper at that moment.
     */
    private LinkParaHelper linkParaHelper;
    private FilePathHelper filePathHelper;
    protected MusicApi mMusicApi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.page_mymusic);
		setTitle(R.string.txt_my_music);

        // mMusicApi and aq are created before initViewControls, because that method uses aq right
        // away and its click handlers call mMusicApi.
        mMusicApi = new MusicApi(this);
        aq=new AQuery(this);

        rootView = (RelativeLayout)findViewById(R.id.rootLayout);


        imgPlayAll = (ImageButton)findViewById(R.id.imgPlayAll);
        imgPlayAll.setOnClickListener(this);

        // Sorts the queue, binds the adapter and wires the row callbacks; it must run after
        // rootView and aq exist.
        initViewControls();


        gestureDetector = new GestureDetector(new SwipeGesture(QueueContentActivity.this));
        // Returns whatever the detector reports, and that value decides whether the root view
        // takes the rest of the touch sequence.
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LOG.e("", "It works");
                return gestureDetector.onTouchEvent(event);
            }
        };

        rootView.setOnTouchListener(gestureListener);

	}


    /**
     * Only calls the superclass, so the queue is not re-sorted or rebound when the user returns to
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Touch favorite button
     */
    protected void onClickItemFavorite(int position){
        // The popover handler flips the item's isFavorite before calling this, so the server
        // toggle and the local setFavorite both record the new state; a caller that does not flip
        // it first would store the old flag locally.
        mMusicApi.favoriteToggle(QueueManagement.getInstance().QueueTank.get(position).getContentID());
        QueueManagement.getInstance().setFavorite(QueueManagement.getInstance().QueueTank.get(position).getContentID(), QueueManagement.getInstance().QueueTank.get(position).isFavorite());
    }

    /**
     * Touch MP3 button
     */
    protected void onClickItemMp3Download(int position){
        // A content ID found in purchase history starts a download right away; any other item
        // sends the user to the payment page inside WebInternal.
        if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(QueueManagement.getInstance().QueueTank.get(position).getContentID())){
            SuperToast.makeText(QueueContentActivity.this,"Starting Download",R.drawable.background_green).show();
            // This local MusicApi, built on the application context, shadows the field; only this
            // download uses it.
            MusicApi mMusicApi=new MusicApi(getApplicationContext());
            mMusicApi.getApiDownload(QueueContentActivity.this,QueueManagement.getInstance().QueueTank.get(position).getContentID(), QueueManagement.getInstance().QueueTank.get(position).getName());
        }else{
                Intent intent = new Intent(QueueContentActivity.this, WebInternal.class);
                intent.putExtra("url", mMusicApi.getPaymentURL(QueueContentActivity.this, QueueManagement.getInstance().QueueTank.get(position).getContentID()));
                intent.putExtra("Title", "Payment");
                startActivity(intent);
                LOG.d("addTempMusicItems", "Content id : " + QueueManagement.getInstance().QueueTank.get(position).getContentID());
                // The item is handed to TempMusicItemsManagment after the payment page has been
                // launched.
                TempMusicItemsManagment.getInstance().addTempMusicItems(QueueManagement.getInstance().QueueTank.get(position));

        }
    }

    /**
     * Touch add to playlist button
     */
    protected void onClickItemAddPlaylist(int position){
        Intent intent = new Intent(this, Playlist_Selection.class);
        // FLAG_ACTIVITY_NEW_TASK is added here as well, even though the launch comes from an
        // activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content_id", QueueManagement.getInstance().QueueTank.get(position).getContentID());
        startActivity(intent);
    }

    /**
     * Touch Offline download button
     */
    protected void onClickItemOfflineDownload(int position){
        // Works as a toggle: an already-synced content ID is removed from offline storage, and any
        // other item is added to it.
        if (SyncOfflineManagment.getInstance().syncContentID.contains(QueueManagement.getInstance().QueueTank.get(position).getContentID())){
            // already synced, so remove it from offline management
            SyncOfflineManagment.getInstance().removeMusic(QueueContentActivity.this, QueueManagement.getInstance().QueueTank.get(position).getContentID());
        }else {
            // not synced yet, so add it offline
            boolean isSync = SyncOfflineManagment.getInstance().addSyncOfflineMusic(QueueContentActivity.this, QueueManagement.getInstance().QueueTank.get(position));
            // The "Syncing..." toast appears only when addSyncOfflineMusic reports that the item
            // was accepted.
            if (isSync)
                SuperToast.makeText(QueueContentActivity.this, "Syncing..." , R.drawable.background_green).show();
        }
    }

    /**
     * Touch share  button
     */
    protected void onClickItemShare(int position){
        showShareDialog(QueueContentActivity.this, position);
    }


    //share
    public void showShareDialog(Context context, final int pos){
        // The array order fixes the switch cases below: index 0 is Facebook and index 1 is
        // Twitter.
        final String[] option=new String[]{"Facebook","Twitter"};
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,android.R.layout.select_dialog_item,option);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Share to.");
        builder.setAdapter(adapter,new DialogInterface.OnClickListener(){
            public  void onClick(DialogInterface dialog,int which){
                switch (which){
                    case 0:
                        // The item is looked up by pos when the option is chosen, not when the
                        // dialog opens.
                        MusicItem itemfb = QueueManagement.getInstance().QueueTank.get(pos);
                        Intent intent = new Intent(QueueContentActivity.this,FacebookShareActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",itemfb.getName());
                        intent.putExtra("desc",itemfb.getArtistName());
                        intent.putExtra("thumb",itemfb.getThumbnailReal());
                        intent.putExtra("content_id",itemfb.getContentID());
                        startActivity(intent);
                        break;
                    case 1:
                        final MusicItem item = QueueManagement.getInstance().QueueTank.get(pos);

                        // The song page address is built from the content ID and sent to a
                        // link-shortening service through an AQuery ajax call, which returns the
                        // body as a String to the callback.
                        final String songURL = "http://songs.example/song/" + item.getContentID();
                        aq.ajax("http://tinyurl.com/api-create.php?url="+ songURL, String.class, new AjaxCallback<String>() {
                            public void callback(String url, String urlOut, AjaxStatus status) {
                                super.callback(url, urlOut, status);
                                String link;
                                // A null or empty reply, for example after a failed request, falls
                                // back to the long song address, so a share message is still
                                // produced.
                                if (urlOut==null || urlOut.equals("")) link = songURL; else link = urlOut;
                                // The string resource takes three arguments in this order: song
                                // name, artist name, then link.
                                String message= String.format(QueueContentActivity.this.getString(R.string.twitter_sharemassage),
                                        item.getName(),
                                        item.getArtistName(),
                                        link);

                                // When the Twitter app is installed, the text goes straight to its
                                // post activity; otherwise a browser view intent carries the
                                // URL-encoded message as the status parameter.
                                if (ActivityHelper.isPackageExists(QueueContentActivity.this, "com.twitter.android")) {
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                                    shareIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                                    startActivity(shareIntent);
                                }else {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(message)));
                                    startActivity(i);
                                }
                            }
                        });
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

	private void initViewControls() {
		// ********** Main Group
		imgMain = (ImageView) findViewById(R.id.imgMain);
		// Both this icon and the title set a few lines below are replaced by the AQuery updates at
		// the end of this method.
		imgMain.setImageResource(R.drawable.wrapper_mymusic_icon_small_recentlisten);
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while scrolling to the top is swallowed, so a tap on the header
                // image never crashes the screen.
                try {
                    listAlbum.smoothScrollToPosition(0);
                }catch (Exception e){}
            }
        });


        // ********** Main Button Bar
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);

        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btnClear = (Button)findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);

        txtMainTitle = (TextView) findViewById(R.id.txtMainTitle);
        txtMainTitle.setText(R.string.recently_listened);
		


		// ********** Sub Group
		txtSecTitle = (TextView) findViewById(R.id.txtSecTitle);
		// The count is taken before sorting, which is fine because sorting does not change the
		// size.
		txtSecTitle.setText(QueueManagement.getInstance().QueueTank.size()
				+ " Songs");

        // Sorts the singleton list in place using MusicItem's own compareTo, so the shared queue
        // order itself changes each time this screen is created, not only what the list shows.
        Collections.sort(QueueManagement.getInstance().QueueTank,
                new Comparator<MusicItem>() {
                    @Override
                    public int compare(MusicItem s1, MusicItem s2) {
                        return s1.compareTo(s2);
                    }
                });

        // The adapter receives the live QueueTank list plus a bitmap decoded from img_def.
        adt = new MyMusicListAdepter(this, QueueManagement.getInstance().QueueTank,
                BitmapFactory.decodeResource(getResources(), R.drawable.img_def));

        // Marks the adapter draggable, but drop() only runs once edit mode attaches the drop
        // listener.
        adt.setIsDragable(true);
        // listview
        listAlbum = (DragSortListView) findViewById(R.id.listAlbum);
        listAlbum.setAdapter(adt);

        listAlbum.setOnItemClickListener(this);

        // Play item
        adt.setOnClickThumbListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyMusicListAdepter.ViewHolder tag = (MyMusicListAdepter.ViewHolder) v
                        .getTag();
                // Position comes from the ViewHolder that the adapter attached to the tapped view.
                final int position = tag.position;

                final MusicItem item = QueueManagement.getInstance().QueueTank.get(position);
                // play now
                QueueManagement.getInstance().musicPlayNow(QueueContentActivity.this, item);

                // Playback is started first; if isCanOfflinePlay then returns false, a red toast
                // shows msg_music_skip_to_offline.
                if (!QueueManagement.getInstance().isCanOfflinePlay(QueueContentActivity.this, item.getContentID(), item.getName()))
                    SuperToast.makeText(QueueContentActivity.this,
                        QueueContentActivity.this.getString(R.string.msg_music_skip_to_offline), R.drawable.background_red).show();
            }
        });

        // Go remove item
        adt.setOnClickDeleteListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDel(v);
            }
        });

        // Go more
        adt.setOnClickMoreListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popover opens only with a network connection; otherwise the red message
                // truelifelogin_error_msg_002 is shown.
                if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
                    onClickItemListShowPopOver(v);
                }else {
                    SuperToast.makeText(QueueContentActivity.this,getString(R.string.truelifelogin_error_msg_002), R.drawable.background_red).show();
                }
            }
        });
		
		//// **** Update Layout

		aq.id(R.id.txtMainTitle).text("Queue");
		aq.id(R.id.imgMain).image(R.drawable.wrapper_mymusic_icon_small_queue);
		aq.id(R.id.btnDel).gone();
		aq.id(R.id.imgPlayAll).gone();
		aq.id(R.id.edtTitle).gone();
		aq.id(R.id.txtLoading).gone();

		aq.id(R.id.zoneDoneMenu).gone();

	}


    public void onClickItemListShowPopOver(final View v) {

        // Get the viewholder tag
        MyMusicListAdepter.ViewHolder viewHolder = (MyMusicListAdepter.ViewHolder) v.getTag();
        // This position is captured by every button handler below and indexes QueueTank again when
        // a click happens.
        final int position = viewHolder.position;

        View view = getLayoutInflater().inflate(R.layout.popover_music_list, null);
        // With Play hidden, the popover has five rows: favorite, MP3, add to playlist, offline
        // sync and share. The height is worked out from that count further down.
        view.findViewById(R.id.btnPlay).setVisibility(View.GONE);

        // check on button
        Button btnFavorite = (Button) view.findViewById(R.id.btnFavorite);
        // The favorite icon shows the item's current state when the popover opens.
        if (QueueManagement.getInstance().QueueTank.get(position).isFavorite()) {
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_favorite_active), null, null, null);
        }else {
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_favorite), null, null, null);
        }
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLogon(true) gates the action, and a false result does nothing. The flag is
                // flipped before onClickItemFavorite so it sends and stores the new value.
                if (LinkParaHelper.getInstance().isLogon(true)){
                    QueueManagement.getInstance().QueueTank.get(position).setFavorite(!QueueManagement.getInstance().QueueTank.get(position).isFavorite());
                    // Dismis
                    popoverItemListView.dissmissPopover(true);
                    // Call Action
                    onClickItemFavorite(position);
                }
            }
        });

        // download mp3
        linkParaHelper = LinkParaHelper.getInstance();
        // Rebuilt on every popover open so the path checks below use the SSO ID that is current at
        // that time.
        filePathHelper = new FilePathHelper(this.getApplicationContext(),
                linkParaHelper.getSSOID());

        // Counts popover rows hidden below and is subtracted from the popover height.
        int goneView =0 ;

        Button btnMp3Download = (Button) view.findViewById(R.id.btnMp3Download);
        // The first branch offers a direct download when the item's exclusive-download flag is 1
        // and both the operator check and the 3G check pass; this comes before any purchase check.
        if (QueueManagement.getInstance().QueueTank.get(position).getIs_exclusive_dl() == 1
                && TrueAppUtility.isTrueMoveOperator(QueueContentActivity.this)
                && TrueAppUtility.is3G(QueueContentActivity.this)) {

            btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
            btnMp3Download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LinkParaHelper.getInstance().isLogon(true)) {
                        // Call Action
                        onClickItemMp3Download(position);
                        // Dismis
                        popoverItemListView.dissmissPopover(true);
                    }
                }
            });
        }else if (QueueManagement.getInstance().QueueTank.get(position).getBought() != 0) {
            // check that file exists
            File file = new File(filePathHelper.getFilePathDownload(QueueManagement.getInstance().QueueTank.get(position).getContentID(),
                    QueueManagement.getInstance().QueueTank.get(position).getName(),
                    false));
            if (file.exists()) {
                // downloaded
                btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
                btnMp3Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LinkParaHelper.getInstance().isLogon(true)) {
                            // The file_already string gets the song name and the full local path,
                            // so the user sees where the existing file is.
                            String message = String.format(getString(R.string.file_already),
                                    QueueManagement.getInstance().QueueTank.get(position).getName()
                                    ,filePathHelper.getFilePathDownload(QueueManagement.getInstance().QueueTank.get(position).getContentID(),
                                    QueueManagement.getInstance().QueueTank.get(position).getName(),
                                    false));

                            SuperToast.makeText(QueueContentActivity.this, message, R.drawable.background_blue).show();
                            // Dismis
                            popoverItemListView.dissmissPopover(true);
                        }
                    }
                });

            }else {
                // not download
                // check that is bought
                if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(QueueManagement.getInstance().QueueTank.get(position).getContentID())) {
                    // Downloadable button
                    btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);

                    btnMp3Download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (LinkParaHelper.getInstance().isLogon(true)) {
                                // Call Action
                                onClickItemMp3Download(position);
                                // Dismis
                                popoverItemListView.dissmissPopover(true);
                            }
                        }
                    });
                }else {
                    // Buy button
                    btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_buy), null, null, null);

                    btnMp3Download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (LinkParaHelper.getInstance().isLogon(true)) {
                                // Call Action
                                onClickItemMp3Download(position);
                                // Dismis
                                popoverItemListView.dissmissPopover(true);
                            }
                        }
                    });
                }
            }
        }else {
            // Items that match neither branch lose the MP3 row, and goneView becomes 1, which
            // shortens the popover by one row.
            btnMp3Download.setVisibility(View.GONE);
            goneView ++;
        }

        // Add playlist
        view.findViewById(R.id.btnAddPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LinkParaHelper.getInstance().isLogon(true)){
                    // Call Action
                    onClickItemAddPlaylist(position);
                    // Dismis
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });

        // Sync offline
        Button btnSyncoffline = (Button) view.findViewById(R.id.btnOfflineDownload);
        // The icon shows whether the content ID is already in the offline sync set; the handler
        // toggles that membership.
        if (SyncOfflineManagment.getInstance().syncContentID.contains(QueueManagement.getInstance().QueueTank.get(position).getContentID())) {
            btnSyncoffline.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine_active), null, null, null);
        }else {
            btnSyncoffline.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine), null, null, null);
        }
        btnSyncoffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LinkParaHelper.getInstance().isLogon(true)){
                    // Call Action
                    onClickItemOfflineDownload(position);
                    // Dismis
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });

        // share
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            // Unlike the other rows, sharing is not gated by isLogon.
            @Override
            public void onClick(View view) {
                    // Call Action
                    onClickItemShare(position);
                    // Dismis
                    popoverItemListView.dissmissPopover(true);
            }
        });

        // A new PopoverView is built on every tap and replaces the field that the button handlers
        // dismiss through.
        popoverItemListView = new PopoverView(this, view);
        int popover_item_h = getResources().getInteger(R.integer.popover_item_h);
        // The height is the row height times the visible rows. With a row height of 40, five rows
        // give 200, and with the MP3 row hidden, 5*40 - 1*40 = 160.
        popoverItemListView.setContentSizeForViewInPopover(new Point(
                getResources().getInteger(R.integer.popover_item_w),
                popover_item_h*5 - goneView*popover_item_h));

        // The popover is anchored to the frame of the tapped more button inside rootView.
        popoverItemListView.showPopoverFromRectInViewGroup(
                rootView,
                PopoverView.getFrameForView(v),
                15,
                true);

        // The row's ViewHolder is stored on the popover as its tag.
        popoverItemListView.setTag(viewHolder);

    }

    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

        // Opening the album needs both a network connection and a non-empty streaming content ID;
        // otherwise the tap is ignored.
        if (TrueAppUtility.isNetworkAvailable(getApplicationContext())){
            if (!QueueManagement.getInstance().QueueTank.get(position).getStreamingConentId().equals("")) {
                HashMap<String, String> segmentation;
                segmentation = new HashMap<String, String>();
                segmentation.put("page_count", QueueManagement.getInstance().QueueTank.get(position).getName());
                // A failing analytics call is caught and printed, so it cannot block opening the
                // album page.
                try {
                    Countly.sharedInstance().recordEvent("view", segmentation, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // AlbumActivity receives the album, artist and content IDs plus the artist name of
                // the tapped song.
                Intent intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("AlbumID", QueueManagement.getInstance().QueueTank.get(position).getAlbumID());
                intent.putExtra("ArtistName", QueueManagement.getInstance().QueueTank.get(position).getArtistName());
                intent.putExtra("ArtistID", QueueManagement.getInstance().QueueTank.get(position).getArtistID());
                intent.putExtra("ContentID", QueueManagement.getInstance().QueueTank.get(position).getContentID());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
	}

    ///////////////////// event ////////////////

	@Override
	public void onClick(View v) {
		// The handler compares against the stored view fields by identity, so each button must be
		// one of the instances found in initViewControls.
		if (v == imgPlayAll) {
            QueueManagement.getInstance().musicPlayAll(QueueContentActivity.this, QueueManagement.getInstance().QueueTank);
		} else if (v == btnEdit) {

			if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
                // Attaching the drop listener is what enables reordering; this happens only in
                // edit mode and only with a network connection.
                listAlbum.setDropListener(this);

				// Swaps the main button bar for the done bar and redraws the rows in the adapter's
				// edit mode.
				aq.id(R.id.zoneMainMenu).gone();
				aq.id(R.id.zoneDoneMenu).visible();
				adt.setEditMode(true);
				adt.notifyDataSetChanged();
			} else {
				SuperToast.makeText(QueueContentActivity.this,getString(R.string.truelifelogin_error_msg_002), R.drawable.background_red).show();
			}

		} else if (v == btnDone) {// Done


            listAlbum.setDropListener(null);
            aq.id(R.id.zoneMainMenu).visible();
            aq.id(R.id.zoneDoneMenu).gone();
            adt.setEditMode(false);
            adt.notifyDataSetChanged();

            // Saves only after at least one drop: UpdateQueueSequence runs first, then the flag is
            // reset and the new order is written to the queue file.
            if (isReorderData){
                QueueManagement.getInstance().UpdateQueueSequence(getApplicationContext());

                isReorderData = false;
                QueueManagement.getInstance().writeQueueToFile(QueueContentActivity.this);}

		} else if (v == btnClear){
            // Clearing also needs a network connection, since it notifies the server.
            if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
                showClearDialog(QueueContentActivity.this);
            }else{
                SuperToast.makeText(QueueContentActivity.this,getString(R.string.truelifelogin_error_msg_002), R.drawable.background_red).show();
            }

        }
	}

    public void showClearDialog(Context context) {

        // The negative button, labelled txt_clear, performs the clear, and the positive button
        // only cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Clear data...");
        builder.setMessage("Are you sure you want clear all data? ");

        builder.setNegativeButton(R.string.txt_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Posted so the clear runs on the UI thread after the dialog has handled the
                // click.
                mHandler.post(new Runnable() {
                    public void run() {
                        // queueClearContent receives a separate copy, so clearing QueueTank on the
                        // next lines does not empty the list it was given.
                        ArrayList<MusicItem> clearedItems = new ArrayList<MusicItem>();
                        clearedItems.addAll(QueueManagement.getInstance().QueueTank);
                        getApiClearButton(clearedItems);

                        QueueManagement.getInstance().QueueTank.clear();
                        adt.notifyDataSetChanged();
                        // An empty CurrentQueueId means no queue item is marked as playing.
                        QueueManagement.getInstance().CurrentQueueId = "";
                        txtSecTitle.setText(QueueManagement.getInstance().QueueTank.size() + " Songs");
                        QueueManagement.getInstance().writeQueueToFile(QueueContentActivity.this);

                        // Call stop
                        try {
                            // The stop intent is limited to this app's package, and any failure to
                            // start the service is ignored.
                            Intent intent = new Intent(ServicesKey.ACTION_STOP());
                            intent.setPackage(getPackageName());
                            startService(intent);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });
        builder.setPositiveButton(R.string.button_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Passes the removed items to the server-side clear; it is called before the local list is
     * emptied.
     */
    void getApiClearButton(ArrayList<MusicItem> arrItem){

        mMusicApi.queueClearContent(arrItem);

    }



    @Override
    public void drop(int from, int to) {
        // Moves a row by removing it and inserting it at the target. Moving row 3 to 1 in
        // A,B,C,D,E takes out D, leaving A,B,C,E, and inserting it at 1 gives A,D,B,C,E.
        MusicItem item = adt.getItem(from);
        adt.remove(item);
        adt.insert(item, to);
        // Marks the order as changed so that Done saves it.
        isReorderData = true;
    }

    /**
     * Only asks the server to delete this content ID; the caller removes the item locally.
     */
    public void getApiContentDelete(String content_id) {
        mMusicApi.queueDeleteContent(content_id);
	}

    public void showDeleteDialog(Context context, final int pos){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want delete? ");

        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                mHandler.post(new Runnable() {
                    public void run() {


                        boolean isPlayNext = false;
                        // The content ID is read from pos when the posted work runs, not when the
                        // dialog opened.
                        String contentId = QueueManagement.getInstance().QueueTank.get(pos).getContentID();
                        // deleting the current song stops playback and moves on to the next one
                        if (contentId.equals(QueueManagement.getInstance().CurrentQueueId)) {
                            // Clearing the current ID and stopping the service first means the
                            // next song is started fresh below, not resumed.
                            QueueManagement.getInstance().CurrentQueueId = "";
                            try {
                                Intent intent = new Intent(ServicesKey.ACTION_STOP());
                                intent.setPackage(getPackageName());
                                startService(intent);
                            } catch (Exception e) {
                            }
                            isPlayNext = true;
                        }
                        // Index is taken before removal, so after removal it points at the song
                        // that followed. Deleting B from A,B,C gives index 1, which then holds C.
                        int index = QueueManagement.getInstance().indexOfContentId(contentId);
                        // The server delete is requested before the local list changes, and then
                        // the list, count and queue file are updated.
                        getApiContentDelete(contentId);
                        QueueManagement.getInstance().QueueTank.remove(pos);
                        adt.notifyDataSetChanged();
                        txtSecTitle.setText(QueueManagement.getInstance().QueueTank.size() + " Songs");
                        // And then write to file
                        QueueManagement.getInstance().writeQueueToFile(QueueContentActivity.this);
                        // play next
                        if (QueueManagement.getInstance().QueueTank.size() == 0) { // reset
                            try {
                                Intent intent = new Intent(ServicesKey.ACTION_STOP());
                                intent.setPackage(getPackageName());
                                startService(intent);
                            } catch (Exception e) {
                            }
                        } else if (isPlayNext) { // play
                            // Deleting the last song leaves index equal to the new size. Deleting
                            // C from A,B,C gives index 2 with size 2: repeat-all wraps to 0 and
                            // plays A, and any other mode returns with playback stopped.
                            if (index >= QueueManagement.getInstance().QueueTank.size()) {
                                if (QueueManagement.getInstance().CurrentRepeatMode == QueueManagement.RepeatMode.ALL) {
                                    index = 0;
                                } else {
                            return;
                                }
                            }

                            QueueManagement.getInstance().musicPlayNow(QueueContentActivity.this, QueueManagement.getInstance().QueueTank.get(index));
                        }

                    }
                });
            }
        });
        builder.setPositiveButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void onClickDel(final View button) {

		// The position comes from the ViewHolder tag on the tapped delete icon; the item is
		// removed only after the user confirms.
		MyMusicListAdepter.ViewHolder tag = (MyMusicListAdepter.ViewHolder) button
				.getTag();
        final int position = tag.position;

        showDeleteDialog(QueueContentActivity.this, position);

    }


}
