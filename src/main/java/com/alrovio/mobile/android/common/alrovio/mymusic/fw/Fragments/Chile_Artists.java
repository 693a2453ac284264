/*
 * Shows a paged list of artist posts and opens an artist's social pages. The constructor builds
 * one list and one ArtistsLoader that live as long as the fragment. onCreateView wraps that list
 * in an ArtistsAdapter. onActivityCreated registers this fragment as the loader's listener, clears
 * the list and requests page 1. Each success callback appends rows, and scrolling asks the same
 * loader for further pages up to the loader's total. Clicks on an artist's links arrive through
 * the adapter's listener and open the matching app, or the plain URL when that path fails.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.ArtistsAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ArtistPosts;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Listener.EndlessRecyclerOnScrollListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ArtistsLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.GetFacebookUserIdLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ModelStatusListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class Chile_Artists extends CoreFragment implements ModelStatusListener, ArtistsAdapter.OnClickArtisitsListener {
/**
 * Built in onCreateView around artistPostses, so changing that list and then calling
 * notifyDataSetChanged is how new rows reach the screen.
 */
protected ArtistsAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;

       @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

     /**
      * The single list shared with the adapter; the loader callbacks append to it or clear it, and
      * it is never reassigned after construction.
      */
     ArrayList<ArtistPosts> artistPostses;

    int page = 0;

    /**
     * One loader reused for every page request; its page is set before each start, and results
     * come back through onLoadDataSuccess or onLoadDataFailed.
     */
    ArtistsLoader artistsLoader;

    /**
     * The loader and list are built here rather than in onCreateView, so they are kept with the
     * fragment; onActivityCreated starts the list again from the first page for each new view.
     */
    public Chile_Artists() {
        artistPostses = new ArrayList<>();
        page = 0;
        artistsLoader = new ArtistsLoader();
    }

    public static Chile_Artists newInstance() {
        Chile_Artists fragment = new Chile_Artists();
        fragment.setData("Artists");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops the menu entries with ids 100 and 1000 from this page's menu; removeItem does
        // nothing when no entry has that id.
        menu.removeItem(100);
        menu.removeItem(1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means layout parameters declared on the layout's root element
        // are not applied against the container.
        View view = inflater.inflate(R.layout.child_artists, null);

        // Must run before the lines below, since recyclerView is only set by the injection.
        ButterKnife.inject(this, view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new ArtistsAdapter(artistPostses,this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.scrollToPosition(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        artistsLoader.setModelStatusListener(this);

        // The new view's scroll listener counts from the first page, so the list starts there too.
        artistPostses.clear();
        artistsLoader.setPage(1);
        showLoading();
        artistsLoader.start();


        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                LOG.d("ArtistsLoader", "onLoadMore : " + current_page);
                // Pages past the loader's total are ignored, so no request starts beyond the last
                // page; with a total of 3, a call for page 4 does nothing.
                if(current_page <= artistsLoader.getTotalPage()) {
                    showLoading();
                    artistsLoader.setPage(current_page);
                    artistsLoader.start();
                }
            }
        });

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onLoadDataSuccess(String RequestCode, Object data) {
        // Appends rather than replaces, because each result is one further page; data is cast to
        // ArrayList<ArtistPosts>, and any other type throws ClassCastException.
        artistPostses.addAll((ArrayList<ArtistPosts>) data);
        mAdapter.notifyDataSetChanged();
        dismissLoadingg();
    }


    @Override
    public void onLoadDataFailed(String RequestCode, String msg) {
        // A failed request for any page empties the whole list, including pages already shown.
        artistPostses.clear();
        mAdapter.notifyDataSetChanged();
        dismissLoadingg();
    }



    @Override
    public void onClickFB(String fb) {


        // getPackageInfo throws when the Facebook app is missing, which jumps to the catch block;
        // an exception while setting up or starting the loader also ends there.
        try {

            // Shown before the check, so each branch below ends by dismissing it: the catch block
            // directly, or one of the loader's three callbacks.
            showLoading();

            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);

            LOG.d("onClickFB", "com.facebook.katana URL : " + fb);
            GetFacebookUserIdLoader getFacebookUserIdLoader = new GetFacebookUserIdLoader();
            getFacebookUserIdLoader.setURL(fb);
            LOG.d("onClickFB", "LOAD USER URL : " + fb);
            // On success the loaded value is opened as a URI aimed only at the Facebook app; on
            // failure the message string is parsed and opened with no package set; a network error
            // only hides the loading indicator.
            getFacebookUserIdLoader.setModelStatusListener(new ModelStatusListener() {
                @Override
                public void onLoadDataSuccess(String RequestCode, Object url) {
                    dismissLoadingg();
                    LOG.d("onClickFB", "URL : " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                }

                @Override
                public void onLoadDataFailed(String RequestCode, String msg) {
                    dismissLoadingg();
                    LOG.d("onClickFB", "URL : " + msg);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
                    startActivity(intent);

                }

                @Override
                public void onNetworkError() {
                    dismissLoadingg();
                }
            });
            getFacebookUserIdLoader.start();
        }catch (Exception unused) { // Application is not installed
            dismissLoadingg();
            LOG.d("onClickFB","Brower URL : " + fb);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb));
            startActivity(intent);
        }

    }

    @Override
    public void onClickTW(String tw) {
        try {
            if(tw.endsWith("/"))tw = tw.substring(0, tw.length() - 1);
            String user = tw.substring(tw.lastIndexOf("/")+1);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + user)));
        } catch (Exception e) {
            // Reached when, for example, no app handles the twitter scheme and startActivity
            // throws; by then tw has already lost its trailing slash.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tw)));
        }

    }

    @Override
    public void onClickIG(String ig) {
        final PackageManager packageManager = getActivity().getPackageManager();
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);

        try {
            // The trailing slash is stripped only after this lookup succeeds, so the catch below
            // opens ig exactly as it was passed in.
            PackageInfo info = packageManager.getPackageInfo("com.instagram.android", 0);
            if(info != null){
                if(ig.endsWith("/"))ig = ig.substring(0, ig.length() - 1);
                String user = ig.substring(ig.lastIndexOf("/")+1);
                instagramIntent.setData(Uri.parse("http://instagram.com/_u/" + user));
                instagramIntent.setPackage("com.instagram.android");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Instagram is not installed: open the plain URL
            instagramIntent.setData(Uri.parse(ig));
        }
        // Runs for both branches and sits outside the try, so an intent with no app to handle it
        // throws from here.
        startActivity(instagramIntent);
    }


    public void setData(String text) {
        // Stores the text in the inherited title field; newInstance passes Artists.
        title = text;
    }
}
