/*
 * Stand-in for Umeng's analytics SDK, which is not to be had here: each event is logged under the
 * tag "MobclickAgent" with its label or attributes and, for timed events, its duration; online
 * parameters are the ones kept on the device in the preferences "umeng_online_params" ("" when
 * absent), as the real SDK keeps what it last fetched.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> started = new HashMap<String, Long>();
	private static final Map<String, Map<String, String>> startedAttributes = new HashMap<String, Map<String, String>>();

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Sets up no crash reporting, unlike the real SDK.
	 */
	public static void onError(Context context) {
	}

	/**
	 * Fetches nothing here, unlike the real SDK, so getConfigParams sees only what the preferences
	 * already hold.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.i(TAG, "event " + eventId + " " + attributes);
	}

	public static void onEventBegin(Context context, String eventId) {
		begin(eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " duration=" + end(eventId));
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		begin(eventId + "/" + label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label=" + label + " duration=" + end(eventId + "/" + label));
	}

	public static synchronized void onKVEventBegin(Context context, String eventId, Map<String, String> attributes, String primaryKey) {
		begin(eventId + "#" + primaryKey);
		startedAttributes.put(eventId + "#" + primaryKey, attributes);
	}

	public static synchronized void onKVEventEnd(Context context, String eventId, String primaryKey) {
		Map<String, String> attributes = startedAttributes.remove(eventId + "#" + primaryKey);
		Log.i(TAG, "event " + eventId + " " + attributes + " duration=" + end(eventId + "#" + primaryKey));
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		Log.i(TAG, "event " + eventId + " duration=" + duration);
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
		Log.i(TAG, "event " + eventId + " label=" + label + " duration=" + duration);
	}

	public static void onEventDuration(Context context, String eventId, Map<String, String> attributes, long duration) {
		Log.i(TAG, "event " + eventId + " " + attributes + " duration=" + duration);
	}

	private static synchronized void begin(String key) {
		started.put(key, System.currentTimeMillis());
	}

	/** The milliseconds since the matching begin, or -1 when there was none. */
	private static synchronized long end(String key) {
		Long start = started.remove(key);
		return start == null ? -1 : System.currentTimeMillis() - start;
	}
}
