/*
 * Holds the list of favorite-check entries inside the response content. The list is null when the
 * JSON carried none.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.List;

public class ChkFavoriteContent extends CoreJackson {

	List<ChkFavoriteItem>	item ;

	/**
	 * Returns the stored list itself, or null.
	 */
	public List<ChkFavoriteItem> getItem() {
		return item;
	}
	
	public void setItem(List<ChkFavoriteItem> item) {
		this.item = item;
	}
	
	@Override
    public String toString(){
    	return "ChkFavoriteContent : " + item ;
    }

	@Override
	public void handleUnknown(String key, Object value) {
		
	}
}
