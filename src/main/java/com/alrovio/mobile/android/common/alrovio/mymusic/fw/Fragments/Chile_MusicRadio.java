/*
 * Lists radio stations in a grid and starts or stops a station through the app's music service.
 * onActivityCreated sets the activity title and requests the station list; loadRadio flattens each
 * station object into a map of strings in radioList, then builds the grid adapter. A tap registers
 * MusicPlayerReceiver on first use, stops any playing station, and after a 3000 ms pause sends a
 * play intent built from that station's map. State changes come back through onMusicStateChanged,
 * which records musicState and passes the playing channel to the adapter; onDetach unregisters the
 * receiver.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.RadioAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chile_MusicRadio extends CoreFragment implements AdapterView.OnItemClickListener,
        MusicPlayerReceiver.OnMusicDataReceive {
    protected GridView child_radio_list;

    protected AQuery aq;
    protected MusicApi mMusicApi;
    private MusicPlayerReceiver musicPlayerReceiver;

    /**
     * Channel name handed to the adapter through setCh_Name; "-1" until the first state change,
     * and "" after a stop or pause.
     */
    String ch_name = "-1";

    private RadioAdepter radioAdepter;

    private ArrayList<Fragment> pagerConcertList = new ArrayList<Fragment>();
    private Handler handler = new Handler();

    /**
     * Last state reported by the music service; because it starts at "Ended", the first tap plays
     * without sending a stop first.
     */
    private String musicState = "Ended";

    /**
     * Each map holds one station's fields as strings keyed by their JSON names; grid positions
     * index into this list.
     */
    private List<HashMap<String, String>> radioList = new ArrayList<>();
    /**
     * Station last asked to play, -1 before any tap; the delayed play reads it at the moment it
     * runs.
     */
    private int currnetPosition = -1;

    public static Chile_MusicRadio newInstance(String title) {
        Chile_MusicRadio chile_musicRadio = new Chile_MusicRadio();
        chile_musicRadio.setData(title);
        return chile_musicRadio;
    }

    public static Chile_MusicRadio newInstance() {
        return new Chile_MusicRadio();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRetainInstance(true);
        } catch (Exception e) {
        }
        mMusicApi = new MusicApi(getActivity());
        aq = new AQuery(getActivity());

        try {
            // Fills a default title from resources when none was passed in; the try keeps a
            // failure from stopping creation.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.txt_radio);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.child_radio, null);
        child_radio_list = (GridView) view.findViewById(R.id.child_radio_list);
        // radioAdepter is still null on a first view; loadRadio attaches the real adapter once
        // stations arrive.
        child_radio_list.setAdapter(radioAdepter);

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.txt_radio);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d(TAG + ".BannerPagerFragment", "------- onActivityCreated : ");

        try {
            // Sets the activity title each time this fragment's activity is created; a failure is
            // only printed.
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        callApiRadio();
    }

    protected void callApiRadio() {
        LOG.d(TAG + ".BannerPagerFragment", "------- callApiConcert : ");
        // Requests the station JSON as a JSONObject; the handler then passes the result to
        // loadRadio.
        aq.ajax(mMusicApi.getApiRadio(), JSONObject.class, -1l, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, final JSONObject data, final AjaxStatus status) {
                LOG.d(TAG + ".callApiConcert", "------- URL : " + url);
                LOG.d(TAG + ".callApiConcert", "------- showMeta : " + showMeta(status));
                LOG.d(TAG + ".callApiConcert", "------- data : " + data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadRadio(data, status);
                    }
                });
            }
        });
    }


    private void loadRadio(JSONObject data, AjaxStatus status) {

        if (data != null) {

            try {
                // Stations sit at content.data.item.content; a missing level throws JSONException,
                // caught below, before the list is cleared, so the previous stations stay.
                JSONArray content = data.getJSONObject("content").getJSONObject("data").getJSONObject("item").getJSONArray("content");
                radioList.clear();
                for (int i = 0; i < content.length(); i++) {
                    HashMap<String, String> station = new HashMap<String, String>();
                    JSONObject js = content.getJSONObject(i);
                    // Copies every field as a string, but "media" is stored as its JSON text so
                    // onItemClick can parse it again: {"title":"A","media":{"content_id":"7"}}
                    // becomes title "A" and media "{"content_id":"7"}".
                    for (int j = 0; j < js.names().length(); j++) {
                        if (js.names().getString(j).equals("media"))
                            station.put(js.names().getString(j), String.valueOf(js.getJSONObject(js.names().getString(j))));
                        else
                            station.put(js.names().getString(j), js.getString(js.names().getString(j)));
                    }
                    // The list was cleared above, so a second load replaces the stations.
                    radioList.add(station);
                }

                // Invalidating on an empty list keeps AQuery from caching that empty reply.
                if (status != null && radioList.size() == 0) {
                    status.invalidate();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A list that comes after the tab is left has no activity to build the grid with.
                        if (getActivity() == null)
                            return;
                        // The adapter comes from RadioAdepter.getInstance with the refilled list;
                        // the click listener is set only here, so taps do nothing until stations
                        // have loaded.
                        radioAdepter = RadioAdepter.getInstance(getActivity(), radioList, aq);
                        child_radio_list.setAdapter(radioAdepter);
                        radioAdepter.notifyDataSetChanged();

                        child_radio_list.setOnItemClickListener(Chile_MusicRadio.this);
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

    @Override
    public void onDetach() {
        // The receiver was registered on this activity; the next tap registers it again.
        if (musicPlayerReceiver != null) {
            try {
                getActivity().unregisterReceiver(musicPlayerReceiver);
            } catch (Exception ex) {
            }
            musicPlayerReceiver = null;
        }
        super.onDetach();
    }


    @Override
    public void getDataReceive(Intent intent) {

    }

    @Override
    public void onMusicStateChanged(String channelName, String channelId, String musicState) {
        // The stored state decides in onItemClick whether a tap first sends a stop.
        this.musicState = musicState;
        LOG.e("s", channelName);
        LOG.e("s2", channelId);
        LOG.e("musicState", musicState);

        ch_name = channelName;
        // The reported channel is passed to the adapter for every state; Paused and Stopped clear
        // it again below.
        radioAdepter.setCh_Name(ch_name);

        if (musicState.equals("Playing")) {
            // Playing closes the loading dialog shown on the tap.
            progressDialog.dismiss();
        } else if (
                musicState.equals("Paused") ||
                        musicState.equals("Stopped")
                ) {

            radioAdepter.setCh_Name("");
        } else if (musicState.equals("Retrieving")) {

        }


        // Redraws the grid with the channel name set above.
        radioAdepter.notifyDataSetChanged();

    }

    @Override
    public void onMusicUpdatePosition(String channelName, String channelId,
                                      int duration, int streamPosition) {
    }

    @Override
    public void onStreamingError(String status) {
        // A streaming error also closes the tap's loading dialog.
        progressDialog.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

        // The receiver is registered lazily on the first tap, once while attached (onDetach
        // unregisters it); a registration failure is ignored and state updates never arrive.
        if (musicPlayerReceiver == null) {
            musicPlayerReceiver = new MusicPlayerReceiver();
            musicPlayerReceiver.setOnMusicDataReceiveListener(this);
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ServicesKey.ACTION_MUSIC_SERVICE());
                getActivity().registerReceiver(musicPlayerReceiver, intentFilter);
            } catch (Exception ex) {
            }
        }

        // A cancelable loading dialog is shown on every tap; it closes on Playing, on a streaming
        // error, or on the same-station return below.
        progressDialog = ProgressDialog.show(getActivity(),
                "",
                "Loading...", true, true);

        // a second tap while a station is playing stops it; tapping the same station again only stops
        if (musicState.equals("Playing") || musicState.equals("Preparing")) {


            try {
                // The stop goes to the music service in this app's package; a failure is ignored
                // and the tap goes on.
                Intent intent = new Intent(ServicesKey.ACTION_STOP());
                intent.setPackage(getActivity().getPackageName());
                getActivity().startService(intent);
            } catch (Exception e) {
            }


            // Clears the channel name at once, before the service reports the stop.
            ch_name = "";
            radioAdepter.setCh_Name(ch_name);


            // Same station as before means the stop above was the whole action: tapping position 2
            // while 2 plays only stops it, while tapping 4 stops 2 and goes on to play 4.
            if (currnetPosition == position) {
                progressDialog.dismiss();
                return;
            }
        }
        // Recorded before the delay; the runnable reads currnetPosition when it fires, so a second
        // tap within 3000 ms changes the position it reads.
        currnetPosition = position;
        // The play intent is built 3000 ms after the tap, after any stop sent above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tab was left during the pause, so there is no activity to start the play from.
                if (getActivity() == null)
                    return;

                LinkParaHelper mLinkParaHelper = LinkParaHelper.getInstance();
                HashMap<String, String> item = radioList.get(currnetPosition);
                try {
                    // media holds the JSON text stored by loadRadio; a missing content_id,
                    // product_id or content_type throws JSONException and no play is sent.
                    JSONObject js = new JSONObject(item.get("media"));


                    try {
                        // A stop for the "hmusic.movie.STOP" action goes to this package first;
                        // its failure is printed and play still proceeds.
                        Intent movieStop = new Intent("hmusic.movie.STOP");
                        movieStop.setPackage(getActivity().getPackageName());
                        getActivity().startService(movieStop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Content ids come from the media JSON, display text from the station map and
                    // sso_id from LinkParaHelper; the other extras are fixed values.
                    Intent intent = new Intent(ServicesKey.ACTION_PLAY());
                    intent.putExtra("sso_id", mLinkParaHelper.getSSOID());
                    intent.putExtra("content_id", js.getString("content_id"));
                    intent.putExtra("product_id", js.getString("product_id"));
                    intent.putExtra("project_id", "6");
                    intent.putExtra("scope", "platform");
                    intent.putExtra("content_type", js.getString("content_type"));
                    intent.putExtra("lifestyle", "music");
                    intent.putExtra("device", "android");
                    intent.putExtra("ref", "myMusic");
                    intent.putExtra("title", item.get("title"));
                    intent.putExtra("desc", item.get("description"));
                    intent.putExtra("thumb", item.get("thumbnail"));
                    intent.setPackage(getActivity().getPackageName());

                    try {
                        getActivity().startService(intent);
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 3000l);

    }
}
