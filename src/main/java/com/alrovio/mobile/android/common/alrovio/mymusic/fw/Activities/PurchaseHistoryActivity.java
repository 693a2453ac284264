/*
 * Shows the purchase history held in the PurchaseHistoryManagment singleton's PurchaseHistoryTank
 * as a drag-sortable list, with play, download and cancel-download actions on each row. Row
 * buttons carry a PurchaseHistoryAdepter.ViewHolder, and its position is read as an index into
 * PurchaseHistoryTank. Downloads are requested through MusicApi. While the activity is resumed, a
 * DownloadInfoReceiver listens for "DownloadTaskInfo" broadcasts and calls onDownloadTaskUpdate,
 * which redraws the list. Tapping a row that has a streaming content id logs a Countly view event
 * and opens AlbumActivity, and the play-all button queues the whole history.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.PurchaseHistoryAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.DownloadInfoReceiver;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SwipeGesture;

import java.io.File;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

public class PurchaseHistoryActivity extends HMusicCoreActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DragSortListView.DropListener, DownloadInfoReceiver.DownloadTaskListener
{

    private Handler mHandler = new Handler();

    protected  RelativeLayout rootView;
    protected AQuery aq;

    private PurchaseHistoryAdepter adt;

    private DragSortListView listAlbum;
    private ImageButton imgPlayAll;
    private ImageView imgMain;


    private Button btnEdit;
    private Button btnDone;
    private Button btnClear;
    private TextView txtMainTitle;
    private TextView txtSecTitle;

    protected MusicApi mMusicApi;
    /**
     * Set by drop when the user reorders rows, and reset to false on every resume.
     */
    private boolean isReorderData = false;
    /**
     * Main-thread handler through which thumb taps, the delayed cancel request and download
     * progress redraws run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Non-null between onResume and onStop; onStop unregisters it and clears the field.
     */
    private DownloadInfoReceiver downloadInfoReceiver;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_mymusic);
        setTitle(getString(R.string.txt_my_music));

        mMusicApi = new MusicApi(this);
        aq = new AQuery(this);
        aq.id(R.id.zoneMainMenu).gone();

        initViewControls();

        // Touches on rootView are passed to a GestureDetector driven by SwipeGesture; the listener
        // returns the detector's result, so a touch counts as consumed only when a gesture was
        // recognised.
        gestureDetector = new GestureDetector(new SwipeGesture(this));

        // Listener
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

        isReorderData = false;
        // A new receiver is registered on each resume and removed in onStop. One still registered
        // (resumed without a stop) is unregistered first, so only one is left.
        if (downloadInfoReceiver != null)
            unregisterReceiver(downloadInfoReceiver);
        downloadInfoReceiver = new DownloadInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DownloadTaskInfo");
        registerReceiver(downloadInfoReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(downloadInfoReceiver);
        downloadInfoReceiver = null;
    }

    private void initViewControls() {
        rootView = (RelativeLayout)findViewById(R.id.rootLayout);

        imgPlayAll = (ImageButton) findViewById(R.id.imgPlayAll);
        imgPlayAll.setOnClickListener(this);

        imgMain = (ImageView) findViewById(R.id.imgMain);
        imgMain.setImageResource(R.drawable.wrapper_mymusic_icon_small_purchasehistory);
        // Tapping the header image scrolls the list back to its first row; any exception from the
        // scroll is ignored.
        imgMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    listAlbum.smoothScrollToPosition(0);
                }
                catch (Exception e) {

                }
            }
        });






        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);

        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);


        txtMainTitle = (TextView) findViewById(R.id.txtMainTitle);
        txtMainTitle.setText(R.string.txt_purchase_history);

        txtSecTitle = (TextView) findViewById(R.id.txtSecTitle);
        // The count comes from the tank's size at the moment the views are set up, so 12 purchases
        // give "12 Songs"; later changes to the list do not update this text.
        txtSecTitle.setText(PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.size() + " Songs");

        LinkParaHelper para = LinkParaHelper.getInstance();
        adt = new PurchaseHistoryAdepter(this, aq, para.getSSOID(),
                BitmapFactory.decodeResource(getResources(), R.drawable.img_def));

        listAlbum = (DragSortListView) findViewById(R.id.listAlbum);
        listAlbum.setAdapter(adt);
        listAlbum.setOnItemClickListener(this);

        adt.setOnClickThumbListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The tapped row's position is read from its ViewHolder inside the posted
                // runnable, and that tank entry is played at once through QueueManagement.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        PurchaseHistoryAdepter.ViewHolder vh = (PurchaseHistoryAdepter.ViewHolder) v.getTag();

                        int pos = vh.position;
                        MusicItem item = PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos);

                        QueueManagement.getInstance().musicPlayNow(PurchaseHistoryActivity.this, item);

                    }});


            }
        });

        adt.setOnClickDownloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redraws the list after the download attempt, so a row marked as started shows
                // its new state.
                onClickItemListDownload(v);
                adt.notifyDataSetChanged();
            }
        });

        adt.setOnClickCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PurchaseHistoryAdepter.ViewHolder vh = (PurchaseHistoryAdepter.ViewHolder) v.getTag();
                final int pos = vh.position;

                // Cancelling sets the item's progress to -1 in PurchaseHistoryManagment and sends
                // a "DownloadService.CancelDownload" service intent, limited to this app's package
                // by setPackage and keyed by the item's content id.
                Intent cancelDownload = new Intent("DownloadService.CancelDownload");
                cancelDownload.setPackage(getPackageName());
                PurchaseHistoryManagment.getInstance().updateProgress(PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos).getContentID
                        (), -1);
                cancelDownload.putExtra("content_id", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos).getContentID());
                startService(cancelDownload);

                // The same progress update and cancel intent are sent again 200 ms later, reading
                // the tank at the same position, and the list is redrawn after each send.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent cancelDownload = new Intent("DownloadService.CancelDownload");
                        cancelDownload.setPackage(getPackageName());
                        PurchaseHistoryManagment.getInstance().updateProgress(PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos)
                                .getContentID(), -1);
                        cancelDownload.putExtra("content_id", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos)
                                .getContentID());
                        startService(cancelDownload);
                        adt.notifyDataSetChanged();
                    }
                }, 200);

                adt.notifyDataSetChanged();
            }
        });




        // Hides the parts of the page_mymusic layout that this screen leaves out: the delete
        // button, the title editor, the loading text and the done menu.
        aq.id(R.id.btnDel).gone();
        aq.id(R.id.edtTitle).gone();
        aq.id(R.id.txtLoading).gone();

        aq.id(R.id.zoneDoneMenu).gone();

    }//initView


    /**
     * Called from a row's download button, with three branches checked in order: if a file already
     * exists at the download path, only a blue notice with that path is shown; if is_exclusive_dl
     * equals 1 and TrueAppUtility.isTrueMoveOperator returns false, the request is refused with a
     * red toast; otherwise the download starts.
     */
    public void onClickItemListDownload(View v) {

        PurchaseHistoryAdepter.ViewHolder vh = (PurchaseHistoryAdepter.ViewHolder) v.getTag();

        final int pos = vh.position;

        LinkParaHelper para = LinkParaHelper.getInstance();

        FilePathHelper pathHelper = new FilePathHelper(this, para.getSSOID());

        MusicItem item = PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos);

        LOG.d(TAG,item.getName()+" : exc -- > "+item.getIs_exclusive_dl());

        // The path comes from FilePathHelper for the current SSO id and is built from the item's
        // content id and name, with false as the third argument; the same call is repeated to
        // build the message text.
        File file = new File(pathHelper.getFilePathDownload(item.getContentID(), item.getName(), false));

        if (file.exists()) {
            String errMsg = String.format(getString(R.string.file_already), item.getName(),
                    pathHelper.getFilePathDownload(item.getContentID(), item.getName(), false));
            SuperToast.makeText(this, errMsg, R.drawable.background_blue)
                    .show();
        }
        else if ((item.getIs_exclusive_dl() == 1) && !TrueAppUtility.isTrueMoveOperator(this)) {
            SuperToast.makeText(this, getString(R.string.error_exclusive), R.drawable.background_red)
                    .show();
        } else {
            SuperToast.makeText(this, "Starting Download", R.drawable.background_green)
                    .show();

            // The item is marked with progress_download 1 before the API call, and the list is
            // redrawn right after the request is made.
            item.progress_download = 1;

            mMusicApi.getApiDownload(this, item.getContentID(), PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(pos).getName());
            adt.notifyDataSetChanged();
        }
    }


    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        // Only rows with a non-empty streaming content id respond; a tap on any other row does
        // nothing.
        if (!PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getStreamingConentId().equals("")) {
            // Report to Countly
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("page_count", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getName());
            try {
                // Analytics failures are caught and printed, so they never stop the album screen
                // from opening.
                Countly.sharedInstance().recordEvent("view", paramMap, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // AlbumActivity receives the tapped item's album id, artist name, artist id and
            // content id.
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("AlbumID", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getAlbumID());
            intent.putExtra("ArtistName", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getArtistName());
            intent.putExtra("ArtistID", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getArtistID());
            intent.putExtra("ContentID", PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(position).getContentID());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }


    public void onClick(View v) {

        // Play all passes the whole PurchaseHistoryTank list to QueueManagement in its current
        // order.
        if (v == imgPlayAll) {


             QueueManagement.getInstance().musicPlayAll(this, PurchaseHistoryManagment.getInstance().PurchaseHistoryTank);
        }

    }//onClick


    @Override
    public void drop(int from, int to) {
        // Moves the dragged item inside the adapter by removing it and inserting it at the target
        // index: dragging from 0 to 3 puts it at index 3 of the shortened list, which is index 3
        // of the final list. The data is then flagged as reordered.
        MusicItem item = adt.getItem(from);
        adt.remove(item);
        adt.insert(item, to);

        isReorderData = true;
    }

    @Override
    public void onDownloadTaskUpdate(int id, int percentage) {

        // Each progress broadcast posts a redraw of the whole list to the UI thread through
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adt.notifyDataSetChanged();
            }
        });

    }
}
