package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtil {

	/**
	 * The image in the app's assets, or null when it cannot be read.
	 */
	public static Drawable fromAsset(String name, Context context) {
		// The stream from the assets goes to fromStream; an IOException, such as a missing asset,
		// is logged and gives null.
		try {
			return fromStream(context.getAssets().open(name));
		} catch (IOException e) {
			LogUtil.error("[ERR]", "fromAsset " + name + ": " + e);
			return null;
		}
	}

	public static Drawable fromStream(InputStream in) {
		return in == null ? null : Drawable.createFromStream(in, null);
	}
}
