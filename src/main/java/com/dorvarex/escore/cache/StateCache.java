package com.dorvarex.escore.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads this process has started: ad id (as a string) to its WallCacheEntry, so that a
 * list fetched again shows each ad's download state.
 */
public class StateCache {
	/**
	 * Concurrent, because download threads and the install receiver change it alongside the UI
	 * thread.
	 */
	public static final Map entries = new ConcurrentHashMap();
}
