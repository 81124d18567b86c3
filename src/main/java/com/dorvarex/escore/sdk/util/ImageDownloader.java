package com.dorvarex.escore.sdk.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloader {

	/**
	 * The whole image at the URL, read into memory, or null when it cannot be fetched.
	 */
	public static InputStream download(Context context, String url) {
		// Any failure, a malformed URL or a timeout included, is logged and gives null. The limits
		// are 10 s to connect and 15 s per read.
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			return new ByteArrayInputStream(Util.readAll(connection.getInputStream()));
		} catch (Exception e) {
			LogUtil.error("[ERR]", "download " + url + ": " + e);
			return null;
		}
	}
}
