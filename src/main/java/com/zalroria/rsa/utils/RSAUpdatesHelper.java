/*
 * Checks the push notification message saved in shared preferences. isUpdatable parses the stored
 * JSON and reads Body.Service.TimeOfDispatch. It reports true only when that time falls within the
 * last day, and it deletes the stored message once it is older. getLatestKey returns the greatest
 * key of that preference map in string order, or null when the map is missing or empty.
 */
package com.zalroria.rsa.utils;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class RSAUpdatesHelper {

	private RSAUpdatesHelper() {
		
	}
	
	public static boolean isUpdatable(Context context) {
		boolean result = false;
		String service_number = SharePreferencesHelper.getDataString(context,
				"PUSH_NOTIFICATION_MESSAGES",
				"PUSH_NOTIFICATION_MESSAGES",
				"");
		// Nothing stored means nothing to update, so the result stays false.
		if (!"".equals(service_number)) {
			try {
				JSONObject serviceObject = new JSONObject(service_number);
				JSONObject bodyObject = serviceObject
						.optJSONObject("Body");
				String timeOfDispatch = bodyObject.optJSONObject(
						"Service").optString("TimeOfDispatch");
				// 86400000 ms is 24 hours, so a dispatch 25 hours ago counts as out of date and
				// the message is cleared.
				if (TimeFormatUtils.isOutOfDate(timeOfDispatch,
						86400000L)) {
					// Clear data if out of date
					SharePreferencesHelper.delData(context,
							"PUSH_NOTIFICATION_MESSAGES",
							"PUSH_NOTIFICATION_MESSAGES");
					result = false;
				} else {
					result = true;
				}
			} catch (Exception e) {
				// A message without Body, Service or a readable TimeOfDispatch is not current.
				LogTool.e("RSAUpdatesHelper", "isUpdatable", e);
			}
		}
		
		return result;
	}
	
	/**
	 * Get latest key
	 * @param context
	 */
	public static String getLatestKey(Context context) {
		Map<String, Object> dataMap = SharePreferencesHelper.getDataMap(context,
				"PUSH_NOTIFICATION_MESSAGES");
		String latestKey = null;
		if (dataMap != null && !dataMap.isEmpty()) {
			// Keys are compared as strings, so "9" is greater than "10".
			latestKey = Collections.max(dataMap.keySet());
		}
		return latestKey;
	}
	
}
