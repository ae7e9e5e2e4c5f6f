package com.telnotix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own language, chosen in Flutter, kept apart from the system's.
 */
public final class LocaleUtils {

	private static final String PREFS = "settings";
	private static final String KEY_LANGUAGE = "language";

	public static void setLanguage(Context context, String language) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).commit();
	}

	/**
	 * A context whose resources are in the saved language, such as "en" or "zh_CN"; the given
	 * context when none is saved.
	 */
	public static Context wrapContext(Context context) {
		String language = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
		if (TextUtils.isEmpty(language)) {
			return context;
		}
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
		return context.createConfigurationContext(config);
	}
}
