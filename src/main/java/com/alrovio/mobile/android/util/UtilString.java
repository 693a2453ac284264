package com.alrovio.mobile.android.util;

public class UtilString {

	/** Replaces every occurrence of the literal {@code find} in {@code text}. */
	public static String replaceAll(String text, String find, String replacement) {
		if (text == null || find == null || find.length() == 0) {
			return text;
		}
		return text.replace(find, replacement);
	}
}
