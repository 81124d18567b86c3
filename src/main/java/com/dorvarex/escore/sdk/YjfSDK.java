package com.dorvarex.escore.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorvarex.escore.sdk.core.AdReporter;
import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.Util;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

/**
 * The SDK's entry: registers the device with the ad server, which gives it the uuid and sid
 * that every other call sends.
 */
public class YjfSDK {
	private static final String INIT_URL = "http://sdk.adservice.example/EScore_Service/visit/init.do";
	private static YjfSDK instance;

	private Context context;
	private UpdateScordNotifier notifier;

	/**
	 * Every call replaces the context and notifier, so later calls use the last caller's.
	 */
	public static synchronized YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		if (instance == null) {
			instance = new YjfSDK();
		}
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/**
	 * Registers in the background and tells the notifier of success (type 0) or failure (0/400).
	 * An empty appId reuses the credentials stored by the last call that gave them. A registered
	 * device sends its uuid, so the server keeps it (and its points).
	 */
	public void initInstance(String appId, String appKey, String devId, String channel) {
		SharedPreferences preferences = CommonUtils.getPreferences(context);
		if (appId == null || appId.equals("")) {
			appId = preferences.getString("appId", "");
			appKey = preferences.getString("appKey", "");
			devId = preferences.getString("devId", "");
			channel = preferences.getString("channel", "");
		} else {
			// commit writes synchronously, so the credentials are stored before the request
			// starts.
			preferences.edit().putString("appId", appId).putString("appKey", appKey)
					.putString("devId", devId).putString("channel", channel).commit();
		}
		SdkConfig.appId = appId;
		SdkConfig.appKey = appKey;
		// appId, key, device id and channel are URL-encoded, so characters such as & or = in them
		// cannot split the form.
		final String parameters = "app_id=" + Uri.encode(appId) + "&app_key=" + Uri.encode(appKey)
				+ "&dev_id=" + Uri.encode(devId) + "&channel=" + Uri.encode(channel) + "&os=" + CommonUtils.getOsVersion() + "&uuid=" + CommonUtils.getUuid(context);
		// Copied into locals because a later getInstance call may replace the fields before the
		// thread runs.
		final Context registering = context;
		final UpdateScordNotifier listener = notifier;
		new Thread(new Runnable() {
			public void run() {
				register(registering, parameters, listener);
			}
		}).start();
	}

	private static void register(Context context, String parameters, UpdateScordNotifier listener) {
		try {
			// Any exception, including a missing field, ends in the failure report below.
			JSONObject json = Util.Bytes2Json(HttpClient.request(context, INIT_URL, parameters));
			if ("ok".equalsIgnoreCase(json.getString("status"))) {
				JSONObject data = json.getJSONObject("data");
				// uuid and sid are stored before success is reported, so a notifier that makes
				// calls at once already sends them.
				CommonUtils.getPreferences(context).edit().putString("uuid", data.getString("uuid"))
						.putString("sid", data.getString("sid")).commit();
				SdkConfig.signInDays = data.optInt("signInDays");
				if (listener != null) {
					listener.updateScoreSuccess(0, 0, 0, "初始化成功!");
				}
				return;
			}
			LogUtil.error("[ERR]", "init: " + json);
		} catch (Exception e) {
			LogUtil.error("[ERR]", "init: " + e);
		}
		if (listener != null) {
			listener.updateScoreFailed(0, 400, "初始化失败!");
		}
	}

	/**
	 * Reports the app's close, waiting a little for the report to go out before the app exits.
	 */
	public void recordAppClose() {
		final Context closing = context;
		Thread report = new Thread(new Runnable() {
			public void run() {
				AdReporter.report(closing, 7, 0, 0, 0, "");
			}
		});
		report.start();
		try {
			// Blocks the caller for at most 3 s. On interrupt it restores the flag and stops
			// waiting.
			report.join(3000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
