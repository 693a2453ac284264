/*
 * Stand-in for Google Analytics' Tracker: keeps each hit, with the screen name set at the time.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final List<Map<String, String>> SENT = new ArrayList<Map<String, String>>();

	private final int configResId;
	private String screenName;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		kept.put("&cd", screenName);
		kept.put("config", String.valueOf(configResId));
		synchronized (SENT) {
			SENT.add(kept);
		}
	}

	/** The hits every tracker has been given, in order. */
	public static List<Map<String, String>> sentHits() {
		synchronized (SENT) {
			return new ArrayList<Map<String, String>>(SENT);
		}
	}
}
