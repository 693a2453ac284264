/*
 * One favorite-check entry: a content id paired with a text flag that is read as a boolean.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

public class ChkFavoriteItem extends CoreJackson {

	String  content_id ;
	String  is_content ;
	
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	/**
	 * Only the exact lowercase text "true" gives true. Text such as "TRUE", "1" or "yes" gives
	 * false.
	 */
	public boolean getIs_content() {
		return is_content.equals("true");
	}
	public void setIs_content(String is_content) {
		this.is_content = is_content;
	}
	
	@Override
    public String toString(){
    	return "ChkFavoriteItem : content_id = " + content_id + ", is_content = " + is_content ;
    }
	@Override
	public void handleUnknown(String key, Object value) {
		
	}
}
