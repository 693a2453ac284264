/*
 * Holds one page of music items plus a total count. Its list-like size and get treat a missing
 * list as empty.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.List;

public class MusicModel extends CoreJackson
{
    private List<MusicItem> content;
    private int total;
    /**
     * Counts the parsed items, 0 when the list is absent, with no reference to total.
     */
    public int size()
    {
    	if(content != null) {
    		return content.size();
    	}else {
    		return 0;
    	}
    }
    
    /**
     * Returns null only when no list was parsed. An index outside a present list still throws
     * IndexOutOfBoundsException from List.get.
     */
    public MusicItem get(int index)
    {
    	if(content != null) {
    		return content.get(index);
    	}else {
    		return null;
    	}
    }

    @Override
    public String toString()
    {
    	return "content : " + content;
    }

	@Override
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		
	}

	public List<MusicItem> getContent() {
		return content;
	}

	public void setContent(List<MusicItem> content) {
		this.content = content;
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
