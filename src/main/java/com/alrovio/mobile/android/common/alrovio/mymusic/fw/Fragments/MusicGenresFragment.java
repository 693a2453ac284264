/*
 * A MusicShelfFragment whose page URL comes from mMusicApi.genres for its catId and the requested
 * page number, and which opts out of instance retention.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.os.Bundle;
import android.widget.RelativeLayout;

public class MusicGenresFragment extends MusicShelfFragment {

        public static MusicGenresFragment newInstance(String title, String catId, String banner_id, RelativeLayout rootView) {
                MusicGenresFragment musicGenresFragment = new MusicGenresFragment();
                // The title, category id, banner id and root view are stored on the new fragment
                // before it is attached.
                musicGenresFragment.setData(title, catId, banner_id, rootView);
                return musicGenresFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                try {
                        // This runs after super.onCreate, so false is the retain setting in effect
                        // afterwards.
                        setRetainInstance(false);
                } catch (Exception e) {
                }
        }

        @Override
        public String getApiContentReceive(int paging) {
                return mMusicApi.genres(catId, paging);
        }
}
