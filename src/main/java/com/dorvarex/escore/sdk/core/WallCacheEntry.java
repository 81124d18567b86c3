/*
 * Wraps the WallInfo that StateCache keeps per download.
 */
package com.dorvarex.escore.sdk.core;

import com.dorvarex.escore.sdk.widget.WallInfo;

public class WallCacheEntry {
	public final WallInfo wallInfo;

	public WallCacheEntry(WallInfo wallInfo) {
		this.wallInfo = wallInfo;
	}
}
