/*
 * Runs on the init thread. When CommonUtils.getUuid returns a non-empty value, it loads the
 * current page into the activity's wallItems and sends message 4 if any items came back. Otherwise
 * it initialises the SDK with a ScoreUpdateListener that does the same load once that succeeds,
 * and sends message 5, which closes the wall, if the setup throws.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.LogUtil;

class InitWallRunnable implements Runnable {
	final ShowWallRecommendActivity activity;

	InitWallRunnable(ShowWallRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			 if (CommonUtils.getUuid(activity) != null && !(CommonUtils.getUuid(activity).equals(""))) {
				 activity.wallItems = activity.fetchAdList(ShowWallRecommendActivity.instance,ShowWallRecommendActivity.currentPage,1, 1);
				 if (activity.wallItems!=null&&activity.wallItems.size()>0) {
					 ShowWallRecommendActivity.instance.handler.sendEmptyMessage(4);
				 }
			} else {
				try {
					YjfSDK.getInstance(activity, new ScoreUpdateListener(this)).initInstance("", "", "", "");
				} catch (Exception e) {
					ShowWallRecommendActivity.instance.handler.sendEmptyMessage(5); 
				}
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "initWallData: "+e, e);
		}
	}

}
