/*
 * Shows the My Music home as six image buttons, each opening an activity for recent items,
 * playlists, purchases, offline downloads, the queue or favourites. Each click sends a
 * page-tracking event. Every button except the queue requires LinkParaHelper logon, and the
 * recent, playlist, purchase and favourite buttons also require a network. isNetworkAvailable both
 * reports connectivity and sets the dim and enabled state of those four buttons. onResume calls it
 * so the buttons match connectivity each time the page is shown. The buttons are looked up in
 * onCreateView, which onResume and onClick rely on.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Favoraite_ContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.PlaylistActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.PurchaseHistoryActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.QueueContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Recently_Activity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SyncOfflineContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.StatisticHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class Page_MyMusicHome extends CoreFragment implements View.OnClickListener {
    private AQuery aq;

    private ImageButton btnRecent, btnPlaylist, btnPurchse, btnOffineDL, btnQueue, btnFavorite;
    /**
     * Never reassigned here, so every tracking label formats an empty content id.
     */
    private String content_id = "";

    public Page_MyMusicHome() {
        // title is not declared in this class; it is inherited from CoreFragment, and the
        // constructor sets it.
        title = "MyMusic";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRetainInstance(true);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mymusic_home, null);
        btnRecent = (ImageButton) view.findViewById(R.id.btnRecent);
        // One listener serves all six buttons, and onClick tells them apart by comparing
        // references.
        btnRecent.setOnClickListener(this);
        btnPlaylist = (ImageButton) view.findViewById(R.id.btnPlaylist);
        btnPlaylist.setOnClickListener(this);
        btnPurchse = (ImageButton) view.findViewById(R.id.btnPurchse);
        btnPurchse.setOnClickListener(this);
        btnOffineDL = (ImageButton) view.findViewById(R.id.btnOffineDL);
        btnOffineDL.setOnClickListener(this);
        btnQueue = (ImageButton) view.findViewById(R.id.btnQueue);
        btnQueue.setOnClickListener(this);
        btnFavorite = (ImageButton) view.findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // AQuery needs the Activity, so it is built here rather than in onCreateView.
        aq = new AQuery(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // The return value is discarded; the call only refreshes the buttons' alpha and enabled
        // state.
        isNetworkAvailable();
    }


    @Override
    public void onClick(View view) {
        if (view == btnRecent) {
            if (LinkParaHelper.getInstance().isLogon(true)) {
                // The network is checked again at click time, which catches a connection lost
                // since the last onResume and re-dims the buttons.
                if (isNetworkAvailable()) {
                    getActivity().startActivity(new Intent(getActivity(), Recently_Activity.class));
                }
            }
            // Recent is tracked after the launch attempt, and whether or not the activity started;
            // the other buttons track first.
            String title = "Recent";
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
        } else if (view == btnPlaylist) {
            String title = getString(R.string.txt_playlist);
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
            if (LinkParaHelper.getInstance().isLogon(true)) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    // Only the playlist launch adds FLAG_ACTIVITY_NEW_TASK, and it goes through
                    // the fragment's startActivity rather than the activity's.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        } else if (view == btnPurchse) {
            String title = "Purchse";
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
            if (LinkParaHelper.getInstance().isLogon(true)) {
                if (isNetworkAvailable()) {
                    getActivity().startActivity(new Intent(getActivity(), PurchaseHistoryActivity.class));
                }
            }

        } else if (view == btnOffineDL) {
            String title = "OffineDownload";
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
            if (LinkParaHelper.getInstance().isLogon(true)) {
                // Offline download checks logon but not the network, and its button is not one of
                // those that isNetworkAvailable dims.
                getActivity().startActivity(new Intent(getActivity(), SyncOfflineContentActivity.class));
            }
        } else if (view == btnQueue) {
            String title = "Queue";
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
            // The queue opens with no logon or network check.
            getActivity().startActivity(new Intent(getActivity(), QueueContentActivity.class));
        } else if (view == btnFavorite) {
            String title = "Favorite";
            String.format(getString(R.string.analy_lv_d), title, content_id);
            StatisticHelper.getInstance().pageTracker(getActivity(),
                    String.format(getString(R.string.analy_lv_d), title, content_id), title);
            if (LinkParaHelper.getInstance().isLogon(true)) {
                if (isNetworkAvailable()) {
                    getActivity().startActivity(new Intent(getActivity(), Favoraite_ContentActivity.class));
                }
            }
        }
    }

    // dims and disables the online-only buttons when there is no network
    private boolean isNetworkAvailable() {
        boolean isNetworkAvailable = TrueAppUtility.isNetworkAvailable(getActivity());

        // Equal from and to values give a fixed alpha rather than a fade: 0.1 draws the buttons at
        // 10% opacity.
        AlphaAnimation alphaDim = new AlphaAnimation(.1F, .1F);
        AlphaAnimation alphaFull = new AlphaAnimation(1.0F, 1.0F);

        // Only the dim animation keeps its effect after it ends. alphaFull has no fill, so once it
        // finishes the buttons draw normally again, which clears an earlier dim.
        alphaDim.setFillAfter(true);

        if (isNetworkAvailable) {
            btnRecent.startAnimation(alphaFull);
            btnPlaylist.startAnimation(alphaFull);
            btnPurchse.startAnimation(alphaFull);
            btnFavorite.startAnimation(alphaFull);
        } else {
            btnRecent.startAnimation(alphaDim);
            btnPlaylist.startAnimation(alphaDim);
            btnPurchse.startAnimation(alphaDim);
            btnFavorite.startAnimation(alphaDim);
        }

        // Disabled buttons deliver no clicks, so onClick's network branches only run for buttons
        // enabled at the last check.
        btnRecent.setEnabled(isNetworkAvailable);
        btnPlaylist.setEnabled(isNetworkAvailable);
        btnPurchse.setEnabled(isNetworkAvailable);
        btnFavorite.setEnabled(isNetworkAvailable);

        return isNetworkAvailable;
    }

}
