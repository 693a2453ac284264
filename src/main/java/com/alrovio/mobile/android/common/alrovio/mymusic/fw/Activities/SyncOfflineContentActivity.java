/*
 * Shows the songs held in the shared offline sync list (SyncOfflineManagment's SyncOfflineTank)
 * and lets the user play, reorder, delete, clear, re-download them or cancel their downloads. The
 * adapter is built on that singleton list, and the handlers here change it by row position, then
 * redraw the adapter and, where the size changes, the "Songs" count. Edit mode attaches the drop
 * listener; each drop reorders through the adapter and sets a flag so that Done sends one sequence
 * update to the server. A broadcast receiver registered in onResume and removed in onStop reports
 * download progress, which only triggers a list redraw. Clear and delete each ask for
 * confirmation, call the server API, then change the local list and regenerate the sync content
 * id.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mobeta.android.dslv.DragSortListView;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.SyncOfflineAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.DownloadInfoReceiver;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SwipeGesture;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.util.ArrayList;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

/**
 * One instance is the listener for list row clicks, the play-all, Edit, Done and Clear buttons,
 * list drops and download progress callbacks, so onClick tells the buttons apart by view identity.
 */
public class SyncOfflineContentActivity extends HMusicCoreActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        DragSortListView.DropListener,
        DownloadInfoReceiver.DownloadTaskListener {

    private DragSortListView listAlbum;
    protected MusicApi mMusicApi;
    protected AQuery aq;
    /**
     * Given SyncOfflineTank when built. The handlers below change that list and then call
     * notifyDataSetChanged so the rows match it.
     */
    private SyncOfflineAdepter adt;
    private ImageButton imgPlayAll;
    protected RelativeLayout rootView;
    private ImageView imgMain;
    private TextView txtMainTitle;
    private TextView txtSecTitle;
    private Button btnEdit;
    private Button btnDone;
    private Button btnClear;
    /**
     * Created with the activity on the main thread, so the dialog actions posted to it run on the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    /**
     * Set by drop and cleared by Done once the new order is sent, so at most one sequence update
     * follows a batch of drops.
     */
    private boolean isReorderData = false;

    /**
     * Null from onStop until the next onResume; onResume uses this to tell whether a receiver is
     * still registered.
     */
    private DownloadInfoReceiver downloadInfoReceiver;
    /**
     * Used for the delayed cancel retry and for download progress redraws. Like mHandler, it posts
     * to the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mymusic);
        this.setTitle(getString(R.string.txt_my_music));

        mMusicApi = new MusicApi(this);
        aq = new AQuery(this);
        //-----------------------------------------------------------------------------------//
        // set Data to CustomViews
        //-----------------------------------------------------------------------------------//
        initViewControls();
        //-----------------------------------------------------------------------------------//
        // Activate swipe gesture
        //-----------------------------------------------------------------------------------//
        gestureDetector = new GestureDetector(new SwipeGesture(this));
        // Every touch on the root layout goes to the swipe detector, and the detector's result
        // decides whether the touch is consumed.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                LOG.e("", "It works");
                return gestureDetector.onTouchEvent(event);
            }
        };
        rootView.setOnTouchListener(gestureListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made and registered on every resume and unregistered in onStop. One
        // still registered (resumed without a stop) is unregistered first, so only one is left.
        if (downloadInfoReceiver != null)
            unregisterReceiver(downloadInfoReceiver);
        downloadInfoReceiver=new DownloadInfoReceiver(this);
        IntentFilter intentFilter=new IntentFilter();
        // Only broadcasts with this exact action reach the receiver, so a sender must use the same
        // string.
        intentFilter.addAction("DownloadTaskInfo");
        registerReceiver(downloadInfoReceiver, intentFilter);
    }

    @Override
        protected void onStop(){
        super.onStop();
        // The field is nulled so the next onResume does not unregister the same receiver a second
        // time.
        unregisterReceiver(downloadInfoReceiver);
        downloadInfoReceiver = null;
        }

    private void initViewControls() {
        rootView = (RelativeLayout) findViewById(R.id.rootLayout);
        //Play All
        imgPlayAll = (ImageButton) findViewById(R.id.imgPlayAll);
        imgPlayAll.setOnClickListener(this);
        //Main Image
        imgMain = (ImageView) findViewById(R.id.imgMain);
        imgMain.setImageResource(R.drawable.wrapper_mymusic_icon_small_recentlisten);
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from the scroll is swallowed, so tapping the header image can
                    // never crash the screen.
                    listAlbum.smoothScrollToPosition(0);
                } catch (Exception e) {
                }
            }
        });
        //Edit
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);
        //Done
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        //Clear
        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        //Main Title
        txtMainTitle = (TextView) findViewById(R.id.txtMainTitle);
        txtMainTitle.setText(R.string.txt_offince_download);
        //Song List Count
        txtSecTitle = (TextView) findViewById(R.id.txtSecTitle);
        // The count is worked out once here and set again only after clear and delete. A drop
        // changes the order but not the size, so it needs no update.
        txtSecTitle.setText(SyncOfflineManagment.getInstance().SyncOfflineTank.size() + " Songs");
        //-----
        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
        // The default bitmap is decoded once and handed to the adapter along with the SSO id from
        // LinkParaHelper.
        adt = new SyncOfflineAdepter(SyncOfflineContentActivity.this,
                SyncOfflineManagment.getInstance().SyncOfflineTank,
                aq,
                linkParaHelper.getSSOID(),
                BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
        adt.setIsDragable(true);

        listAlbum = (DragSortListView) findViewById(R.id.listAlbum);
        listAlbum.setAdapter(adt);
        listAlbum.setOnItemClickListener(this);

        adt.setOnClickThumbListener(new View.OnClickListener() {
            public void onClick(View view) {
                // holder.position is the row index, used directly as an index into
                // SyncOfflineTank.
                SyncOfflineAdepter.ViewHolder holder = (SyncOfflineAdepter.ViewHolder) view.getTag();
                MusicItem item = SyncOfflineManagment.getInstance().SyncOfflineTank.get(holder.position);
                // Playback is requested first. The offline check afterwards only decides whether
                // to warn that the song will be skipped, and it does not stop the play call.
                QueueManagement.getInstance().musicPlayNow(SyncOfflineContentActivity.this, item);

                if (!QueueManagement.getInstance().isCanOfflinePlay(SyncOfflineContentActivity.this,
                        item.getContentID(), item.getName())) {
                    SuperToast.makeText(SyncOfflineContentActivity.this,
                            SyncOfflineContentActivity.this.getString(R.string.msg_music_skip_to_offline),
                            R.drawable.background_red).show();
                }
            }
        });

        adt.setOnClickDeleteListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickDel(view);
            }
        });

        adt.setOnClickMoreListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Re-downloading needs a network, so without one only the error toast appears.
                if (TrueAppUtility.isNetworkAvailable(SyncOfflineContentActivity.this)) {
                    onClickItemListDownload(view);
                }else {
                    SuperToast.makeText(SyncOfflineContentActivity.this,
                            SyncOfflineContentActivity.this.getString(R.string.truelifelogin_error_msg_002),
                            R.drawable.background_red).show();
                }
            }
        });

        adt.setOnClickCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                final SyncOfflineAdepter.ViewHolder viewHolder = (SyncOfflineAdepter.ViewHolder) view.getTag();
                final int pos=viewHolder.position;
                final Intent intentService = new Intent("DownloadService.CancelDownload");
                intentService.setPackage(getPackageName());

                // Progress -1 marks the item as cancelled locally before the service is asked to
                // stop. setPackage limits the intent to this app's own service.
                SyncOfflineManagment.getInstance().updateProgress(SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID(), -1);
                intentService.putExtra("content_id", SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID());
                startService(intentService);

                /**
                 * Send the cancel request once more after a short delay
                 * */
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intentService = new Intent("DownloadService.CancelDownload");
                        intentService.setPackage(getPackageName());
                        SyncOfflineManagment.getInstance().updateProgress(SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID(), -1);
                        intentService.putExtra("content_id", SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID());
                        startService(intentService);
                        adt.notifyDataSetChanged();
                    }
                }, 200);
                // Redraws at once so the cancelled state shows without waiting for the retry.
                adt.notifyDataSetChanged();
            }
        });
        //--------------------------------------------------------------------------------------//
        // Hide controls not used on this page
        //--------------------------------------------------------------------------------------//
        aq.id(R.id.imgMain).image(R.drawable.wrapper_mymusic_icon_small_syncoffline);
        aq.id(R.id.btnDel).gone();
        aq.id(R.id.edtTitle).gone();
        aq.id(R.id.txtLoading).gone();
        aq.id(R.id.zoneDoneMenu).gone();
        //--------------------------------------------------------------------------------------//

    }

    public void onClickItemListDownload(View v) {
        // The holder's row index picks the item. Setting progress_download to 1 marks it as
        // downloading before the request is sent, so the redraw at the end shows it in progress.
        SuperToast.makeText(this, "Starting Download", R.drawable.background_green).show();
        SyncOfflineAdepter.ViewHolder holder = (SyncOfflineAdepter.ViewHolder) v.getTag();
        int pos = holder.position;
        /*Mark the item as downloading*/
        SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).progress_download=1;
        mMusicApi.getApiSyncDownload(this, SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID(),
         SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getName());
        adt.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
            // A row opens the album page only with a network and a non-empty streaming content id.
            // In every other case the tap does nothing.
            if(!SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getStreamingConentId().equals("")) {
                HashMap<String, String> segmentation = new HashMap<String, String>();
                segmentation.put("page_count", SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getName());
                try {
                    // An analytics failure is printed and ignored, so it never blocks opening the
                    // album.
                    Countly.sharedInstance().recordEvent("view", segmentation, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("AlbumID", SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getAlbumID());
                intent.putExtra("ArtistName", SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getArtistName());
                intent.putExtra("ArtistID", SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getArtistID());
                intent.putExtra("ContentID", SyncOfflineManagment.getInstance().SyncOfflineTank.get(position).getContentID());
                // Opens AlbumActivity with the row's album, artist and content ids as extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public void onClick(View v) {

        if (v == imgPlayAll) {
            QueueManagement.getInstance().musicPlayAll(this,
                    SyncOfflineManagment.getInstance().SyncOfflineTank);
        } else if (v == btnEdit) {

            if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
                // Drops are only delivered while edit mode is on, because the listener is attached
                // here and removed again on Done. Edit mode needs a network.
                listAlbum.setDropListener(this);
                aq.id(R.id.zoneMainMenu).gone();
                aq.id(R.id.zoneDoneMenu).visible();
                adt.setEditMode(true);
                adt.notifyDataSetChanged();
            }else {
                SuperToast.makeText(this,
                        getString(R.string.truelifelogin_error_msg_002), R.drawable.background_red).show();
            }

        } else if (v == btnDone) {
            // Detaching the drop listener ends reordering before the possible sequence sync below.
            listAlbum.setDropListener(null);
            aq.id(R.id.zoneMainMenu).visible();
            aq.id(R.id.zoneDoneMenu).gone();
            adt.setEditMode(false);
            adt.notifyDataSetChanged();

            // The sequence update is sent only if at least one drop happened since the last sync.
            // The flag is reset so a second Done does not send it again.
            if(isReorderData){
                mMusicApi.syncOfflineUpdateSeq();
                isReorderData = false;
            }
        } else if (v == btnClear) {
            if (TrueAppUtility.isNetworkAvailable(getApplicationContext())) {
                showClearDialog(this);
            }else {
                SuperToast.makeText(this,
                        getString(R.string.truelifelogin_error_msg_002), R.drawable.background_red).show();
            }
        }
    }

    /**
     * The negative button, labelled with the clear text, does the clearing. The positive button,
     * labelled cancel, just closes the dialog.
     */
    public void showClearDialog(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm Clear data...");
        alert.setMessage("Are you sure you want clear all data? ");
        alert.setNegativeButton(R.string.txt_clear, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The API gets its own copy of the items, so clear() on the tank a line
                        // later does not empty the list passed to syncofflineClearContent.
                        ArrayList<MusicItem> clearedItems = new ArrayList<MusicItem>();
                        clearedItems.addAll(SyncOfflineManagment.getInstance().SyncOfflineTank);

                        getApiClearButton(clearedItems);
                        SyncOfflineManagment.getInstance().SyncOfflineTank.clear();
                        // notify
                        adt.notifyDataSetChanged();
                        //  update song title
                        txtSecTitle.setText(SyncOfflineManagment.getInstance().SyncOfflineTank.size() + " Songs");
                        // The sync content id is regenerated after the list is emptied, as it is
                        // after a single delete.
                        SyncOfflineManagment.getInstance().genSyncContentID();
                    }
                });

            }
        });

        alert.setPositiveButton(R.string.button_cancel, null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Sends the given items to the server-side clear through MusicApi.
     */
    void getApiClearButton(ArrayList<MusicItem> arrItem) {
        mMusicApi.syncofflineClearContent(arrItem);
    }

    @Override
    public void drop(int from, int to) {
        // The item is removed, then inserted at index to in the shortened list. Example: with
        // A,B,C,D, drop(0,2) removes A to give B,C,D, and inserting at 2 gives B,C,A,D.
        MusicItem item = adt.getItem(from);
        adt.remove(item);
        adt.insert(item, to);
        isReorderData = true;
    }

    public void getApiContentDelete(String content_id) {
        mMusicApi.syncOfflineDeleteContent(content_id);
    }

    /**
     * pos is taken when the delete button is clicked, and the confirmed action runs later on
     * mHandler.
     */
    public void showDeleteDialog(Context context, final int pos) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm Delete...");
        alert.setMessage("Are you sure you want delete? ");
        alert.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The content id is read before remove(pos). After the removal the same
                        // index points at the next item, so the order of these two lines matters.
                        getApiContentDelete(SyncOfflineManagment.getInstance().SyncOfflineTank.get(pos).getContentID());
                        SyncOfflineManagment.getInstance().SyncOfflineTank.remove(pos);
                        adt.notifyDataSetChanged();
                        txtSecTitle.setText(SyncOfflineManagment.getInstance().SyncOfflineTank.size() + " Songs");
                        // The offline list is saved to file after the removal, so the stored list
                        // matches the reduced tank.
                        new UtilFileObject(Environment.getExternalStorageDirectory() + "/" + getString(R.string.cache_name)
                                + "/cache/setting/SyncOfflineData").write(SyncOfflineManagment.getInstance().SyncOfflineTank);
                        SyncOfflineManagment.getInstance().genSyncContentID();
                    }
                });
            }
        });
        alert.setPositiveButton("Cancel", null);
        AlertDialog dialog = alert.create();
        dialog.show();

    }


    /**
     * Only opens the confirmation. Nothing is removed until the user confirms.
     */
    public void onClickDel(View v) {
        SyncOfflineAdepter.ViewHolder holder = (SyncOfflineAdepter.ViewHolder) v.getTag();
        showDeleteDialog(this,holder.position);
    }

    @Override
    public void onDownloadTaskUpdate(final int pos,final int prog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adt.notifyDataSetChanged();
            }
        });
    }
}
