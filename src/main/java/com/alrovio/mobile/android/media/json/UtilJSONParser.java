package com.alrovio.mobile.android.media.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Reads a streaming API reply: its code, description and info object. */
public class UtilJSONParser {
	private final String data;

	public UtilJSONParser(String data) {
		this.data = data;
	}

	public HashMap<String, Object> parserLevelDData() throws JSONException {
		JSONObject obj = new JSONObject(data);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", obj.get("code"));
		map.put("description", obj.optString("description"));
		HashMap<String, Object> info = new HashMap<String, Object>();
		JSONObject infoObj = obj.optJSONObject("info");
		if (infoObj != null) {
			for (Iterator<String> keys = infoObj.keys(); keys.hasNext();) {
				String key = keys.next();
				info.put(key, infoObj.get(key));
			}
		}
		map.put("info", info);
		return map;
	}
}
