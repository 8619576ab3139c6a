/*
 * Every call opens the named private preferences file and reads or writes through its editor. The
 * writes use commit, so they return only after the data is on disk and report whether that worked.
 */
package com.zalroria.rsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes values in named private preference files. Booleans, ints, longs and floats keep
 * their type; any other value is stored as its text.
 */
public final class SharePreferencesHelper {

	private SharePreferencesHelper() {
	}

	private static SharedPreferences get(Context context, String name) {
		// Private mode limits the file to this app. getSharedPreferences returns the same cached
		// object for the same name.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		// The type checks run in order. Any other type, such as Double, falls through to
		// putString: 1.5 is stored as "1.5" and can only be read back with getDataString.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// A null value is passed to putString as null, which the platform treats as removing
			// the key.
			editor.putString(key, value == null ? null : value.toString());
		}
	}

	public static boolean saveData(Context context, String name, String key, Object value) {
		SharedPreferences.Editor editor = get(context, name).edit();
		put(editor, key, value);
		// commit writes synchronously and returns false when the write fails.
		return editor.commit();
	}

	/**
	 * Every entry goes into one editor and one commit, so the whole map is saved together or not
	 * at all.
	 */
	public static boolean saveData(Context context, String name, Map<String, Object> data) {
		SharedPreferences.Editor editor = get(context, name).edit();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		return editor.commit();
	}

	public static String getDataString(Context context, String name, String key, String defValue) {
		// getString throws ClassCastException when the key holds a non-string value, such as one
		// stored as Integer.
		return get(context, name).getString(key, defValue);
	}

	public static boolean getDataBoolean(Context context, String name, String key, boolean defValue) {
		return get(context, name).getBoolean(key, defValue);
	}

	public static int getDataInt(Context context, String name, String key, int defValue) {
		return get(context, name).getInt(key, defValue);
	}

	public static long getDataLong(Context context, String name, String key, long defValue) {
		return get(context, name).getLong(key, defValue);
	}

	public static Map<String, Object> getDataMap(Context context, String name) {
		// The copy is needed because the map from getAll must not be modified, while callers may
		// change this one.
		return new HashMap<String, Object>(get(context, name).getAll());
	}

	public static boolean delData(Context context, String name, String key) {
		return get(context, name).edit().remove(key).commit();
	}
}
