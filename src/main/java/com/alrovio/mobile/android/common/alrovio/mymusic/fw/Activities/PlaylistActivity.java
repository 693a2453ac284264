package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_MusicPlaylist;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/**
 * Hosts the playlist fragment in a FrameLayout created in code, with child_playlist as its
 * container id.
 */
public class PlaylistActivity extends HMusicCoreActivity {

    int containerId = R.id.child_playlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.txt_my_music);

        //Set Main Layout
        FrameLayout frame = new FrameLayout(this);
        frame.setId(containerId);
        setContentView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, Chile_MusicPlaylist.newInstance(getString(R.string.txt_playlist)));

            transaction.commit();
        }
    }
}
