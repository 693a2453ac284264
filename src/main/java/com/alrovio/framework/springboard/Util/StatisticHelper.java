/*
 * Holds one analytics tracker for the whole process and sends screen-view hits through it.
 * initStat builds the analytics instance and the tracker from an Activity. pageTracker creates
 * either of them itself if it is still missing, so calling initStat first is optional. Both
 * methods synchronize on the shared instance and swallow any exception.
 */
package com.alrovio.framework.springboard.Util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class StatisticHelper {

	private GoogleAnalytics analytics;
	private Tracker tracker;

	/**
	 * The holder class defers building the singleton until getInstance first touches it; class
	 * initialization makes that creation thread-safe.
	 */
	private static class StatisticHelperHolder {
		private static StatisticHelper instance = new StatisticHelper();
	}

	public static StatisticHelper getInstance() {
		return StatisticHelperHolder.instance;
	}

	public synchronized void initStat(Activity act) {
		try {
			if (act != null) {
				analytics = GoogleAnalytics.getInstance(act);
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void pageTracker(Context context, String pagename, String title) {
		try {
			if (context != null && !TextUtils.isEmpty(pagename)) {
				if (analytics == null)
					analytics = GoogleAnalytics.getInstance(context);
				if (tracker == null)
					tracker = analytics.newTracker(R.xml.global_tracker);
				tracker.setScreenName(pagename);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		} catch (Exception e) {
		}

	}

}
