/*
 * Hosts the music section: a RadioGroup of tabs above a FrameLayout, into which one child fragment
 * is swapped at a time. newInstance sets the static title and titleMain, so it must run before
 * onActivityCreated reads them to pick the first tab. changedFrameLayout maps a tab index, and for
 * index 0 the current title, to a child fragment. It then sets the activity title, sends a
 * page-tracking event and replaces the child. onCheckedChanged sends user tab taps through
 * changedFrameLayout and then records the accepted tab. The playlist tab falls back to the
 * previous tab when the user is not logged on.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.StatisticHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class Page_Music extends CoreFragment implements
        RadioGroup.OnCheckedChangeListener {
    private String TAG = "HMusic";
    private RadioGroup rdgHomeTravel;
    private FrameLayout frameMusic;
    /**
     * Static, so every instance shares it; it holds the label of the page currently shown.
     */
    public static String title = "";
    /**
     * Keeps the section label so that tab 0 can restore it after title has been changed by other
     * tabs; the radio and my-music entries replace it with the music label.
     */
    public static String titleMain = "";
    private RelativeLayout rootView;
    /**
     * The index of the last tab that was accepted, used to revert a rejected playlist selection.
     */
    private int lastTabSeleceted = 0;
    private String content_id = "";

    public Page_Music() {
    }

    /**
     * Only the statics are set; the returned instance carries nothing from the argument.
     */
    public static Page_Music newInstance(String title) {
        Page_Music.title = title;
        titleMain = title;
        return new Page_Music();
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
        View view = inflater.inflate(R.layout.page_home, null);
        rootView = (RelativeLayout) view.findViewById(R.id.rootLayout);
        frameMusic = (FrameLayout) view.findViewById(R.id.frameMusic);
        rdgHomeTravel = (RadioGroup) view.findViewById(R.id.rdgHomeTravel);
        // From here on, any check() call fires onCheckedChanged unless the listener is detached
        // first.
        rdgHomeTravel.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        @SuppressWarnings("unused")
        Handler handle = new Handler();
        // Example: launched with the txt_radio string, titleMain becomes txt_music and index 3
        // loads the radio child. A later tap on tab 0 then shows the music shelf, not radio.
        if (title.equalsIgnoreCase(getString(R.string.txt_radio))) {
            titleMain = getString(R.string.txt_music);
            changedFrameLayout(3);
        } else if (title.equalsIgnoreCase(getString(R.string.txt_my_music))) {
            titleMain = getString(R.string.txt_music);
            changedFrameLayout(1);
        } else {
            changedFrameLayout(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null title falls back to the app's display name.
        if (title == null) {
            getActivity().setTitle(R.string.app_name_display);
        } else {
            getActivity().setTitle(title);
        }
    }

    /**
     * index follows the child order of rdgHomeTravel: 0 chooses by title, 1 is my music, 2 is
     * playlist and 3 is radio. Any other index leaves fragment null, so no transaction runs, but
     * the title and tracking steps below still run.
     */
    private void changedFrameLayout(int index) {
        CoreFragment fragment = null;
        Bundle b = new Bundle();
        switch (index) {
            case 0:
                // Tab 0 first restores titleMain and then branches on it; a label matching no
                // branch leaves the current child in place.
                title = titleMain;
                if (title.equalsIgnoreCase(getString(R.string.txt_music))) {
                    b.putString("category", "Music..");
                    // The numeric strings are passed as the shelf's category id and banner id.
                    fragment = MusicShelfFragment.newInstance(getString(R.string.txt_new_releases), "966492", "2236318", rootView);
                    fragment.setArguments(b);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_top_charts))) {
                    b.putString("category", getString(R.string.txt_top_charts));
                    fragment = MusicShelfFragment.newInstance(getString(R.string.txt_top_charts), "721545", "2236318", rootView);
                    fragment.setArguments(b);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_genres))) {
                    b.putString("category", getString(R.string.txt_genres));
                    fragment = new Chile_Genres();
                    fragment.setArguments(b);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_radio))) {
                    Bundle b1 = new Bundle();
                    b1.putString("category", getString(R.string.txt_radio));
                    fragment = new Chile_MusicRadio();
                    fragment.setArguments(b1);
                    // The listener is detached around check() so that selecting the radio tab in
                    // code does not call onCheckedChanged and re-enter this method.
                    rdgHomeTravel.setOnCheckedChangeListener(null);
                    rdgHomeTravel.check(rdgHomeTravel.getChildAt(3).getId());
                    rdgHomeTravel.setOnCheckedChangeListener(this);
                    title = getString(R.string.txt_radio);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_my_music))) {
                    Bundle b1 = new Bundle();
                    b1.putString("category", getString(R.string.txt_my_music));
                    b1.putString("page_title", getString(R.string.txt_my_music));
                    fragment = new Page_MyMusicHome();
                    fragment.setArguments(b1);
                    rdgHomeTravel.setOnCheckedChangeListener(null);
                    rdgHomeTravel.check(rdgHomeTravel.getChildAt(1).getId());
                    rdgHomeTravel.setOnCheckedChangeListener(this);
                    title = getString(R.string.txt_my_music);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_clip))) {
                    // The clip and artists children get no arguments Bundle.
                    fragment = new Chile_ClipPlaylist();
                    title = getString(R.string.txt_clip);
                } else if (title.equalsIgnoreCase(getString(R.string.txt_artists))) {
                    fragment = new Chile_Artists();
                    title = getString(R.string.txt_artists);
                }
                break;
            case 1:
                title = getString(R.string.txt_my_music);
                Bundle b1 = new Bundle();
                b1.putString("category", getString(R.string.txt_my_music));
                b1.putString("page_title", title);
                fragment = new Page_MyMusicHome();
                fragment.setArguments(b1);
                rdgHomeTravel.setOnCheckedChangeListener(null);
                rdgHomeTravel.check(rdgHomeTravel.getChildAt(1).getId());
                rdgHomeTravel.setOnCheckedChangeListener(this);
                break;
            case 2:
                title = getString(R.string.txt_playlist);
                b.putString("category", getString(R.string.txt_playlist));
                fragment = new Chile_MusicPlaylist();
                fragment.setArguments(b);
                break;
            case 3:
                title = getString(R.string.txt_radio);
                Bundle b2 = new Bundle();
                b2.putString("category", getString(R.string.txt_radio));
                fragment = new Chile_MusicRadio();
                fragment.setArguments(b2);
                rdgHomeTravel.setOnCheckedChangeListener(null);
                rdgHomeTravel.check(rdgHomeTravel.getChildAt(3).getId());
                rdgHomeTravel.setOnCheckedChangeListener(this);
                break;

        }

        try {
            // setTitle throws if the fragment has no activity; the exception is printed and the
            // method goes on.
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String.format(getString(R.string.analy_lv_d), title, content_id);
        // content_id is never reassigned in this class, so the tracked label always pairs title
        // with an empty string.
        StatisticHelper.getInstance().pageTracker(getActivity(),
                String.format(getString(R.string.analy_lv_d), title, content_id), title);

        if (fragment != null) {
            // The child fragment manager keeps the child inside this fragment. replace removes the
            // previous occupant of frameMusic and tags the new one "MusicFragment".
            FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameMusic, fragment, "MusicFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View radio = radioGroup.findViewById(checkedId);
        // indexOfChild returns -1 when the view is not a child, for example when checkedId matches
        // no view; changedFrameLayout then loads nothing and the default case applies.
        int idx = radioGroup.indexOfChild(radio);
        // This runs before the login check, so the playlist child is already swapped in when the
        // revert below happens.
        changedFrameLayout(idx);
        switch (idx) {
            case 0:
                getActivity().setTitle(title);
                lastTabSeleceted = 0;
                break;
            case 1:
                getActivity().setTitle(getString(R.string.txt_my_music));
                lastTabSeleceted = 1;
                break;
            case 2:
                if (LinkParaHelper.getInstance().isLogon(true)) {
                    getActivity().setTitle(getString(R.string.txt_playlist));
                    lastTabSeleceted = 2;
                } else {
                    // not logged in: fall back to the previously selected tab
                    rdgHomeTravel.check(rdgHomeTravel.getChildAt(lastTabSeleceted).getId());
                }
                break;
            case 3:
                getActivity().setTitle(getString(R.string.txt_radio));
                lastTabSeleceted = 3;
                break;

            default:
                getActivity().setTitle(getString(R.string.txt_music));
                lastTabSeleceted = 0;
                break;
        }
    }

}
