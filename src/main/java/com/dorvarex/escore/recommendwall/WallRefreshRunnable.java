/*
 * Runs on the main thread after a page loads; it appends the page and re-enables scroll loading.
 */
package com.dorvarex.escore.recommendwall;

class WallRefreshRunnable implements Runnable {
	final WallPageLoader loader;

	WallRefreshRunnable(WallPageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.refreshList();
		loader.activity.canLoadMore = true;
	}

}
