package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.support.v4.app.FragmentActivity;

/** The base of the app's my-music list screens. */
public class HMusicCoreActivity extends FragmentActivity {
    protected String TAG = getClass().getSimpleName();
}
