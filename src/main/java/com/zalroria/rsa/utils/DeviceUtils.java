package com.zalroria.rsa.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * The device's Android id, or null when the device has none.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
