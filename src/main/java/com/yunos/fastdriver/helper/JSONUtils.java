package com.yunos.fastdriver.helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** JSON helpers of the fastdriver SDK. */
public class JSONUtils {
	/** The map's entries as a JSONObject; null for a null map. */
	public static JSONObject convertMapToJSONObject(Map<String, String> map) throws JSONException {
		if (map == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json;
	}
}
