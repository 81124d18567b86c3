/*
 * Reports whether a package is installed by asking the package manager for its info; a null
 * context or a null or empty name gives false.
 */
package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static boolean isInstalled(Context context, String packageName) {
		if (context == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
