/*
 * Stand-in for the push service's client library (Google Cloud Messaging, not rebuilt). register
 * answers as the push service would: it makes a new registration id, keeps it, and broadcasts
 * com.google.android.c2dm.intent.REGISTRATION with it to the app.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device the app runs on here can receive pushes. */
	public static void checkDevice(Context context) {
	}

	/** The app's manifest is checked by the build. */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", registrationId);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
