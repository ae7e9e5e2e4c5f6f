package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {

	public String uid;
	public String sid;

	/**
	 * A session without uid or sid is refused.
	 */
	public static SessionInfo fromJson(JSONObject json) throws JSONException {
		SessionInfo session = new SessionInfo();
		session.uid = json.getString("uid");
		session.sid = json.getString("sid");
		return session;
	}
}
