package com.telnotix.hamster.model;

import org.json.JSONObject;

/**
 * What the shop's API server answered: succeed 1 with data, or succeed 0 with an error.
 */
public class ApiResponse {

	private final int succeed;
	private final String errorDesc;
	private final JSONObject data;

	public ApiResponse(int succeed, String errorDesc, JSONObject data) {
		this.succeed = succeed;
		this.errorDesc = errorDesc;
		this.data = data;
	}

	public static ApiResponse fromJson(JSONObject json) {
		return new ApiResponse(json.optInt("succeed"), json.optString("error_desc"), json.optJSONObject("data"));
	}

	public int getSucceed() {
		return succeed;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public JSONObject getData() {
		return data;
	}
}
