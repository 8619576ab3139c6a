/*
 * Stand-in for the Localytics analytics service (outside code, not rebuilt): it keeps the tagged
 * screens and events of the open session in the log and sends nothing anywhere.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LocalyticsSession {

	private static final String TAG = "LocalyticsSession";
	private final String mAppKey;
	private boolean mOpen;

	public LocalyticsSession(Context context, String appKey) {
		mAppKey = appKey;
	}

	public void open() {
		mOpen = true;
	}

	public void close() {
		mOpen = false;
	}

	public void upload() {
		Log.d(TAG, "upload " + mAppKey);
	}

	public void tagScreen(String screen) {
		if (mOpen) {
			Log.d(TAG, "screen " + screen);
		}
	}

	public void tagEvent(String event) {
		tagEvent(event, null);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		if (mOpen) {
			Log.d(TAG, "event " + event + (attributes == null ? "" : " " + attributes));
		}
	}
}
