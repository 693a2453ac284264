package com.alrovio.framework.springboard.ObjectEntry;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Jackson JSON object holding the springboard page items.
 * 
 */
public class SB_Pages_Deep {

	/**
	 * Jackson binds this to the "item" key; it is null when the key is absent.
	 */
	public List<SB_Item> item;

	/**
	 * @return the items
	 */
	public List<SB_Item> getItem() {
		return item;
	}

	/**
	 * @param item
	 *            the items to set
	 */
	public void setItem(List<SB_Item> item) {
		this.item = item;
	}

	@Override
	public String toString() {
		// The label names the child class though this prints the item list.
		return "SB_PagesChild Response [ " + item + "]";
	}

	/**
	 * Ignores unknown JSON properties.
	 * 
	 * @param key
	 * @param value
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {

	}

}
