/*
 * Parses a music list response that carries items in one of two shapes: a flat content list or a
 * nested contents object holding the list. getItem checks the nested shape first, then the flat
 * one, then returns an empty list. size and get look only at the nested shape. The object also
 * carries a title, a thumbnail and a total.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import android.net.Uri;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

public class MyMusic extends CoreJackson {

    private int total ;
    /**
     * Filled by setContent from a flat JSON list.
     */
    private List<MusicItem> content;
    /**
     * Filled by setContents or setSongs, and checked first by getItem.
     */
    private MusicContents  contents ;
    private String 			thumbnail;
    private String 			title;
    
    public int size()
    {
        // Counts only the nested list, so a response parsed into the flat content list reports 0.
        if(contents != null) return contents.getItem().size();
        return 0;
    }

    public List<MusicItem> getItem(){
    	// With contents present, its list is returned even when that list is null. The flat
    	// content list is used only when contents is null.
    	if(contents != null){
    		return contents.getItem();
    	}else if(content != null){
    		return content;
    	}else {
    		return new ArrayList<MusicItem>();
    	}
    }
    
    
    public MusicItem get(int index)
    {
        if(contents != null) return contents.getItem().get(index);
        return null;
    }

    @Override
    public String toString() {
        return "total : " + total + ", content : " + contents;
    }

    @Override
    public void handleUnknown(String key, Object value) {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public void setContents(MusicContents content) {
        this.contents = content;
    }
    public void setContent(List<MusicItem> content) {
        this.content = content;
    }

    public void setSongs(MusicContents content) {
        this.contents = content;
    }


	public String getThumbnail(int size) {
		// Encodes the stored thumbnail with no default image. The size sets both sides, so 300
		// asks for h=300&w=300.
		return "http://img3.example/api/image/get?h=" + size + "&w=" + size + "&url=" + Uri.encode(thumbnail);
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


    /**
     * The Class MusicContents.
     */
    public class MusicContents extends CoreJackson
    {

        private List<MusicItem> musicItems;

        @Override
        public String toString() {
            return "musicItems : " + musicItems;
        }

        @Override
        @JsonAnySetter
        public void handleUnknown(String key, Object value) {
            // Unlike the other models, prints each unknown key and value to standard output
            // instead of dropping it silently.
            System.out.println("MusicContents : key " + key + ", value : " + value);
        }

        public List<MusicItem> getItem() {
            return musicItems;
        }

        public void setItem(List<MusicItem> musicItems) {
            this.musicItems = musicItems;
        }

    }
}
