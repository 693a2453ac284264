/*
 * Shows a page of genre buttons, and a click on any of them opens GenresActivity with that genre's
 * id and display title as extras. The action bar title is held in a static field that either
 * newInstance method sets before the fragment is built, and onCreateView reads it when the view is
 * made. Only the eleven buttons registered in onCreateView start anything; any other id returns
 * without starting an activity.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.GenresActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class Chile_Genres extends CoreFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance: the last newInstance call decides the title any
     * instance shows the next time its view is created.
     */
    static String title;
    LinkParaHelper mLinkParaHelper;

    public static Chile_Genres newInstance(String _title) {
        title = _title;
        return new Chile_Genres();
    }
    public static Chile_Genres newInstance() {
        title = "Genres";
        return new Chile_Genres();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes of the activity; any exception from the
        // call is ignored, so creation continues.
        try {
            setRetainInstance(true);
        } catch (Exception e) {

        }

        mLinkParaHelper =  LinkParaHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters on the root element are not applied
        // against the container.
        View view = inflater.inflate(R.layout.page_genres, null);

        try {
            // A null title falls back to the app's display name. If the activity has no action
            // bar, getActionBar returns null, and the resulting exception is caught and printed,
            // leaving the view usable.
            if (title == null) {
                getActivity().getActionBar().setTitle(R.string.app_name_display);
            } else {
                getActivity().getActionBar().setTitle(title);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Every button routes to onClick below, which tells them apart by id.
        view.findViewById(R.id.btnAlternative).setOnClickListener(this);
        view.findViewById(R.id.btnCountry).setOnClickListener(this);
        view.findViewById(R.id.btnDance).setOnClickListener(this);
        view.findViewById(R.id.btnJPop).setOnClickListener(this);
        view.findViewById(R.id.btnJazz).setOnClickListener(this);
        view.findViewById(R.id.btnKPop).setOnClickListener(this);
        view.findViewById(R.id.btnOst).setOnClickListener(this);
        view.findViewById(R.id.btnPop).setOnClickListener(this);
        view.findViewById(R.id.btnRB).setOnClickListener(this);
        view.findViewById(R.id.btnRapHH).setOnClickListener(this);
        view.findViewById(R.id.btnRock).setOnClickListener(this);

        return view;
    }




    @Override
    public void onClick(View v) {
        // Built first and started only if the id matches a case; each case sets a fixed category
        // id string and a title, some titles literal and some read from string resources.
        Intent intent = new Intent(getActivity(), GenresActivity.class);
        switch (v.getId()) {
            case R.id.btnAlternative:
                intent.putExtra("cat_id","2805");
                intent.putExtra("cat_title","Alternative");
                break;
            case R.id.btnCountry:
                intent.putExtra("cat_id","2820");
                intent.putExtra("cat_title",getString(R.string.txt_genre_country));
                break;
            case R.id.btnDance:
                intent.putExtra("cat_id","2821");
                intent.putExtra("cat_title",getString(R.string.txt_genre_dance));
                break;
            case R.id.btnJPop:
                intent.putExtra("cat_id","2832");
                intent.putExtra("cat_title","J Pop");
                break;
            case R.id.btnJazz:
                intent.putExtra("cat_id","2835");
                intent.putExtra("cat_title",getString(R.string.txt_genre_jazz));
                break;
            case R.id.btnKPop:
                intent.putExtra("cat_id","2836");
                intent.putExtra("cat_title",getString(R.string.txt_genre_kpop));
                break;
            case R.id.btnOst:
                intent.putExtra("cat_id","2861");
                intent.putExtra("cat_title",getString(R.string.txt_genre_soundtrack));
                break;
            case R.id.btnPop:
                intent.putExtra("cat_id","2849");
                intent.putExtra("cat_title",getString(R.string.txt_genre_pop));
                break;
            case R.id.btnRB:
                intent.putExtra("cat_id","2853");
                intent.putExtra("cat_title",getString(R.string.txt_genre_rb));
                break;
            case R.id.btnRapHH:
                intent.putExtra("cat_id","2854");
                intent.putExtra("cat_title","Rap & Hip Hop");
                break;
            case R.id.btnRock:
                intent.putExtra("cat_id","2856");
                intent.putExtra("cat_title",getString(R.string.txt_genre_rock));
                break;
            default:
                // An unknown id leaves without starting the prepared intent.
                return;
        }
        startActivity(intent);
    }
}
