/*
 * Callback that, when told of success, ignores the values it received and starts
 * ScoreUpdateRunnable on a new thread to query the score with the wrapped notifier. On failure it
 * forwards a failure with type 1, code 400 and a fixed message to the wrapped notifier, but only
 * if one was given.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class ScoreQueryNotifier implements UpdateScordNotifier {
	
	private final Context context;
	private final UpdateScordNotifier notifier;
	final ScoreWallSDK sdk;

	ScoreQueryNotifier(ScoreWallSDK scoreWallSDK, UpdateScordNotifier updateScordNotifier, Context context){
		this.sdk = scoreWallSDK;
		this.notifier = updateScordNotifier;
		this.context = context;
	}


	@Override
	public void updateScoreFailed(int type, int code,String msg) {
		if (notifier != null) {
			notifier.updateScoreFailed(1, 400, "查询失败!");
		}		
	}

	@Override
	public void updateScoreSuccess(int type, int amount, int extra,String msg) {
		//在新线程中查询积分
		new Thread(new ScoreUpdateRunnable(sdk, notifier, context, true, 0)).start();	
	}

}
