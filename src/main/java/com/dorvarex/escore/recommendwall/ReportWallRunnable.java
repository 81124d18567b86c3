/*
 * Background task started by WallHandler after a page is shown; it reports the activity's
 * comma-separated adIds through AdReporter.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.core.AdReporter;

class ReportWallRunnable
		implements Runnable {

	ReportWallRunnable(WallHandler handler) {
		this.handler = handler;
	}

	public void run() {
		AdReporter.report(handler.activity, 6, 0, 1, 0,handler.activity.adIds);
	}

	final WallHandler handler;
}
