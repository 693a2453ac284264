package com.alrovio.mobile.android.media.util;

import com.alrovio.mobile.android.util.UtilString;
import com.alrovio.mobile.android.util.encryption.UtilAESEncryption;

import net.iharder.Base64;

/** The stream request's tokens, in the URL-safe Base64 that UtilAESEncryption writes. */
public class PlaylistToken {

	/** The user id as URL-safe Base64 ("io"). */
	public static String genBase64(String data) {
		String encoded = Base64.encodeBytes(data.getBytes());
		encoded = UtilString.replaceAll(encoded, "+", "-");
		encoded = UtilString.replaceAll(encoded, "/", "_");
		return UtilString.replaceAll(encoded, "=", ",");
	}

	/** The stream token: the data encrypted with the project key (AES/CBC), URL-safe Base64. */
	public static String genBase64New(String data, String key) throws Exception {
		return UtilAESEncryption.getEncrypt(key, UtilAESEncryption.IV, data);
	}
}
