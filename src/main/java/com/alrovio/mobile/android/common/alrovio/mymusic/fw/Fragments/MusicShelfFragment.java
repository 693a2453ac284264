/*
 * Shows one music category as a paged list that loads more rows on scroll, with a banner header
 * and an action popover for each row. onActivityCreated fetches page 0, or reads the cached copy
 * of that page's URL when offline. loadData parses each page with Jackson and appends it to
 * arrItem. ChcekDup then drops repeated content IDs and joins the remaining IDs into allContentID.
 * A favourite-check request feeds CheckFav, which marks favourites, refreshes the adapter and
 * inserts the banner. isLoading stays set through this whole chain, so a new page is requested
 * only after the previous one has finished; row actions index arrItem by the position held in each
 * row's ViewHolder.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.Util.ActivityHelper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.AlbumActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_Selection;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.MyMusicListAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.TempMusicItemsManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ChkFavorite;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicModel;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.PopoverView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import ly.count.android.sdk.Countly;

/**
 * Acts as its own ListView item-click and scroll listener. Both callbacks share the paging flags
 * below with the load chain.
 */
@SuppressLint("ValidFragment")
public class MusicShelfFragment extends CoreFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Backing list for listAdapter, which receives this same list in onCreate, so appends and
     * removals here show after notifyDataSetChanged. It grows page by page, is cleared when a
     * page-0 reply arrives, and is deduplicated by content ID after every page.
     */
    protected ArrayList<MusicItem> arrItem = new ArrayList<>();
    private ListView listAlbum;

    protected AQuery aq;
    private MyMusicListAdepter listAdapter;

    protected MusicApi mMusicApi;

    private FrameLayout frameBanner;
    private FrameLayout banner;
    protected PopoverView popoverItemListView;

    /**
     * Defaults that stay in use only if setData is never called. banner_id goes to the banner
     * fragment; catId selects the category in getApiContentReceive.
     */
    String banner_id = "2931148";
    String catId = "966492";
    RelativeLayout rootView;
    private Handler mHandler = new Handler();
    /**
     * Zero-based page index of the last request. It is reset to 0 in onActivityCreated, raised by
     * one per scroll-triggered load, and lowered again when a page yields no file.
     */
    private int paging = 0;
    /**
     * Pipe-joined content IDs of every item in arrItem, in list order. ChcekDup rebuilds it after
     * each page and it is sent in the favourite check.
     */
    private String allContentID = "";
    /**
     * Set by onScroll when the last row is on screen; read when scrolling comes to rest.
     */
    private boolean isShoudLoadMoreData;
    /**
     * True from the start of a page request until its load chain finishes. It blocks overlapping
     * page requests.
     */
    private boolean isLoading = false;
    /**
     * Set in loadData once the items held plus the page just received reach the server's total.
     */
    private boolean isEndOfData;
    private LinkParaHelper linkParaHelper;
    private FilePathHelper filePathHelper;
    private TextView txtLoading;

    /**
     * Builds the fragment through setData rather than arguments. The values therefore live only in
     * fields and are not restored if the system recreates the fragment.
     */
    public static MusicShelfFragment newInstance(String title, String catID, String bannerID, RelativeLayout rootView) {
        MusicShelfFragment frag = new MusicShelfFragment();
        frag.setData(title, catID, bannerID, rootView);

        return frag;
    }

    /**
     * title is not declared in this class, so it is the inherited field; CheckFav passes it to the
     * banner. rootView is where the row popover is drawn.
     */
    public void setData(String title, String catID, String bannerID, RelativeLayout rootView) {
        this.title = title;
        this.catId = catID;
        this.banner_id = bannerID;
        this.rootView = rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Not retained: the AQuery, API and adapter made below hold this activity, and
            // onActivityCreated fetches the list again from page 0 for each new activity anyway.
            // Any exception is ignored.
            setRetainInstance(false);
        } catch (Exception ignored) {
        }

        // The API helper, AQuery and adapter are created once per fragment and hold the current
        // activity. The adapter's default artwork is decoded once here and passed in.
        mMusicApi = new MusicApi(getActivity());
        aq = new AQuery(getActivity());
        listAdapter = new MyMusicListAdepter(getActivity(), arrItem,
                BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
        listAdapter.setOnClickThumbListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail's tag holds the row's ViewHolder, and its position indexes arrItem
                // directly, with no header offset. Tapping the thumbnail starts playback at once,
                // without the queue dialog.
                MyMusicListAdepter.ViewHolder holder = (MyMusicListAdepter.ViewHolder) v.getTag();

                QueueManagement.getInstance().musicPlayNow(getActivity(), arrItem.get(holder.position));
            }
        });
        listAdapter.setOnClickMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemListShowPopOver(v);

            }
        });

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not taken from container.
        View view = inflater.inflate(R.layout.listview_with_header, null);
        txtLoading = (TextView) view.findViewById(R.id.txtLoading);
        txtLoading.setVisibility(View.GONE);
        //set listview
        listAlbum = (ListView) view.findViewById(R.id.listAlbum);

        TextView txtLoadingPage = (TextView) view.findViewById(R.id.txtLoadingPage);
        // txtLoadingPage shows in place of the list while the adapter has no rows.
        listAlbum.setEmptyView(txtLoadingPage);

        // Fixed container above the list, used only on the one model handled in onActivityCreated.
        banner = (FrameLayout) view.findViewById(R.id.listHeaderBanner);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ///Banner
        frameBanner = new FrameLayout(getActivity());
        // The banner frame takes the layout's resource id as its view id so that insetBanner's
        // transaction can target it by that same id.
        frameBanner.setId(R.layout.listview_with_header);

        // On the matched model the banner sits in the fixed container. Everywhere else it is a
        // non-selectable list header that shifts adapter positions by one, which onItemClick
        // undoes with the same model test.
        if (URLEncoder.encode(Build.MODEL).contains("GT-I9300")) { //for samsung Galaxy S3
            banner.addView(frameBanner);
        } else {
            listAlbum.addHeaderView(frameBanner, null, false);
        }

        listAlbum.setAdapter(listAdapter);
        listAlbum.setOnItemClickListener(this);
        listAlbum.setOnScrollListener(this);

        // Each new activity starts from the first page, even though arrItem is only cleared when a
        // page-0 reply arrives.
        paging = 0;

        if (TrueAppUtility.isNetworkAvailable(getActivity())) {
            callApiMusicRecent();

        } else {
            // Setting isLoading here keeps a scroll from starting a network page while the cached
            // page is parsed.
            showLoading();
            isLoading = true;

            // If nothing is cached the file is null and loadData only ends the load.
            loadData(aq.getCachedFile(getApiContentReceive(0)), null);

        }

    }

    /**
     * Puts a fresh BannerPagerFragment into frameBanner through the child fragment manager. It
     * runs at the end of every finished page load, so the banner fragment is replaced once per
     * page. Any exception from the transaction is swallowed.
     */
    private void insetBanner() {
        LOG.d(TAG, "------- insetBanner");
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            BannerPagerFragment bannerFragment = new BannerPagerFragment();
            bannerFragment.setData(banner_id, title);
            ft.replace(R.layout.listview_with_header, bannerFragment);
            ft.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * The page URL for this category. The same string is the cache key read by getCachedFile when
     * offline.
     */
    public String getApiContentReceive(int pagingX) {
        return mMusicApi.getMusicShelf(catId, pagingX);
    }

    /**
     * Fetches the page given by the paging field. isLoading stays true, blocking further page
     * requests, until the load ends: CheckFav finishes, the favourite check gives nothing usable,
     * or the page itself fails.
     */
    protected void callApiMusicRecent() {
        LOG.d(TAG + ".MusicShelfFragment", "------- paging : " + paging);
        showLoading();
        isLoading = true;
        txtLoading.setVisibility(View.VISIBLE);
        // AQuery may answer from its file cache if a copy of this URL is under 36000 ms old;
        // otherwise it fetches. The reply arrives as a File that loadData parses.
        aq.ajax(getApiContentReceive(paging), File.class, (long) 36000, new AjaxCallback<File>() {
            @Override
            public void callback(final String url, final File data, final AjaxStatus status) {
                LOG.d(TAG + ".MusicShelfFragment", "------- URL : " + url);
                // The list is emptied only when the page-0 reply comes in, so old rows stay
                // visible during the request. This clear happens even if the reply is null.
                if (paging == 0) {
                    arrItem.clear();
                    txtLoading.setVisibility(View.GONE);
                }
                loadData(data, status);

            }
        });
    }

    /**
     * Builds and shows the action popover for the row whose "more" view was pressed. Each button
     * captures the row position and dismisses the popover after acting. goneView counts rows
     * hidden by item state and is used to shrink the popover's height.
     */
    public void onClickItemListShowPopOver(View v) {
        linkParaHelper = LinkParaHelper.getInstance();

        filePathHelper = new FilePathHelper(getActivity().getApplicationContext(), linkParaHelper.getSSOID());

        MyMusicListAdepter.ViewHolder holder = (MyMusicListAdepter.ViewHolder) v.getTag();
        final int position = holder.position;
        int goneView = 0;
        View view = getActivity().getLayoutInflater().inflate(R.layout.popover_music_list, null);
        view.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemPlay(position);
                popoverItemListView.dissmissPopover(true);
            }
        });

        Button btnFavorite = (Button) view.findViewById(R.id.btnFavorite);
        // The favourite icon mirrors the flag that CheckFav set, or the flag last flipped here.
        if (arrItem.get(position).isFavorite()) {
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.popup_menu_icon_favorite_active), null, null, null);

        } else {
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.popup_menu_icon_favorite), null, null, null);
        }
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LinkParaHelper.getInstance().isLogon(true)) {

                    // The flag is flipped before onClickItemFavorite runs, because that method
                    // passes the new value on to the play queue. The popover only closes when the
                    // user is logged on.
                    arrItem.get(position).setFavorite(!arrItem.get(position).isFavorite());
                    onClickItemFavorite(position);

                    popoverItemListView.dissmissPopover(true);
                }
            }
        });

        Button btnMp3Download = (Button) view.findViewById(R.id.btnMp3Download);

        // Visible by default; only the last branch below hides it.
        btnMp3Download.setVisibility(View.VISIBLE);
        LOG.e("MUSIC_TAG", "---------------------------------");
        LOG.e("MUSIC_TAG", "is_exclusive_dl : " + arrItem.get(position).getIs_exclusive_dl());
        LOG.e("MUSIC_TAG", "isTrueMoveOperator : " + TrueAppUtility.isTrueMoveOperator(getActivity()));
        LOG.e("MUSIC_TAG", "is3G : " + TrueAppUtility.is3G(getActivity()));
        LOG.e("MUSIC_TAG", "checkNeyworkType : " + TrueAppUtility.checkNeyworkType(getActivity()));
        LOG.e("MUSIC_TAG", "---------------------------------");

        // Picks one of three states for the download row. An exclusive item on that operator over
        // 3G, or a bought item, gets an active download button; anything else hides it. In both
        // active branches an existing local file makes the button show its path instead of
        // downloading.
        if ((arrItem.get(position).getIs_exclusive_dl() == 1) && TrueAppUtility.isTrueMoveOperator(getActivity()) && TrueAppUtility.is3G(getActivity())) {

            // The local path is derived from content ID and name, and the same call rebuilds it
            // for the toast text.
            File file = new File(
                    filePathHelper.getFilePathDownload(
                            arrItem.get(position).getContentID(), arrItem.get(position).getName(), false));

            if (file.exists()) {
                btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
                btnMp3Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LinkParaHelper.getInstance().isLogon(true)) {
                            // file_already is formatted with the song name and the full local
                            // path.
                            String filePath = String.format(getString(R.string.file_already),
                                    arrItem.get(position).getName(), filePathHelper.getFilePathDownload(
                                            arrItem.get(position).getContentID(), arrItem.get(position).getName(), false));
                            SuperToast.makeText(getActivity(), filePath, R.drawable.background_blue).show();

                            popoverItemListView.dissmissPopover(true);
                        }
                    }
                });
            } else {
                btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
                btnMp3Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LinkParaHelper.getInstance().isLogon(true)) {
                            onClickItemMp3Download(position);
                            popoverItemListView.dissmissPopover(true);
                        }
                    }
                });
            }
        } else if (arrItem.get(position).getBought() != 0) {

            File file = new File(
                    filePathHelper.getFilePathDownload(
                            arrItem.get(position).getContentID(), arrItem.get(position).getName(), false));

            if (file.exists()) {
                btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
                btnMp3Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LinkParaHelper.getInstance().isLogon(true)) {
                            String filePath = String.format(getString(R.string.file_already),
                                    arrItem.get(position).getName(), filePathHelper.getFilePathDownload(
                                            arrItem.get(position).getContentID(), arrItem.get(position).getName(), false));
                            SuperToast.makeText(getActivity(), filePath, R.drawable.background_blue).show();

                            popoverItemListView.dissmissPopover(true);
                        }
                    }
                });
            } else {
                // Purchase history only decides the icon here, download or buy. Both cases call
                // onClickItemMp3Download, which makes the real choice between downloading and
                // paying.
                if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID
                        .contains(arrItem.get(position).getContentID())) {
                    btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
                } else {
                    btnMp3Download
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.drawable.popup_menu_icon_buy), null, null, null);
                }
                btnMp3Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LinkParaHelper.getInstance().isLogon(true)) {
                            onClickItemMp3Download(position);

                            popoverItemListView.dissmissPopover(true);
                        }
                    }
                });
            }
        } else {
            // One popover row removed, which reduces the height computed below by popover_item_h.
            goneView++;
            btnMp3Download.setVisibility(View.GONE);

        }
        view.findViewById(R.id.btnAddPlaylist).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    onClickItemAddPlaylist(position);
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });

        Button btnOfflineDownload = (Button) view.findViewById(R.id.btnOfflineDownload);

        // The offline icon shows whether this content ID is already in the sync set; the click
        // toggles it.
        if (SyncOfflineManagment.getInstance().syncContentID.contains(arrItem.get(position).getContentID())) {
            btnOfflineDownload.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine_active),
                    null, null, null);

        } else {
            btnOfflineDownload.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine), null, null, null);
        }
        btnOfflineDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LinkParaHelper.getInstance().isLogon(true)) {

                    onClickItemOfflineDownload(position);
                    popoverItemListView.dissmissPopover(true);
                }
            }
        });

        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickItemShare(position);

                popoverItemListView.dissmissPopover(true);
            }
        });

        // Created after the button listeners, which read this field only when clicked. They
        // therefore dismiss whichever popover was created most recently.
        popoverItemListView = new PopoverView(getActivity(), view);
        // Row height in the units the popover takes; the full menu is 7 rows.
        int popover_item_h = getResources().getInteger(R.integer.popover_item_h);

        Button btnRBT = (Button) view.findViewById(R.id.btnRBT);
        LinearLayout layout_RBT = (LinearLayout) view.findViewById(R.id.layout_RBT);

        // A tone id of "" or the text "null" hides the ringback row. For example, with h =
        // popover_item_h, a row with a tone and no download row has goneView 1 and height 6·h;
        // with neither, goneView is 2 and height is 5·h.
        if (!arrItem.get(position).getTone_id().equals("")
                && !arrItem.get(position).getTone_id().equals("null")) {

            btnRBT.setVisibility(View.VISIBLE);
            layout_RBT.setVisibility(View.VISIBLE);

            popoverItemListView.setContentSizeForViewInPopover(
                    new Point(getResources().getInteger(R.integer.popover_item_w), (popover_item_h * 7 - (goneView * popover_item_h))));

            btnRBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popover closes before the confirmation dialog opens over the screen.
                    popoverItemListView.dissmissPopover(true);

                    MusicItem item = arrItem.get(position);
                    popAlertRBT(item.getName(), item.getTone_id(), item.getTone_price());

                }
            });

        } else {
            LOG.e("hide", "way dont hide");
            goneView++;
            btnRBT.setVisibility(View.GONE);
            layout_RBT.setVisibility(View.GONE);
            popoverItemListView.setContentSizeForViewInPopover(
                    new Point(getResources().getInteger(R.integer.popover_item_w), (popover_item_h * 7 - (goneView * popover_item_h))));

        }

        // Anchored to the pressed "more" view and shown inside rootView. A null rootView is only
        // set through newInstance or setData.
        popoverItemListView.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(v),
                8, true);

        // The row's holder is kept on the popover so it can be traced back to its list row.
        popoverItemListView.setTag(holder);
    }

    /**
     * Asks the user to confirm a ringback tone using a message built from title, price and tone
     * id. OK dials the tone id itself with ACTION_CALL, which places the call without the dialer's
     * confirmation and needs the CALL_PHONE permission. Cancel only closes the dialog.
     */
    public void popAlertRBT(String musicTitle, final String tone_id, String tone_price) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.app_icon);
        builder.setMessage(String.format(getString(R.string.txtRBTMsg), musicTitle, tone_price, tone_id));

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent startCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tone_id));
                startActivity(startCall);
            }
        });
        builder.setNegativeButton(getString(R.string.button_cancel), null);
        builder.show();

    }

    /**
     * Play from the popover goes through the queue dialog, unlike the thumbnail tap.
     */
    protected void onClickItemPlay(int position) {

        showPlayQueueDialog(getActivity(), position);
    }

    /**
     * Offers play now, play next and play last for the item at pos. The option array order matches
     * the which values 0, 1 and 2 handled below. The title joins the song and artist names.
     */
    public void showPlayQueueDialog(Context context, final int pos) {

        String[] option = {getString(R.string.txt_playnow), getString(R.string.txt_play_next),
                getString(R.string.txt_play_last)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.select_dialog_item, option);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(arrItem.get(pos).getName() + " (" + arrItem.get(pos).getArtistName() + ")");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        QueueManagement.getInstance().musicPlayNow(getActivity(), arrItem.get(pos));

                        break;
                    case 1:

                        QueueManagement.getInstance().musicPlayNext(getActivity(), arrItem.get(pos));

                        break;

                    case 2:
                        QueueManagement.getInstance().musicPlayLast(getActivity(), arrItem.get(pos));
                        break;

                }

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the toggle to the server for the item's content ID, then gives the queue the flag the
     * popover already flipped. The local flag is not reverted if the request fails.
     */
    protected void onClickItemFavorite(int position) {
        mMusicApi.favoriteToggle(arrItem.get(position).getContentID());

        QueueManagement.getInstance().setFavorite(arrItem.get(position).getContentID(),
                arrItem.get(position).isFavorite());
    }

    /**
     * Downloads only items that are in purchase history and are not exclusive items bought off
     * that operator. Any other case opens the payment page in WebInternal and stores the item
     * through TempMusicItemsManagment under its content ID.
     */
    protected void onClickItemMp3Download(final int position) {

        if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID
                .contains(arrItem.get(position).getContentID())) {
            if ((arrItem.get(position).getIs_exclusive_dl() == 1)
                    && !TrueAppUtility.isTrueMoveOperator(getActivity())) {

                Intent intent = new Intent(getActivity(), WebInternal.class);
                intent.putExtra("url", mMusicApi.getPaymentURL(getActivity(), arrItem.get(position).getContentID()));
                intent.putExtra("Title", "Payment");
                startActivity(intent);

                LOG.d("addTempMusicItems", "Content id : " + arrItem.get(position).getContentID());
                TempMusicItemsManagment.getInstance().addTempMusicItems(arrItem.get(position));

            } else {
                SuperToast.makeText(getActivity(), "Starting Download", R.drawable.background_green).show();
                // This local MusicApi shadows the field and is built on the application context
                // rather than the activity.
                MusicApi mMusicApi = new MusicApi(getActivity()
                        .getApplicationContext());
                mMusicApi.getApiDownload(getActivity(),

                        arrItem.get(position).getContentID(),
                        arrItem.get(position).getName());
            }
        } else {
            Intent intent = new Intent(getActivity(), WebInternal.class);
            intent.putExtra("url", mMusicApi.getPaymentURL(getActivity(), arrItem.get(position).getContentID()));
            intent.putExtra("Title", "Payment");
            startActivity(intent);

            LOG.d("addTempMusicItems", "Content id : " + arrItem.get(position).getContentID());
            TempMusicItemsManagment.getInstance().addTempMusicItems(arrItem.get(position));

        }

    }

    /**
     * Opens the playlist picker for this content ID as a new task.
     */
    protected void onClickItemAddPlaylist(int position) {

        Intent intent = new Intent(getActivity(), Playlist_Selection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content_id", arrItem.get(position).getContentID());
        startActivity(intent);
    }

    /**
     * Toggles offline sync: removes the item if its content ID is already synced, otherwise adds
     * it.
     */
    protected void onClickItemOfflineDownload(int position) {

        if (SyncOfflineManagment.getInstance().syncContentID.contains(arrItem.get(position).getContentID())) {

            SyncOfflineManagment.getInstance().removeMusic(getActivity(),
                    arrItem.get(position).getContentID());

        } else {

            // The "Syncing..." toast appears only when the add reports true.
            boolean isSync = SyncOfflineManagment.getInstance().addSyncOfflineMusic(getActivity(),
                    arrItem.get(position));

            if (isSync) {
                SuperToast.makeText(getActivity(), "Syncing...", R.drawable.background_green).show();
            }
        }

    }

    protected void onClickItemShare(int position) {

        showShareDialog(getActivity(), position);

    }

    /**
     * Parses one page and appends it to arrItem. A null file, which includes a failed request or
     * an offline cache miss, only ends the load.
     */
    private void loadData(File data, final AjaxStatus status) {

        if (data != null) {

            ObjectMapper om = new ObjectMapper();
            try {

                MusicModel myMusic = om.readValue(data, MusicModel.class);

                if (myMusic != null) {
                    LOG.d(TAG + ".MusicShelfFragment", "------- Size Total: " + myMusic.getTotal());

                    // Counted before this page is appended. For example, 20 items held, a page of
                    // 15 and a total of 35 gives 35 ≥ 35, so no further page is requested.
                    isEndOfData = myMusic.size() + arrItem.size() >= myMusic.getTotal();

                    // An empty page with a live status marks the AQuery reply invalid so it is not
                    // kept as a cached copy.
                    if ((status != null) && (myMusic.size() == 0)) {
                        // error //
                        status.invalidate();
                    }

                    // A total of zero or less adds nothing, even if the page carries content.
                    if (myMusic.getTotal() > 0) {
                        arrItem.addAll(myMusic.getContent());
                    }
                    // A non-empty list ends its load through ChcekDup and the favourite check. An
                    // empty list ends the load here.
                    if (arrItem.size() > 0) {

                        new ChcekDup().execute();

                    } else {
                        listAdapter.notifyDataSetChanged();
                        isLoading = false;
                        dismissLoadingg();

                    }

                } else {
                    // A file that parses to nothing ends the load without changing arrItem.
                    isLoading = false;
                    dismissLoadingg();
                    LOG.e(TAG + ".MusicShelfFragment", "------- MusicModel == null");
                }

            } catch (IOException e) {
                // A reply that Jackson cannot read ends the load; paging is not rolled back on
                // this path.
                isLoading = false;
                dismissLoadingg();
                LOG.e(TAG + ".MusicShelfFragment", "------- IOException : ", e);
                e.printStackTrace();
            }

        } else {
            // The failed page is asked for again at the next scroll.
            if (paging > 0) {
                paging--;
            }
            txtLoading.setVisibility(View.GONE);
            isLoading = false;
            dismissLoadingg();
        }

    }

    /**
     * Opens the album screen for the tapped item. The raw position counts the banner header, so it
     * is mapped back to an arrItem index first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one for the header on every model except the one that keeps the banner outside
        // the list. A result below 0 is clamped to the first item.
        if (!URLEncoder.encode(Build.MODEL).contains("GT-I9300")) { //for samsung Galaxy S3
            position -= 1;
        }
        if (position < 0) {
            position = 0;
        }

        // Items whose streaming content id is empty do nothing when tapped.
        if (!arrItem.get(position).getStreamingConentId().equals("")) {

            HashMap<String, String> segmentation = new HashMap<String, String>();
            // Records a Countly "view" event with the song name under page_count and a count of 1.
            // Errors from Countly are printed and do not stop navigation.
            segmentation.put("page_count", arrItem.get(position).getName());
            try {
                Countly.sharedInstance().recordEvent("view", segmentation, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity().getApplicationContext(),
                    AlbumActivity.class);

            // AlbumActivity gets the album, artist and content IDs plus the artist name, and
            // starts as a new task.
            intent.putExtra("AlbumID", arrItem.get(position).getAlbumID());
            intent.putExtra("ArtistName", arrItem.get(position).getArtistName());
            intent.putExtra("ArtistID", arrItem.get(position).getArtistID());

            intent.putExtra("ContentID", arrItem.get(position).getContentID());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The next page is requested only when scrolling stops with the
        // last row visible, no load in progress, and more data remaining.
        if (scrollState == SCROLL_STATE_IDLE) {

            // Each successful request advances paging by one. A failed page is rolled back in
            // loadData so the same page is asked for at the next stop.
            if (isShoudLoadMoreData && !isEndOfData && !isLoading) {
                paging++;
                LOG.d(TAG + ".callSpringBoard", " scrollState : loading : " + paging);
                callApiMusicRecent();
            } else {

                LOG.d(TAG + ".callSpringBoard", " scrollState : Not load : " + paging);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is on screen. For example, first 10 + visible 8 ≥ total 18.
        // totalItemCount includes the banner header row.
        isShoudLoadMoreData = firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    /**
     * Shares the item at pos through Facebook or Twitter. Facebook opens FacebookShareActivity
     * with the title, artist, thumbnail and content ID. Twitter first shortens the song's page
     * URL, then posts through the Twitter app or its web page.
     */
    public void showShareDialog(Context context, final int pos) {

        String[] option = {"Facebook", "Twitter"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.select_dialog_item, option);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share to.");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                final MusicItem item = arrItem.get(pos);
                // Public page address for the song, built from its content ID; it is the long form
                // that gets shortened.
                final String songURL = "http://songs.example/song/" + item.getContentID();

                switch (which) {
                    case 0: {

                        Intent intent = new Intent(getActivity(), FacebookShareActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", item.getName());
                        intent.putExtra("desc", item.getArtistName());
                        intent.putExtra("thumb", item.getThumbnailReal());
                        intent.putExtra("content_id", item.getContentID());

                        getActivity().startActivity(intent);
                        break;
                    }
                    case 1: {

                        // The shortening service returns the short URL as the reply body. A null
                        // or empty reply falls back to the long songURL.
                        aq.ajax("http://tinyurl.com/api-create.php?url=" + songURL, String.class,
                                new AjaxCallback<String>() {

                                    @Override
                                    public void callback(String url, String urlOut, AjaxStatus status) {
                                        super.callback(url, urlOut, status);

                                        if (urlOut == null || urlOut.equals("")) {
                                            urlOut = songURL;
                                        }

                                        final String massage = String.format(getString(R.string.twitter_sharemassage),
                                                item.getName(),
                                                item.getArtistName(), urlOut);
                                        // When the Twitter app is installed, its post activity is
                                        // opened by explicit class name. Otherwise a browser view
                                        // opens with the message URL-encoded into the status
                                        // parameter.
                                        if (ActivityHelper.isPackageExists(getActivity(),
                                                "com.twitter.android")) {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);

                                            shareIntent.setType("text/plain");

                                            shareIntent.putExtra(Intent.EXTRA_TEXT, massage);

                                            shareIntent.setClassName("com.twitter.android",
                                                    "com.twitter.android.PostActivity");

                                            startActivity(shareIntent);
                                        } else {

                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("http://twitter.com/?status="
                                                    + Uri.encode(massage)));
                                            startActivity(i);
                                        }

                                    }
                                });
                        break;
                    }
                }

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Orders items by content ID string. ChcekDup's TreeSet uses it to treat two items with equal
     * IDs as the same item.
     */
    public class CarComparator implements Comparator<MusicItem> {
        @Override
        public int compare(MusicItem c1, MusicItem c2) {

            return c1.getContentID().compareTo(c2.getContentID());
        }
    }

    /**
     * Copies favourite flags from the checker's reply into arrItem by index. An entry is applied
     * only when its content id equals the item's at the same index, so the reply must keep
     * allContentID's order. An exception at an index, such as a reply with fewer entries, skips
     * that index and the loop goes on.
     */
    class CheckFav extends AsyncTask<ChkFavorite, Void, Void> {
        @Override
        protected Void doInBackground(ChkFavorite... params) {

            ChkFavorite chkFavoriteContent = params[0];

            for (int j = 0; j < arrItem.size(); j++) {
                try {

                    if (chkFavoriteContent.getItem().get(j).getContent_id()
                            .equals(arrItem.get(j).getContentID())) {
                        //this loop for check favitem
                        arrItem.get(j).setFavorite(chkFavoriteContent.getItem().get(j).getIs_content());
                    }
                } catch (Exception e) {

                    dismissLoadingg();
                }
            }

            return null;
        }

        /**
         * Ends a successful load chain on the UI thread: refreshes rows, hides the loading text,
         * reinserts the banner and clears isLoading so paging can continue.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listAdapter.notifyDataSetChanged();

            txtLoading.setVisibility(View.GONE);
            insetBanner();

            isLoading = false;
            dismissLoadingg();
            LOG.d(TAG, "------- CheckFav  insetBanner done");
        }
    }

    /**
     * Deduplicates the whole of arrItem, not just the newest page, keeping the first item seen for
     * each content ID. It then joins the remaining IDs for the favourite check. Its onPostExecute
     * sends that check and either starts CheckFav or ends the load itself.
     */
    class ChcekDup extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            int i;
            Set<MusicItem> uniqueItems = new TreeSet<>(new CarComparator());

            for (i = 0; i < arrItem.size(); i++) {

                // Stepping i back after a removal re-examines the item that slid into slot i. For
                // example, IDs A, B, A, C: at i = 2 the second A is removed, i returns to 1, and
                // the loop goes on to C.
                if (!uniqueItems.add(arrItem.get(i))) {
                    arrItem.remove(i);
                    i--;
                }

            }

            // Rebuilt from empty each time, with a bar only between IDs. For the example above the
            // result is A|B|C.
            allContentID = "";
            for (i = 0; i < arrItem.size(); i++) {

                if (i != 0) {
                    allContentID += "|";
                }
                allContentID += arrItem.get(i).getContentID();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The favourite check covers every item held, so flags on earlier pages are refreshed
            // too.
            String url = mMusicApi.favoriteChecker(allContentID);

            // A fragment no longer attached to an activity skips the check, and only the loading
            // indicator is dismissed.
            if (getActivity() != null) {
                // AQuery retries this request up to two more times before the callback sees a
                // failure.
                aq.ajax(url, File.class, new AjaxCallback<File>() {

                    @Override
                    public void callback(final String url, final File data, final AjaxStatus status) {
                        LOG.d(TAG + ".checkFavorite", "------- URL : " + url);

                        // Without favourite data, or with a reply that cannot be read, the list is
                        // still shown and loading is cleared, so paging is not blocked.
                        if (data != null) {
                            ObjectMapper om = new ObjectMapper();
                            try {

                                ChkFavorite chkFavoriteContent = om.readValue(data,
                                        ChkFavorite.class);
                                LOG.d(TAG + ".checkFavorite", "------- chkFavoriteContent: "
                                        + chkFavoriteContent);
                                LOG.d(TAG + ".checkFavorite",
                                        "------- chkFavoriteContent getContent : "
                                                + chkFavoriteContent.getItem());
                                LOG.d(TAG + ".checkFavorite", "------- Size Total: "
                                        + chkFavoriteContent.getItem().size());
                                new CheckFav().execute(chkFavoriteContent);
                            } catch (IOException e) {
                                listAdapter.notifyDataSetChanged();

                                txtLoading.setVisibility(View.GONE);
                                insetBanner();

                                isLoading = false;
                                dismissLoadingg();

                                e.printStackTrace();
                            }
                        } else {
                            LOG.e(TAG, "data = null!!!!");
                            listAdapter.notifyDataSetChanged();

                            txtLoading.setVisibility(View.GONE);
                            insetBanner();

                            isLoading = false;
                            dismissLoadingg();

                        }
                    }

                }.retry(2));

            } else {
                dismissLoadingg();
            }
        }

    }

}
