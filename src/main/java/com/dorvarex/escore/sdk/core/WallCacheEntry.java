package com.dorvarex.escore.sdk.core;

import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;

public class WallCacheEntry {
	public final WallInfo wallInfo;
	public final File file;

	public WallCacheEntry(WallInfo wallInfo, File file) {
		this.wallInfo = wallInfo;
		this.file = file;
	}
}
