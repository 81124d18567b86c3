package com.dorvarex.escore.sdk.core;

import android.content.Context;
import android.net.Uri;

import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.Util;

/**
 * Tells the server what the user saw and did: type 4 a click, 6 a display, 7 the app's close.
 */
public class AdReporter {
	private static final String REPORT_URL = "http://sdk.adservice.example/EScore_Service/visit/report.do";
	private static final String FEEDBACK_URL = "http://sdk.scorewall.example/EScore_Service/common/feedback.do";

	/**
	 * Blocks on the network and ignores the answer; a failed report is only logged by HttpClient.
	 */
	public static void report(Context context, int type, int adId, int pageType, int bannerTag, String ids) {
		HttpClient.request(context, REPORT_URL, deviceParameters(context) + "&type=" + type + "&ad_id=" + adId
				+ "&page_type=" + pageType + "&banner_tag=" + bannerTag + "&ids=" + ids);
	}

	/**
	 * The server's status for the feedback ("ok" when it was taken), or null when it did not
	 * answer.
	 */
	public static String submitFeedback(Context context, String suggestion, String email) {
		try {
			byte[] answer = HttpClient.request(context, FEEDBACK_URL, deviceParameters(context)
					+ "&content=" + Uri.encode(suggestion) + "&email=" + Uri.encode(email));
			return answer == null ? null : Util.Bytes2Json(answer).getString("status");
		} catch (Exception e) {
			LogUtil.error("[ERR]", "submitFeedback: " + e);
			return null;
		}
	}

	/**
	 * Read from the preferences on every call, so a new registration takes effect at once.
	 */
	static String deviceParameters(Context context) {
		return "sid=" + CommonUtils.getSid(context) + "&uuid=" + CommonUtils.getUuid(context);
	}
}
