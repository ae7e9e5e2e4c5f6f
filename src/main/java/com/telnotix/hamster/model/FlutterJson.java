package com.telnotix.hamster.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON back into the maps, lists and plain values that a Flutter channel carries.
 */
final class FlutterJson {

	/**
	 * The fields of JSON text that JSONObject.toString wrote.
	 */
	static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	static Map<String, Object> toMap(JSONObject json) {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, toValue(json.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
