/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves.
 * It sends nothing: trackers keep the hits they are given so that a run can read them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** A tracker configured by the given xml resource (R.xml.global_tracker). */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
