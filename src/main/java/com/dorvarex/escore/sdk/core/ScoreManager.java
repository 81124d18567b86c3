/*
 * Queries or spends the device's points through the server and passes the answer to a notifier.
 * queryScore and consumeScore both go through update(), which posts the device's sid and uuid,
 * plus the amount for a spend. It reads "score", "change" and "unit" from the reply's data, or
 * reports failure 400 with a message. Each call runs on the caller's thread and returns once the
 * notifier has been told.
 */
package com.dorvarex.escore.sdk.core;

import android.content.Context;

import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.Util;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

/**
 * Queries (type 1) and spends (type 2) the device's points on the server. Success reports the
 * balance, after a spend the balance left, the change and the unit; failure reports 400.
 */
public class ScoreManager {
	private static final String QUERY_URL = "http://sdk.adservice.example/EScore_Service/score/query.do";
	private static final String CONSUME_URL = "http://sdk.adservice.example/EScore_Service/score/consume.do";
	private static ScoreManager instance;

	/**
	 * Only stored here; ShowWallActivity reads it when it closes.
	 */
	private UpdateScordNotifier notifier;
	/**
	 * Separate targets for query and spend, each replaceable by its setter.
	 */
	private UpdateScordNotifier queryNotifier;
	private UpdateScordNotifier consumeNotifier;

	public static synchronized ScoreManager getInstance() {
		if (instance == null) {
			instance = new ScoreManager();
		}
		return instance;
	}

	/** The app's notifier for the score wall, told of the balance when the wall closes. */
	public void setNotifier(UpdateScordNotifier notifier) {
		this.notifier = notifier;
	}

	public UpdateScordNotifier getNotifier() {
		return notifier;
	}

	public void setQueryNotifier(UpdateScordNotifier notifier) {
		this.queryNotifier = notifier;
	}

	public void setConsumeNotifier(UpdateScordNotifier notifier) {
		this.consumeNotifier = notifier;
	}

	/**
	 * Blocking network call on the calling thread.
	 */
	public void queryScore(Context context) {
		update(context, QUERY_URL, "", 1, queryNotifier, "查询失败!");
	}

	public void consumeScore(Context context, int amount) {
		update(context, CONSUME_URL, "&score=" + amount, 2, consumeNotifier, "消耗失败!");
	}

	/**
	 * Any unparsable or non-"ok" answer, or a missing field, ends in the failure call with code
	 * 400 and the given message.
	 */
	private void update(Context context, String url, String extra, int type, UpdateScordNotifier target, String failure) {
		byte[] answer = HttpClient.request(context, url, AdReporter.deviceParameters(context) + extra);
		try {
			JSONObject json = Util.Bytes2Json(answer);
			if ("ok".equalsIgnoreCase(json.getString("status"))) {
				JSONObject data = json.getJSONObject("data");
				// With no notifier set the result is dropped, success or failure.
				if (target != null) {
					target.updateScoreSuccess(type, data.getInt("score"), data.getInt("change"), data.getString("unit"));
				}
				return;
			}
			LogUtil.error("[ERR]", "score " + type + ": " + json);
		} catch (Exception e) {
			LogUtil.error("[ERR]", "score " + type + ": " + e);
		}
		if (target != null) {
			target.updateScoreFailed(type, 400, failure);
		}
	}
}
