/*
 * Loads one shelf of banners, builds a BannerDetailFragment for each entry, and shows them in a
 * ViewPager with dot indicators that advances every 15 seconds. onActivityCreated sizes the pager.
 * It then requests the shelf through AQuery or, when offline, reads the file cached for the same
 * URL. Both paths end in loadBanner, which parses the file with Jackson, rebuilds the page list
 * and adapter, and starts the timer. The timer runnable reposts itself, onPageSelected restarts
 * the wait on every page change, and onDetach removes it. setData must run before
 * onActivityCreated for its shelf id to be used in the first load.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.MusicPagerAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.Shelf;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BannerPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    protected MusicApi mMusicApi;
    protected AQuery aq;
    protected String TAG = "mymusic";
    protected ViewPager pagerBanner;
    private LinearLayout banner_count;
    private TextView listHeader;
    /**
     * Shelf requested when setData is never called.
     */
    private String shelfID = "2236318";
    private String title;
    /**
     * Pages in display order; loadBanner rebuilds the list, and the timer and count read its size
     * as the page total.
     */
    private ArrayList<Fragment> pagerBannerList = new ArrayList<Fragment>();
    private MusicPagerAdapter musicPagerAdapter;
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    /**
     * 15 * 1000 ms, so each page stays 15 seconds before the timer moves on.
     */
    private int timeDelayBanner = 15 * 1000;
    private Runnable runnableBanner = new Runnable() {
        @Override
        public void run() {
            // Nothing runs, and nothing is reposted, until loadBanner has created an adapter;
            // after that the runnable reposts itself on every run, even when paging throws.
            if (musicPagerAdapter != null) {
                try {
                    // Advances only while the list and the adapter agree on the page count, so the
                    // pager is never sent to a page the adapter lacks.
                    if (pagerBannerList.size() > 0 && pagerBannerList.size() == musicPagerAdapter.getCount()) {
                        int position = pagerBanner.getCurrentItem();
                        position++;
                        // Wraps from the last page to the first: with 4 pages, position 3 becomes
                        // 4, which equals the size, so it resets to 0.
                        if (position == pagerBannerList.size()) {
                            position = 0;
                        }
                        pagerBanner.setCurrentItem(position);
                        count(position);
                    }
                } catch (Exception e) {
                    LOG.e(TAG, "", e);
                }
                handler.postDelayed(runnableBanner, timeDelayBanner);
            }
        }
    };
    /**
     * Also read as the guard in callApiBanner.
     */
    private boolean isLoadedBanner = false;

    /**
     * Updates the header at once if the view already exists; otherwise onCreateView and
     * onActivityCreated apply the stored title later.
     */
    public void setData(String shelfID, String title) {
        this.shelfID = shelfID;
        this.title = title;
        if(listHeader != null){
            listHeader.setText(title);
        }
    }

    /**
     * Changes only the shelf id; pages already loaded stay until the view is rebuilt and
     * onActivityCreated loads again.
     */
    public void setData(String shelfID) {
        this.shelfID = shelfID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created here so they exist before onActivityCreated uses them for the first
        // load.
        mMusicApi = new MusicApi(getActivity());
        aq = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d(TAG + ".BannerPagerFragment", "------- onCreateView : ");
        // With a null parent, the layout params on the XML root are not resolved against
        // container.
        View view = inflater.inflate(R.layout.banner_pager, null);
        pagerBanner = (ViewPager) view.findViewById(R.id.pagerBanner);
        banner_count = (LinearLayout) view.findViewById(R.id.banner_count);
        listHeader = (TextView) view.findViewById(R.id.listHeader);

        if (!TextUtils.isEmpty(title))
            listHeader.setText(title);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d(TAG + ".BannerPagerFragment", "------- onActivityCreated : ");
        // With this fragment as the listener, onPageSelected redraws the dots and restarts the
        // timer after a swipe or a timer-driven move.
        pagerBanner.setOnPageChangeListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Height is width * 270 / 720 in integer pixels; a 1080-pixel-wide screen gives 1080 * 270
        // / 720 = 405.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, (metrics.widthPixels * 270) / 720);
        pagerBanner.setLayoutParams(params);
        pagerBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        ViewGroup parent = (ViewGroup) v;
                        // For down, move and up events, parents are asked not to intercept, so
                        // horizontal swipes stay with the pager; returning false leaves the
                        // pager's own touch handling in place.
                        parent.requestDisallowInterceptTouchEvent(true);
                        if (downP.x == curP.x && downP.y == curP.y)
                            ;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // A null title hides the header, while an empty string leaves it visible with no text.
        if (title != null) {
            listHeader.setText(title);
            listHeader.setVisibility(View.VISIBLE);
        } else {
            listHeader.setVisibility(View.GONE);
        }

        // When offline, the file AQuery cached for the banner URL is parsed instead, and
        // loadBanner ignores a null file when nothing was cached.
        if (TrueAppUtility.isNetworkAvailable(getActivity())) {
            callApiBanner();
        } else {
            loadBanner(aq.getCachedFile(mMusicApi.getBanner(shelfID)), null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.d(TAG + ".BannerPagerFragment", "------- onAttach : ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the pending advance, so the runnable no longer moves the pager once the fragment
        // has left its activity.
        handler.removeCallbacks(runnableBanner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view has a new pager, so it needs the banner loaded again.
        isLoadedBanner = false;
    }

    protected void callApiBanner() {
        // The request is made at most once per view, since isLoadedBanner is set on the first
        // callback and cleared when the view is destroyed.
        if (!isLoadedBanner) {
            LOG.d(TAG + ".BannerPagerFragment", "------- callApiBanner : ");
            // Drops any pending advance before the new load, because loadBanner posts a fresh one
            // once pages exist.
            handler.removeCallbacks(runnableBanner);
            String url = mMusicApi.getBanner(shelfID);
            LOG.d(TAG + ".BannerPagerFragment", "------- Start Load : " + url);
            // The reply is cached for one hour (60 * 60 * 1000 ms), and within that time AQuery
            // can answer from its cached file.
            aq.ajax(url, File.class, 60 * 60 * 1000L, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File data, AjaxStatus status) {
                    LOG.d(TAG + ".callApiBanner", "------- URL : " + url);
                    // A reply that comes after the view is gone is left for the next view's own request.
                    if (getView() == null)
                        return;
                    // The flag is set even when data is null, so a failed request is not repeated
                    // until the view is rebuilt.
                    isLoadedBanner = true;
                    loadBanner(data, status);
                }
            });
        }
    }

    private void loadBanner(File data, AjaxStatus status) {
        LOG.d(TAG + ".BannerPagerFragment", "------- loadBanner : ");
        if (null != data) {
            ObjectMapper om = new ObjectMapper();
            try {
                // Jackson maps the whole file onto Shelf; a parse failure goes to the IOException
                // handler before the list is cleared, so the current pages stay as they were.
                Shelf shelf = om.readValue(data, Shelf.class);

                LOG.d(TAG + ".loadBanner", "------- Size Total: " + shelf.getTotal());

                // Only a network reply has a status; if its shelf is empty, invalidate stops
                // AQuery from keeping that reply as the cached file.
                if (status != null) {
                    if (shelf.getContent().size() == 0) {
                        status.invalidate();
                    }
                }

                // The list is cleared so that a reload replaces the pages instead of appending to
                // them.
                pagerBannerList.clear();
                for (int i = 0; i < shelf.getContent().size(); i++) {
                    // Each entry has its own try, so an entry that throws, for example one with no
                    // categories, gets no page while the others still do.
                    try {
                        LOG.d(TAG + ".loadBanner", "------- ImageUrl: " + shelf.getContent().get(i).getThumbnail_740x270());

                        Bundle b = new Bundle();
                        b.putString("ImageUrl", shelf.getContent().get(i).getThumbnail_740x270());
                        b.putString("lifestyle", shelf.getContent().get(i).getLifestyle());
                        b.putString("id", shelf.getContent().get(i).getId());
                        b.putString("id_link", shelf.getContent().get(i).getId_link());
                        b.putString("title", shelf.getContent().get(i).getTitle());
                        b.putString("external_link", shelf.getContent().get(i).getExternal_link());
                        b.putString("description", shelf.getContent().get(i).getDescription());
                        b.putString("category_id", shelf.getContent().get(i).getCategories().getcategoryID());
                        // Fragment.instantiate creates the page and sets b as its arguments, which
                        // BannerDetailFragment reads in onActivityCreated.
                        pagerBannerList.add(Fragment.instantiate(getActivity(),BannerDetailFragment.class.getName(),b));
                    }catch (Exception e){

                    }

                }
                // Each load builds a new adapter on the child fragment manager, so the pages are
                // nested under this fragment.
                musicPagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), pagerBannerList);
                pagerBanner.setAdapter(musicPagerAdapter);
                musicPagerAdapter.notifyDataSetChanged();

                // The dots start with page 0 highlighted; the timer is posted only when at least
                // one page was built.
                count(0);
                if (pagerBannerList.size() > 0) {
                    handler.postDelayed(runnableBanner, timeDelayBanner);

                }
            } catch (IOException e) {
                LOG.e(TAG, "------- IOException : ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the HTTP code from the status, or 0 when there is no status, as on the offline path.
     */
    private int showMeta(AjaxStatus status) {
        if (status != null) {
            return status.getCode();
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // Restarts the full 15-second wait from the moment of selection, whether the user or the
        // timer chose the page.
        handler.removeCallbacks(runnableBanner);
        count(position);
        handler.postDelayed(runnableBanner, timeDelayBanner);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Redraws the page indicator dots, highlighting the selected page
    public void count(int select) {
        // Rebuilt from scratch on each call: every page gets a 20x20 dot (oval2 for select, oval
        // otherwise) and then a 5x5 spacer. With 3 pages and select 1 this adds six views: dot,
        // spacer, highlighted dot, spacer, dot, spacer. A select outside the page range highlights
        // no dot.
        banner_count.removeAllViews();
        for (int j = 0; j < pagerBannerList.size(); j++) {
            View v;
            if (j == select) {
                v = new View(getActivity());
                v.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
                v.setBackgroundResource(R.drawable.oval2);
                v.setPadding(10, 5, 10, 5);
            } else {
                v = new View(getActivity());
                v.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
                v.setBackgroundResource(R.drawable.oval);
                v.setPadding(10, 5, 10, 5);
            }
            banner_count.addView(v);

            View spacer = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
            spacer.setLayoutParams(params);
            banner_count.addView(spacer);
        }
    }
}
