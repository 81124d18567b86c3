/*
 * Callback handed to the SDK by InitWallRunnable. On failure it sends message 5, which makes
 * WallHandler close the wall. On success it loads the current page into the activity and sends
 * message 4 only if items came back.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateListener implements UpdateScordNotifier {
	final InitWallRunnable parent;

	ScoreUpdateListener(InitWallRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void updateScoreFailed(int type, int code, String error) {
		ShowWallRecommendActivity.instance.handler.sendEmptyMessage(5); 
	}

	@Override
	public void updateScoreSuccess(int type, int currentScore, int changeScore, String unit) {
		parent.activity.wallItems = parent.activity.fetchAdList(ShowWallRecommendActivity.instance, ShowWallRecommendActivity.currentPage, 1, 1);
		if (parent.activity.wallItems!=null&&parent.activity.wallItems.size()>0) {
			ShowWallRecommendActivity.instance.handler.sendEmptyMessage(4);
		}
	}

}
