package com.alrovio.framework.springboard.ObjectEntry;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Jackson JSON object wrapping the springboard pages.
 * 
 */
public class SB_Pages_Child {

	/**
	 * The capitalised field name matches the JSON key it is bound to.
	 */
	public SB_Pages_Deep Pages;

	/**
	 * @return the pages
	 */
	public SB_Pages_Deep getPages() {
		return Pages;
	}

	/**
	 * @param pages
	 *            the pages to set
	 */
	public void setPages(SB_Pages_Deep pages) {
		this.Pages = pages;
	}

	@Override
	public String toString() {
		// The label reads as the deep class while printing this wrapper.
		return "SB_Pages_Deep Response [ " + Pages + " ]";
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
