/*
 * Holds a search result count and its list of hits.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

public class Search extends CoreJackson 
{
	int	total ;
	List<SearchContent>	content ;
	
	public int getTotal() {
		return total;
	}


	public void setTotal(int total) {
		this.total = total;
	}


	/**
	 * Returns a new, unstored empty list when none was parsed. Adding to that list does not change
	 * this object.
	 */
	public List<SearchContent> getContent() {
   
		if(content != null){
			return content;
		}else {
			return new ArrayList<SearchContent>(); 
		}
	}
	
	public void setContent(List<SearchContent> content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		return null;
	}

	@Override
	public void handleUnknown(String key, Object value) {
		
	}

}
