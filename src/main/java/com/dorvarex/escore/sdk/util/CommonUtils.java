/*
 * Small helpers shared by the SDK: the preferences file holding its credentials and ids,
 * dip-to-pixel conversion, a connectivity check, the OS version string and an email format check.
 */
package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.regex.Pattern;

public class CommonUtils {
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	/**
	 * Where the SDK keeps its credentials and the uuid and sid that the server gave the device.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("escore_sdk", Context.MODE_PRIVATE);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncation rounds; e.g. 50dip at density 1.5 is 75.5, giving 75.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getSid(Context context) {
		return getPreferences(context).getString("sid", "");
	}

	public static String getUuid(Context context) {
		return getPreferences(context).getString("uuid", "");
	}

	/**
	 * False for a null context, a missing service or no active network; only a connected network
	 * counts.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Such as "Android4.1.2".
	 */
	public static String getOsVersion() {
		return "Android" + Build.VERSION.RELEASE;
	}

	public static boolean isEmail(String text) {
		// Null is false; matches() requires the whole string to fit the pattern.
		return text != null && EMAIL.matcher(text).matches();
	}
}
