package com.alrovio.framework.springboard.ObjectEntry;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Jackson JSON object holding the sub items of a springboard item.
 * 
 */
public class SB_SubItems {

	/**
	 * Null when the JSON had no "sub_item" key.
	 */
	private List<SB_Item> sub_item;

	/**
	 * @return the sub_item
	 */
	public List<SB_Item> getSub_item() {
		return sub_item;
	}

	/**
	 * @param sub_item
	 *            the sub_item to set
	 */
	public void setSub_item(List<SB_Item> sub_item) {
		this.sub_item = sub_item;
	}

	@Override
	public String toString() {
		// Prints the list through each SB_Item's own toString.
		return "SubItems : " + sub_item;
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
