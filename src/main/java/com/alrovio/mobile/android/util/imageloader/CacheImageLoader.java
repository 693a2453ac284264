package com.alrovio.mobile.android.util.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Loads images into views through AQuery, which keeps them in its memory and file caches.
 */
public class CacheImageLoader {
	private static CacheImageLoader instance;
	private final Context context;

	private CacheImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CacheImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new CacheImageLoader(context);
		return instance;
	}

	/** Shows url in view; cache keeps the image in memory and on file for the next time. */
	public void load(ImageView view, String url, boolean cache) {
		new AQuery(context).id(view).image(url, cache, cache);
	}
}
