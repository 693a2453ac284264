/*
 * Wraps the favorite-check response: a content object that holds a list of per-content favorite
 * flags, reached through getItem.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

public class ChkFavorite extends CoreJackson {

    ChkFavoriteContent	content ;
    
    public ChkFavoriteContent getContent() {
		return content;
	}

	/**
	 * Writes the same field as setContent, so either JSON key fills content.
	 */
	public void setContents(ChkFavoriteContent contents) {
		this.content = contents;
	}

	public void setContent(ChkFavoriteContent content) {
		this.content = content;
	}

	/**
	 * Any exception, such as content being null, yields a new empty list. A present content with
	 * no list still gives null.
	 */
	public List<ChkFavoriteItem> getItem() {
		List<ChkFavoriteItem> rsl;
		try {
			rsl = content.getItem();
		} catch (Exception e) {
			rsl = new ArrayList<ChkFavoriteItem>();
		}
		return rsl;
	}
	
	@Override
    public String toString(){
    	return "ChkFavorite : " + content ;
    }

	@Override
	public void handleUnknown(String key, Object value) {
		
	}
}
