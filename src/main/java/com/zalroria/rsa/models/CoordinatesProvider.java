/*
 * Keeps coordinate JSON per tag in the shared-preferences group "Coordinates", saving it as text
 * and reading it back as a string.
 */
package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.Map;

import org.json.JSONObject;

public class CoordinatesProvider {
	private static final String Coordinates = "Coordinates";

	public static Map<String, Object> getCoordinates(Context context) {
		return SharePreferencesHelper.getDataMap(context, Coordinates);
	}

	/**
	 * Returns the stored JSON text, or "" when the tag has none, so callers must parse it and
	 * handle the empty case.
	 */
	public static String getCoordinate(Context context, String tag) {
		return SharePreferencesHelper.getDataString(context,
                Coordinates, tag, "");
	}

	public static void saveCoordinate(Context context,
			String tag, JSONObject jsonObject) {
		// Saved as text via toString, which matches the string read back in getCoordinate.
		SharePreferencesHelper.saveData(context,
                Coordinates, tag, jsonObject.toString());
	}
}
