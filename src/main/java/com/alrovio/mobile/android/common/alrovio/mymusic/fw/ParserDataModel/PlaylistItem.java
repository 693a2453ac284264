/*
 * Wraps a playlist response's contents object and exposes its entries through getItem.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItem extends CoreJackson 
{
	
	PlaylistContent	contents ;

	/**
	 * Any exception, such as contents being null, yields a new empty list. A present contents with
	 * no list still gives null.
	 */
	public List<PlaylistEntry> getItem() {
		List<PlaylistEntry> rsl;
		try {
		
			rsl = contents.getItem();
			
		} catch (Exception e) {
			rsl = new ArrayList<PlaylistEntry>();
		}
		return rsl;
	}
	

	public PlaylistContent getContents() {
		return contents;
	}

	public void setContents(PlaylistContent contents) {
		this.contents = contents;
	}

	
	@Override
	public String toString() {
		return  null;
	}

	@Override
	public void handleUnknown(String key, Object value) {
		
	}

}
