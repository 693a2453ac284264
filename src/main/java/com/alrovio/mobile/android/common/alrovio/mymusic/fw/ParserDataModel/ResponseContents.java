/*
 * Holds the list of content-to-transaction pairs in a response. getItem returns the stored list,
 * which is null when the JSON had no items.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.List;

public class ResponseContents extends CoreJackson 
{

	List<ResponseTransaction>	item ;

	public List<ResponseTransaction> getItem() {
		return item;
	}
	
	public void setItem(List<ResponseTransaction> item) {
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
