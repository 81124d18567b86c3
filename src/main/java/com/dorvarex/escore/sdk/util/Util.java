package com.dorvarex.escore.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Parses a UTF-8 server answer. Null or malformed bytes throw.
	 */
	public static JSONObject Bytes2Json(byte[] bytes) throws JSONException, IOException {
		// The bytes are decoded as UTF-8 before parsing.
		return new JSONObject(new String(bytes, "UTF-8"));
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		// The stream is closed in finally, so it is closed even when a read throws.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Each read gives up to 4096 bytes; -1 marks the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
