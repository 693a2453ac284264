/*
 * Shows a concert catalog as swipeable pages. onCreate builds the API helper, the AQuery client
 * and a pager adapter over pagerConcertList; onCreateView inflates the pager; onActivityCreated
 * starts the request. The AQuery callback posts to the handler, and loadConcert parses the
 * downloaded file into a ConcertCatalog, rebuilds pagerConcertList with one ConcertContentFragment
 * per entry, and posts again to attach a fresh adapter. That one list instance feeds every adapter
 * this fragment builds and is cleared on each load.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.MusicPagerAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ConcertCatalog;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.io.File;
import java.util.ArrayList;

public class Chile_MusicConcert extends CoreFragment {

    protected ViewPager pagerConcert;
    private MusicPagerAdapter concertPagerAdapter;
    /**
     * Holds the page fragments of the last load; loadConcert clears and refills it on each reply.
     */
    private ArrayList<Fragment> pagerConcertList = new ArrayList<Fragment>();
    private Handler handler = new Handler();
    protected AQuery aq;
    protected MusicApi mMusicApi;

    /**
     * Builds the fragment and stores the given title through setData.
     */
    public static Chile_MusicConcert newInstance(String title) {
        Chile_MusicConcert chile_musicConcert = new Chile_MusicConcert();
        chile_musicConcert.setData(title);
        return chile_musicConcert;
    }

    /**
     * Sets the static title on Chile_Genres to "Concert" and returns a new Chile_Genres rather
     * than a Chile_MusicConcert.
     */
    public static Chile_Genres newInstance() {
        Chile_Genres.title = "Concert";
        return new Chile_Genres();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Retaining keeps the fields, including pagerConcertList, across a configuration
            // change; any failure is swallowed so creation continues.
            setRetainInstance(true);
        } catch (Exception e) {
        }
        mMusicApi = new MusicApi(getActivity());
        aq = new AQuery(getActivity());
        concertPagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), pagerConcertList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.child_concert, null);
        pagerConcert = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps up to five pages on each side of the current one alive, so a catalog of up to
        // eleven entries is never rebuilt while swiping.
        pagerConcert.setOffscreenPageLimit(5);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d(TAG + ".BannerPagerFragment", "------- onActivityCreated : ");
        // Runs on every activity creation, so each one requests the catalog again.
        callApiConcert();
    }

    protected void callApiConcert() {
        LOG.d(TAG + ".BannerPagerFragment", "------- callApiConcert : ");
        // The reply is downloaded into a File, with -1l passed as AQuery's expiry argument; file
        // and status both go on to loadConcert.
        aq.ajax(mMusicApi.getApiConcertCatalog(), File.class,-1l, new AjaxCallback<File>() {
            @Override
            public void callback(String url, final File data, final AjaxStatus status) {
                LOG.d(TAG + ".callApiConcert", "------- URL : " + url);
                LOG.d(TAG + ".callApiConcert", "------- showMeta : " + showMeta(status));
                LOG.d(TAG + ".callApiConcert", "------- data : " + data);
                // Posting moves the parse onto the handler's thread after the callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadConcert(data, status);
                    }
                });
            }
        });
    }


    private void loadConcert(File data, AjaxStatus status) {

        if (data != null) {
            ObjectMapper om = new ObjectMapper();
            // this is the basic you would do to turn the JSON string into POJO objects
            // reading from filesystem
            try {
                // Jackson maps the downloaded JSON file onto ConcertCatalog; a parse failure lands
                // in the catch below and leaves the existing pages in place.
                ConcertCatalog catalog = om.readValue(data, ConcertCatalog.class);
                LOG.d(TAG + ".loadBanner", "------- Size Total: " + catalog.getTotal());
                // An empty content list invalidates the status so AQuery does not keep the empty
                // reply in its cache.
                if (status != null && catalog.getContent().size() == 0) {
                    status.invalidate();
                }
                // Cleared first so a repeated load replaces rather than appends: a reply with 3
                // entries always yields exactly 3 pages.
                pagerConcertList.clear();
                for (int i = 0; i < catalog.getContent().size(); i++) {
                    Bundle b = new Bundle();
                    // Each page receives only its entry's external link, under the key "id".
                    b.putString("id", catalog.getContent().get(i).getExternal_link());
                    pagerConcertList.add(Fragment.instantiate(getActivity(), ConcertContentFragment.class.getName(), b));
                }
                // A new adapter is built on each load instead of reusing the one from onCreate.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that comes after the fragment is detached has no pager to fill.
                        if (getActivity() == null)
                            return;
                        concertPagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), pagerConcertList);
                        pagerConcert.setAdapter(concertPagerAdapter);
                        concertPagerAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                LOG.e(TAG, "", e);
                e.printStackTrace();
            }
        }
    }

    public void setData(String data) {
        this.title = data;
    }
}
