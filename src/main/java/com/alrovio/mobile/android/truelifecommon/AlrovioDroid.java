package com.alrovio.mobile.android.truelifecommon;

/**
 * Attribute namespace in layout files.
 */
public interface AlrovioDroid {

	/** URI of the XML namespace used in layout files. */
	public static final String XMLNS = "http://github.com/droidfu/schema";
}
