/*
 * Shows one concert's event list and background image, loaded from an API address built from the
 * "id" argument. onCreateView reads the id, and onActivityCreated builds the AQuery helper, the
 * MusicApi, the list URL and an adapter over arrItem before starting the request. The response
 * file is handed to loadConcert through handler. loadConcert parses it with Jackson, refills
 * arrItem in place, and posts the image load and the adapter refresh. Tapping a row requests that
 * row's media and passes the result file to ConcertHelper.loadStream.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.ConcertEventsAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.ConcertHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ConcertContent;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.io.File;
import java.util.ArrayList;

public class ConcertContentFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Used as the log tag; the debug lines append ".ConcertContentFragment" to it.
     */
    protected String TAG = "mymusic";
    private ImageView imgConcertBG;
    private String id = "", api;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * both ajax callbacks post their work through it.
     */
    private Handler handler = new Handler();
    private AQuery aq;
    private ConcertEventsAdepter adt;
    /**
     * The adapter wraps this exact list, so it is refilled with clear/addAll and never reassigned;
     * a new list object would leave the adapter showing stale rows.
     */
    private ArrayList<ConcertContent> arrItem = new ArrayList<ConcertContent>();
    private ListView listView;

    protected MusicApi mMusicApi;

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
        View view = inflater.inflate(R.layout.item_concert_fragment, null);
        imgConcertBG = (ImageView) view.findViewById(R.id.imgConcertBG);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        try {
            // getArguments() returns null when no Bundle was set, and the resulting exception
            // lands in the catch below. For example, a fragment with no arguments keeps id "" and
            // requests getApiConcertEventList("").
            id = getArguments().getString("id");
        } catch (Exception ex) {
            id = "";
            ex.printStackTrace();
            LOG.e(TAG, "", ex);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        aq = new AQuery(getActivity());
        mMusicApi = new MusicApi(getActivity());
        api = mMusicApi.getApiConcertEventList(id);
        adt = new ConcertEventsAdepter(getActivity(), arrItem);
        // listView is only set in onCreateView, so this step depends on the view having been
        // created first.
        listView.setAdapter(adt);
        callApiConcert();
    }

    protected void callApiConcert() {
        LOG.d(TAG + ".ConcertContentFragment", "------- callApiConcert : " + api);
        // Passes -1 as the expire value, where onItemClick uses the cache_timeout resource
        // instead.
        aq.ajax(api,
                File.class,
                -1, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, final File data,
                                         final com.androidquery.callback.AjaxStatus status) {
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
        // A null file (a failed request) is ignored, and the list keeps whatever rows it had.
        if (data != null) {
            final ObjectMapper om = new ObjectMapper();
            try {
                final ConcertContent concertCatalog = om.readValue(data, ConcertContent.class);
                LOG.d(TAG + ".ConcertContentFragment", "------- Size Title: " + concertCatalog.getTitle());
                // getContent() must not be null; a null list throws here, the catch logs it, and
                // arrItem is left untouched.
                LOG.d(TAG + ".ConcertContentFragment", "------- Size Totle: " + concertCatalog.getContent().size());
                LOG.d(TAG + ".ConcertContentFragment", "------- Size Thumbnail: " + concertCatalog.getThumbnail());
                if (status != null && concertCatalog.getContent().size() == 0) {
                    status.invalidate();
                }
                // The rows are swapped before the posted runnable calls notifyDataSetChanged, so
                // the refresh sees the new items.
                arrItem.clear();
                arrItem.addAll(concertCatalog.getContent());

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        aq.id(imgConcertBG).image(concertCatalog.getThumbnail(), true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
                        adt.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                LOG.e(TAG, "", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position,
                            long id) {
        // position indexes arrItem directly, which works because the adapter is built over the
        // same list. The cache_timeout string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        aq.ajax(mMusicApi.getApiConcertMedia(arrItem.get(position).getId()), File.class,
                Integer.valueOf(getString(R.string.cache_timeout))
                , new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, final File data,
                                         final com.androidquery.callback.AjaxStatus status) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ConcertHelper.loadStream(getActivity(), data, status);
                            }
                        });
                    }
                });
    }

}
