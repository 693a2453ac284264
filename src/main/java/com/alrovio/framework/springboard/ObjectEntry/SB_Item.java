package com.alrovio.framework.springboard.ObjectEntry;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson JSON object for a springboard menu item.
 * 
 */
public class SB_Item implements java.io.Serializable {

	public String title;

	public String title_en;

	public String icon;

	public String url;

	public String template;

	public String type;

	/**
	 * Kept untyped and converted to SB_SubItems only when read.
	 */
	private Object sub_items;

	/**
	 * -1 means no local icon resource has been set.
	 */
	private int iconRes = -1;

	/**
	 * Ignores unknown JSON properties.
	 * 
	 * @param key
	 * @param value
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {

	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		// The literal text "null" is treated the same as a missing title.
		if (this.title != null && !this.title.equals("null")) {
			return this.title;
		}
		// A single space is returned instead of an empty string or null.
		return " ";
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title_en
	 */
	public String getTitleEN() {
		if (this.title_en != null && !this.title_en.equals("null")) {
			return title_en;
		}
		// Falls back to the default title, so it never returns null.
		return this.getTitle();
	}

	/**
	 * @param title_en
	 *            the title_en to set
	 */
	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the template
	 */
	public String getTemplate() {
		return template;
	}

	/**
	 * @param template
	 *            the template to set
	 */
	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		if (this.type != null && !this.type.equals("null")) {
			return this.type;
		}
		return " ";
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "\n\tSB_Item  title=" + title + ", " + "type=" + type + ", template : " + template + ", sub : " + getSub_items();
	}

	/**
	 * @return the sub_items
	 */
	public SB_SubItems getSub_items() {
		// An empty JSON array, which prints as "[]", counts as no sub items.
		if (this.sub_items != null && !String.valueOf(this.sub_items).equals("[]")) {
			// A new mapper is built on each call, so each read converts the raw value again.
			final ObjectMapper mapper = new ObjectMapper();
			return mapper.convertValue(this.sub_items, SB_SubItems.class);
		}
		return null;
	}

	/**
	 * @param sub_items
	 *            the sub_items to set
	 */
	public void setSub_items(Object sub_items) {
		this.sub_items = sub_items;
	}

	/**
	 * @return the icon resource
	 */
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * @param iconRes
	 *            the icon resource to set
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

}
