/*
 * Holds the list of playlist entries inside a playlist response. getItem returns the stored list,
 * which is null when none was parsed.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.List;

public class PlaylistContent extends CoreJackson 
{

	List<PlaylistEntry>	item ;

	public List<PlaylistEntry> getItem() {
		return item;
	}
	
	public void setItem(List<PlaylistEntry> item) {
		this.item = item;
	}
	
	@Override
	public String toString() {
		return null;
	}

	@Override
	public void handleUnknown(String key, Object value) {
		
	}

}
