/*
 * Sends form-encoded POST requests and returns the whole response body. Every failure, including a
 * non-200 status, is logged where it is an exception and returned as null, so callers check only
 * for null.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;

import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

	/**
	 * Posts the form parameters to the URL and returns the answer's body, or null when the
	 * request fails or the server does not answer 200.
	 */
	public static byte[] request(Context context, String url, String parameters) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Parameters must already be URL-encoded; they are sent as the UTF-8 body, and null
			// sends an empty body.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write((parameters == null ? "" : parameters).getBytes("UTF-8"));
			out.close();
			// Only 200 counts; redirects and other success codes also give null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return Util.readAll(connection.getInputStream());
		} catch (Exception e) {
			LogUtil.error("[NET]", "request " + url + ": " + e);
			return null;
		} finally {
			// Runs on every path, including after the body has been read.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
