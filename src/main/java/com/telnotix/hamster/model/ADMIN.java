package com.telnotix.hamster.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * The signed-in user, as Flutter sent it. The fields are kept as the JSON text they came in, so
 * that toMap gives Flutter back every field it sent.
 */
public class ADMIN implements Serializable {

	private final String json;

	private ADMIN(String json) {
		this.json = json;
	}

	public static ADMIN fromFlutterJson(JSONObject json) {
		return new ADMIN(json.toString());
	}

	private JSONObject fields() {
		return FlutterJson.parse(json);
	}

	public Map<String, Object> toMap() {
		return FlutterJson.toMap(fields());
	}

	public String getId() {
		return fields().optString("id");
	}

	public String getUsername() {
		return fields().optString("username");
	}

	public String getAvator_img() {
		return fields().optString("avator_img");
	}

	public String getAction_list() {
		return fields().optString("action_list");
	}

	public String getOpen_id() {
		return fields().optString("open_id");
	}

	public String getUser_type() {
		return fields().optString("user_type");
	}

	public String getAccess_token() {
		return fields().optString("access_token");
	}

	/**
	 * Flutter may send the flag as 1/0 or as true/false.
	 */
	public boolean getIs_merchant() {
		return fields().optInt("is_merchant", fields().optBoolean("is_merchant") ? 1 : 0) == 1;
	}
}
