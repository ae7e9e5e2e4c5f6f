package com.telnotix.hamster.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.ecmoban.android.shopkeeper.zshsflm.TelnoTixApplication;

/**
 * Keeps the app lock of each API server: its password in the "app_lock" SharedPreferences file,
 * under the server's address.
 */
public class LockManager {

	public static final String PREFS = "app_lock";

	private final SharedPreferences prefs;
	private final String apiUrl;

	public LockManager(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		apiUrl = ((TelnoTixApplication) context.getApplicationContext()).getApiUrl();
	}

	/**
	 * The lock of the app's current API server.
	 */
	public LockInfo getLockInfo() {
		return new LockInfo(prefs.getString(apiUrl, ""));
	}

	public void resetLock(String apiUrl) {
		prefs.edit().remove(apiUrl).commit();
	}
}
