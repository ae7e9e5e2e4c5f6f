package com.ecmoban.android.shopkeeper.zshsflm;

import android.app.Application;
import android.content.Context;

import app.shop.api.client.AppContext;

import com.telnotix.hamster.model.ServerConfig;

import java.util.Arrays;
import java.util.List;

public class TelnoTixApplication extends Application {

	/**
	 * Settings file whose "api_url" key, when set, overrides the API server's default address.
	 */
	public static final String SETTINGS = "settings";
	public static final String KEY_API_URL = "api_url";

	public boolean isMerchant;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.getInstance().serverConfig = new ServerConfig(getString(R.string.kefu_domain));
	}

	/**
	 * The shop's API server, ending in "/": the saved setting, else the default in config.xml.
	 */
	public String getApiUrl() {
		return getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(KEY_API_URL, getString(R.string.api_url));
	}

	/**
	 * The function modules this app offers.
	 */
	public List<String> getModules() {
		return Arrays.asList(getResources().getStringArray(R.array.modules));
	}
}
