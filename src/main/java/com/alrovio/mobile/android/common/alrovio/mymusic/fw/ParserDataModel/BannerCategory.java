package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

/** A category a shelf item belongs to (for a music link, what it opens). */
public class BannerCategory extends CoreJackson {
	private String id = "";
	private String title = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return id + " " + title;
	}

	@Override
	public void handleUnknown(String key, Object value) {
	}
}
