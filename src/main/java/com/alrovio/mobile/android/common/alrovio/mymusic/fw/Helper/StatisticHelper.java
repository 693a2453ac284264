/*
 * Reports screen views to Google Analytics through one shared Tracker built from the
 * global_tracker XML config. initStat can create the GoogleAnalytics instance and the tracker up
 * front from an Activity. pageTracker creates whichever is still missing before each hit, so
 * calling initStat first is optional. Both methods are synchronized on the single instance
 * returned by getInstance.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class StatisticHelper {

    private Tracker tracker;
    private GoogleAnalytics analytics;

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once.
     */
    public static StatisticHelper getInstance() {
        return StatisticHelperHolder.instance;
    }

    /**
     * Setup errors are swallowed and leave the tracker unset, so a later pageTracker call tries
     * the creation again.
     */
    public synchronized void initStat(Activity activity) {
        if (activity != null) {
            try {
                analytics = GoogleAnalytics.getInstance(activity);
                tracker = analytics.newTracker(R.xml.global_tracker);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends a screen view hit for the given page name.
     */
    public synchronized void pageTracker(Context activity, String pagename, String title) {
        if (activity == null || TextUtils.isEmpty(pagename)) {
            return;
        }

        Log.d("GAGoogleAnalytics", "pageTracker : " + pagename);

        try {
            if ( null == analytics) {
                analytics = GoogleAnalytics.getInstance(activity);
            }

            if ( null == tracker ) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }

            // The screen name stays set on the shared tracker, so the hit built next is recorded
            // under pagename.
            tracker.setScreenName(pagename);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
        }
    }

    private static class StatisticHelperHolder {
        private static StatisticHelper instance = new StatisticHelper();
    }
}
