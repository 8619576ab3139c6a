/*
 * Passes each call straight to the android.util.Log method of the same level, with the same tag.
 */
package com.zalroria.rsa.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every class logs through one place.
 */
public final class LogTool {

	private LogTool() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so logging a null never fails.
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
