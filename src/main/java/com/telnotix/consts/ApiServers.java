package com.telnotix.consts;

import android.content.Context;

import com.ecmoban.android.shopkeeper.zshsflm.R;

public final class ApiServers {

	/**
	 * The label of a known API server address; the address itself when it isn't a known one.
	 */
	public static String getServerLabel(Context context, String apiUrl) {
		String[] urls = context.getResources().getStringArray(R.array.api_server_urls);
		String[] labels = context.getResources().getStringArray(R.array.api_server_labels);
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].equals(apiUrl)) {
				return labels[i];
			}
		}
		return apiUrl;
	}
}
