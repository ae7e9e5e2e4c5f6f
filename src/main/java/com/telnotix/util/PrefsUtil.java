package com.telnotix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Strings and objects kept in named SharedPreferences files. An object is kept as the Base64 text
 * of its serialized form.
 */
public final class PrefsUtil {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	/**
	 * An empty string when the key was never stored.
	 */
	public static String getString(Context context, String file, String key) {
		return prefs(context, file).getString(key, "");
	}

	public static void putObject(Context context, String file, String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			AppLog.debug("===putObject===" + e);
			return;
		}
		putString(context, file, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
	}

	/**
	 * Null when the key was never stored or its object can't be read back.
	 */
	public static Object getObject(Context context, String file, String key) {
		String text = prefs(context, file).getString(key, null);
		if (text == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			AppLog.debug("===getObject===" + e);
			return null;
		}
	}
}
