/*
 * Stores call request JSON objects in the shared-preferences group CALL_REQUEST_HISTORY under
 * numeric string keys. getSaveCallRequestKey issues each new key by reading a counter kept in the
 * same group under "key", adding one and writing it back. saveCallRequest uses that key for new
 * entries, and updateCallRequest overwrites the entry at a key it is given.
 */
package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.Map;

import org.json.JSONObject;

public class CallRequestProvider {

	private static final String CALL_REQUEST_HISTORY = "CALL_REQUEST_HISTORY";

	public static Map<String, Object> getCallRequestHistory(Context context) {
		return SharePreferencesHelper.getDataMap(context, CALL_REQUEST_HISTORY);
	}

	public static String saveCallRequest(Context context,
			String transactionId, JSONObject jsonObject) {
		String key = getSaveCallRequestKey(context);
		SharePreferencesHelper.saveData(context,
                CALL_REQUEST_HISTORY, key, jsonObject);
		// The returned key is what updateCallRequest needs later to overwrite this entry.
		return key;
	}

	public static void updateCallRequest(Context context,
			JSONObject jsonObject, String key) {
		SharePreferencesHelper.saveData(context,
                CALL_REQUEST_HISTORY, key, jsonObject);
	}
	
	/**
	 * Both counter methods synchronize on the class, so concurrent callers in one process get
	 * distinct keys. With no stored counter the default "0" makes the first key "1", and a
	 * non-numeric stored value makes parseInt throw NumberFormatException.
	 */
	public synchronized static String getSaveCallRequestKey(Context context) {
		String key_value = getUpdateCallRequestKey(context);
		int value_int = Integer.parseInt(key_value);
		value_int++;
		String new_key_value = Integer.toString(value_int);
		SharePreferencesHelper.saveData(context,
                CallRequestProvider.CALL_REQUEST_HISTORY, "key", new_key_value);
		return new_key_value;
	}

	private synchronized static String getUpdateCallRequestKey(Context context) {
		String key_value = SharePreferencesHelper.getDataString(context, CallRequestProvider.CALL_REQUEST_HISTORY, "key", "0");
		return key_value;
	}
}
