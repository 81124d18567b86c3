/*
 * Stand-in for Umeng's update SDK, which is not to be had here: the check finds no newer version
 * to offer, and logs that it ran.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check: no update to offer");
	}
}
