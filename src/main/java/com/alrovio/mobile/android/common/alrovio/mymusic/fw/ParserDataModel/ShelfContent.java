/*
 * Holds one shelf item parsed through the CoreJackson base: identifiers, title, images, an
 * external link, a description and a nested Categories list. Fields start as empty strings, and
 * several getters turn a null back into a fallback so callers can render the item without null
 * checks. getThumbnail builds a resized image URL from the raw thumbnail instead of returning it.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import android.net.Uri;
import android.text.TextUtils;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.List;

public class ShelfContent extends CoreJackson {

	
	/**
	 * Every string field starts as "", but a setter can still store null, and only some getters
	 * map null to a fallback.
	 */
	String lifestyle ="";
	String id = "";
	String id_link = "";
	String title = "";
	String thumbnail = "";
	String thumbnail_740x270 ="";
	String external_link = "";
	String description = "";
	Categories categories = new Categories();
	
	public String getLifestyle() {
		return lifestyle == null? "" : lifestyle;
	}
	public void setLifestyle(String lifestyle) {
		this.lifestyle = lifestyle;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId_link() {
		return id_link;
	}
	public void setId_link(String id_link) {
		this.id_link = id_link;
	}
	
	public String getTitle() {
		// A null title falls back to the fixed text "H Music", while an empty title is returned as
		// it is.
		return title == null? "H Music": title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	// Square thumbnail resized by the image service
	public String getThumbnail(int size) {
		// The thumbnail is encoded so its own query stays inside url, and a null thumbnail gives
		// the text "null"; size 200 asks for a 200x200 image.
		return "http://images.example/api/image/get?h="+size+"&w="+size+"&url="+Uri.encode(thumbnail);
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	// Falls back to the plain thumbnail when no banner image is set
	public String getThumbnail_740x270() {
		// TextUtils.isEmpty treats null and "" alike, so the initial "" also falls back to the
		// plain thumbnail.
		return  !TextUtils.isEmpty(thumbnail_740x270)? thumbnail_740x270 : thumbnail;
	}
	public void setThumbnail_740x270(String thumbnail_740x270) {
		this.thumbnail_740x270 = thumbnail_740x270;
	}
	
	public String getExternal_link() {
		return external_link == null? "":external_link;
	}
	public void setExternal_link(String external_link) {
		this.external_link = external_link;
	}
	
	public String getDescription() {
		return description == null? "" : description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Categories getCategories() {
		return categories;
	}
	public void setCategories(Categories categories) {
		this.categories = categories;
	}
	@Override
	public String toString() {
		return null;
	}
	@Override
	public void handleUnknown(String key, Object value) {
	}
	
	public class Categories extends CoreJackson{
		List<BannerCategory> category;
		
		public String getcategoryID(){
			// Only the first BannerCategory counts, and a null or empty list gives "" for both the
			// ID and the title.
			return category != null && category.size() > 0 ? category.get(0).getId() : "" ; 
		}
		
		public String getcategoryTitle(){
			return category != null && category.size() > 0 ? category.get(0).getTitle() : "" ; 
		}
		
		public List<BannerCategory> getCategory() {
			return category;
		}
		public void setCategory(List<BannerCategory> category) {
			this.category = category;
		}
		@Override
		public String toString() {
			return null;
		}
		@Override
		public void handleUnknown(String key, Object value) {
		}
		
	}

}
