package com.alrovio.mobile.android.media.util;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The secure video API's requests: token, API address and secure key, each from its model's parameters. */
public class UtilStreamingAPI {

	public class StreamingTokenModel {
		private final LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
		public void setCONTENT_GROUP(String v) { p.put("content_group", v); }
		public void setCONTENT_ID(String v) { p.put("content_id", v); }
		public void setCONTENT_SCOPE(String v) { p.put("content_scope", v); }
		public void setPROJECT_ID(String v) { p.put("project_id", v); }
		public void setUNIXTIME(String v) { p.put("unixtime", v); }
		public HashMap<String, String> getParamObject() { return p; }
	}

	public class StreamingAPIModel {
		private final LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
		public void setACCESS_TOKEN(String v) { p.put("access_token", v); }
		public void setCONTENT_GROUP(String v) { p.put("content_group", v); }
		public void setCONTENT_ID(String v) { p.put("content_id", v); }
		public void setREF(String v) { p.put("ref", v); }
		public void setDEVICE(String v) { p.put("device", v); }
		public void setPROJECT_ID(String v) { p.put("project_id", v); }
		public void setSCOPE(String v) { p.put("scope", v); }
		public void setTOKEN(String v) { p.put("token", v); }
		public void setIO(String v) { p.put("io", v); }
		public void setFORMAT(String v) { p.put("format", v); }
		public HashMap<String, String> getParamObject() { return p; }
	}

	public class StreamingSecureKeyModel {
		private final LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
		public void setDEVICE(String v) { p.put("device", v); }
		public void setCONTENT_ID(String v) { p.put("content_id", v); }
		public void setCONTENT_SCOPE(String v) { p.put("content_scope", v); }
		public void setCONTENT_TYPE(String v) { p.put("content_type", v); }
		public void setUNIXTIME(String v) { p.put("unixtime", v); }
		public HashMap<String, String> getParamObject() { return p; }
	}

	/** The values joined by "|", in URL-safe Base64. */
	private static String sign(HashMap<String, String> params) {
		StringBuilder s = new StringBuilder();
		for (String v : params.values()) {
			s.append(s.length() > 0 ? "|" : "").append(v == null ? "" : v);
		}
		return PlaylistToken.genBase64(s.toString());
	}

	public static String getToken(Context context, HashMap<String, String> params) {
		return sign(params);
	}

	public static String getSecureKey(Context context, HashMap<String, String> params) {
		return sign(params);
	}

	/** The API address with the parameters as its query. */
	public static String getAPI(Context context, String url, HashMap<String, String> params) {
		Uri.Builder b = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return b.build().toString();
	}
}
