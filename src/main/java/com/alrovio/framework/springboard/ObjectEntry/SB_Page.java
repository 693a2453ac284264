package com.alrovio.framework.springboard.ObjectEntry;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Jackson JSON object for the springboard reply: its "Pages" wrap the menu pages.
 */
public class SB_Page {

	public SB_Pages_Child Pages;

	public SB_Pages_Child getPages() {
		return Pages;
	}

	public void setPages(SB_Pages_Child pages) {
		this.Pages = pages;
	}

	@Override
	public String toString() {
		return "SB_Page Response [ " + Pages + " ]";
	}

	/**
	 * Ignores unknown JSON properties.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {

	}
}
