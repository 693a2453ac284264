package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

/** One page of a shelf: its total and its items (banners). */
public class Shelf extends CoreJackson {
	private int total;
	private List<ShelfContent> content = new ArrayList<>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ShelfContent> getContent() {
		return content;
	}

	public void setContent(List<ShelfContent> content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "total : " + total + ", content : " + content;
	}

	@Override
	public void handleUnknown(String key, Object value) {
	}
}
