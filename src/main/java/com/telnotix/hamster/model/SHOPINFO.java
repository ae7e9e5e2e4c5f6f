/*
 * Stores the shop's JSON as text and parses it again on each access through FlutterJson. toMap and
 * getKefu_url both read that stored text, and a missing kefu_url gives an empty string.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * The merchant's shop, as Flutter sent it, kept as its JSON text.
 */
public class SHOPINFO implements Serializable {

	private final String json;

	private SHOPINFO(String json) {
		this.json = json;
	}

	public static SHOPINFO fromJson(JSONObject json) throws JSONException {
		return new SHOPINFO(json.toString());
	}

	private JSONObject fields() {
		// A fresh parse on each call, so callers may change the returned object without touching
		// the stored text.
		return FlutterJson.parse(json);
	}

	public Map<String, Object> toMap() {
		return FlutterJson.toMap(fields());
	}

	public String getKefu_url() {
		return fields().optString("kefu_url");
	}
}
