package com.android.alrovio.advertising.util;

import android.content.Context;

/** The advertising library's own saved values (the ad's link, its num_day and next date). */
public class SharedPreference {
	private static final String NAME = "advertising";

	public static String getPreference(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setPreference(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearPreference(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
