/*
 * Thin static wrappers that send debug and error messages, with an optional throwable, to the
 * Android log under the caller's tag.
 */
package com.dorvarex.escore.sdk.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
