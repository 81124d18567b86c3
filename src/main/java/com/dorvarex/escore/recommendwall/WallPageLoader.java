/*
 * Worker task for later pages: it fetches currentPage into wallItems and, only while loadMode is
 * 1, reports the page's adIds and posts WallRefreshRunnable to the main thread to append the page.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.core.AdReporter;

class WallPageLoader implements Runnable {
	final ShowWallRecommendActivity activity;

	WallPageLoader(ShowWallRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.wallItems = activity.fetchAdList(ShowWallRecommendActivity.instance,ShowWallRecommendActivity.currentPage, 1, 1);
		if (activity.loadMode==1) {
			AdReporter.report(activity, 6, 0, 1, 0,activity.adIds);
			activity.handler.post(new WallRefreshRunnable(this));
		}
	}

}
