package com.dorvarex.escore.sdk;

import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * Process-wide state shared by the SDK's classes; it is lost when the process dies.
 */
public class SdkConfig {
	public static String appId;
	public static String appKey;
	/** The ad that WebActivity opens. */
	public static WallInfo currentWallInfo;
	/** Paging of the wall being shown, as its first page gave it. */
	public static int resultSize;
	public static int pageCount;
	/** The days this device has signed in, as the server said at initialisation. */
	public static int signInDays;
}
