/*
 * Shows one banner image as a pager page and, when tapped, opens whatever the banner points at.
 * onActivityCreated copies the arguments into fields and starts the image load. onClick branches
 * on the lifestyle string and, for "Music Link", on category_id. Each branch either starts an
 * activity at once or first fetches data with AQuery and starts one from the callback. Every field
 * onClick reads is set in onActivityCreated, so the arguments must have been supplied before the
 * page is shown and tapped.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.AlbumActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.RadioLvCActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.ConcertHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.media.VDOStreamingDisplay;

import java.io.File;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailFragment extends Fragment implements View.OnClickListener {
    private String category_id;
    private String description;
    private String external_link;
    private String id;
    private String id_link;
    private String imageUrl;
    private ImageView imageView;
    private String lifestyle;
    private LinkParaHelper mLinkParaHelper = null;
    private ProgressBar progressBar;
    private String title;

    public BannerDetailFragment() {
    }

    /**
     * Keeps this instance across configuration changes, so the fields read from the arguments
     * survive a rotation; any exception from the call is swallowed.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setRetainInstance(true);
        } catch (Exception e) {
            ;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the XML root are not resolved against
        // container.
        View view = inflater.inflate(R.layout.banner_detail, null);
        this.imageView = (ImageView) view.findViewById(R.id.imageView);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AQuery aq = new AQuery(this.getActivity());
        this.imageView.setOnClickListener(this);
        Bundle bundle = this.getArguments();
        // The keys match those BannerPagerFragment puts in each Bundle; getString gives null for
        // any key that is absent.
        this.imageUrl = bundle.getString("ImageUrl");
        this.lifestyle = bundle.getString("lifestyle");
        this.id = bundle.getString("id");
        this.title = bundle.getString("title");
        this.external_link = bundle.getString("external_link");
        this.description = bundle.getString("description");
        this.category_id = bundle.getString("category_id");
        this.id_link = bundle.getString("id_link");
        // AQuery shows progressBar while the image loads; the two true flags ask it to use its
        // memory cache and its file cache.
        aq.id(this.imageView).progress(this.progressBar).image(this.imageUrl, true, true);
    }

    public void onClick(View view) {
        // The shared helper supplies getUrlWithPara for the URLs the web view loads, and getSSOID
        // for the video player.
        this.mLinkParaHelper = LinkParaHelper.getInstance();
        // The comparisons ignore case, so "album" and "ALBUM" both take the Album branch; a
        // lifestyle matching none of the four does nothing.
        if (this.lifestyle.equalsIgnoreCase("External Link")) {
            Intent intent = new Intent(this.getActivity(), WebInternal.class);
            intent.putExtra("title", this.title);
            intent.putExtra("url", this.mLinkParaHelper.getUrlWithPara(this.external_link));
            this.startActivity(intent);
        } else if (this.lifestyle.equalsIgnoreCase("Album")) {

            HashMap<String, String> segmentation = new HashMap<>();
            // Records a Countly "view" event with the banner title under page_count and a count of
            // 1; a failure is only printed, and the album screen still opens.
            segmentation.put("page_count", title);
            try {
                Countly.sharedInstance().recordEvent("view", segmentation, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent intent = new Intent(this.getActivity(), AlbumActivity.class);
            intent.putExtra("AlbumID", this.id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else if (this.lifestyle.equalsIgnoreCase("Music")) {
            Intent intent = new Intent(this.getActivity(), WebInternal.class);
            // With id 123 this gives ".../content/123/?nobar", which then passes through
            // getUrlWithPara before it reaches WebInternal.
            String urlContent = "http://media-portal.example/content/" + this.id + "/?nobar";
            intent.putExtra("title", this.title);
            intent.putExtra("url", this.mLinkParaHelper.getUrlWithPara(urlContent));
            this.startActivity(intent);

        } else if (this.lifestyle.equalsIgnoreCase("Music Link")) {

            // The comparisons with equals are case-sensitive, so category_id must be non-null
            // here; any id other than the three listed leaves the tap with no effect.
            if (category_id.equals("4111")) {
                MusicApi musicApi = new MusicApi(this.getActivity().getApplicationContext());
                String urlContent = musicApi.getContentSong(this.id_link);
                AQuery aq = new AQuery(this.getActivity());
                // The cache lifetime is parsed from the cache_timeout string resource, which must
                // hold an integer. The callback hands the file and the AjaxStatus to
                // ConcertHelper.loadStream.
                aq.ajax(musicApi.getApiConcertMedia(this.id_link), File.class, Integer.valueOf(getString(R.string.cache_timeout)).intValue(), new AjaxCallback<File>() {
                    public void callback(String url, File object, AjaxStatus status) {
                        ConcertHelper.loadStream(BannerDetailFragment.this.getActivity(), object, status);
                    }
                });
            }else if (category_id.equals("4112")) {
                // The radio screen gets id_link as content_id rather than the banner's own id.
                Intent intent = new Intent(this.getActivity(), RadioLvCActivity.class);
                intent.putExtra("title", this.title);
                intent.putExtra("content_id", this.id_link);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }else if (category_id.equals("4113")){
                MusicApi musicApi = new MusicApi(this.getActivity().getApplicationContext());
                String urlContent = musicApi.getContentSong(this.id_link);
                AQuery aq = new AQuery(this.getActivity());
                // Fetches the song JSON for id_link and reads the streaming id from its "media"
                // object before opening the player.
                aq.ajax(musicApi.getContentSong(this.id_link), JSONObject.class, Integer.valueOf(getString(R.string.cache_timeout)).intValue(), new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject object, AjaxStatus status) {

                        try {
                            // If the request fails, object is null and this line throws
                            // NullPointerException, which the handler below takes as a failure.
                            JSONObject media = object.getJSONObject("media");
                            String streamingID = media.getString("id");
                            // content_id carries the streaming id from the reply, and product_id
                            // carries the banner's own id; the SSO id comes from the helper, and
                            // every other extra is a fixed value.
                            Intent intent = new Intent(BannerDetailFragment.this.getActivity(), VDOStreamingDisplay.class);
                            intent.putExtra("sso_id", BannerDetailFragment.this.mLinkParaHelper.getSSOID());
                            intent.putExtra("type", "mv");
                            intent.putExtra("content_id", streamingID);
                            intent.putExtra("product_id", BannerDetailFragment.this.id);
                            intent.putExtra("project_id", "6");
                            intent.putExtra("scope", "platform");
                            intent.putExtra("content_type", "mv");
                            intent.putExtra("lifestyle", "music");
                            intent.putExtra("ref", getString(R.string.app_name_api));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BannerDetailFragment.this.startActivity(intent);

                        } catch (JSONException | NullPointerException e) {
                            // A reply without a media object or an id ends here with a short toast
                            // instead of the player.
                            Toast.makeText(BannerDetailFragment.this.getActivity(), "Fail!!", Toast.LENGTH_SHORT).show();
                            LOG.e("", "", e);
                        }

                    }
                });
            }

        }

    }
}
