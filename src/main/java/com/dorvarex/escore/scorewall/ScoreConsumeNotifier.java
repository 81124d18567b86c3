/*
 * Callback that, when told of success, starts ScoreUpdateRunnable on a new thread to consume the
 * stored amount, passing along the wrapped notifier. On failure it forwards a failure with type 2,
 * code 400 and a fixed message to the wrapped notifier, but only if one was given.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class ScoreConsumeNotifier implements UpdateScordNotifier {
	private final Context context;
	private final UpdateScordNotifier notifier;
	private final int amount;
	final ScoreWallSDK sdk;

	ScoreConsumeNotifier(ScoreWallSDK scoreWallSDK, UpdateScordNotifier updateScordNotifier,
			Context context, int amount){
		this.sdk = scoreWallSDK;
		this.notifier = updateScordNotifier;
		this.context = context;
		this.amount = amount;
	}


	@Override
	public void updateScoreFailed(int type, int code,String msg) {
		if (notifier != null) {
			// The incoming type, code and message are dropped; the caller always sees these fixed
			// values.
			notifier.updateScoreFailed(2, 400, "消耗失败!");
		}		
	}

	@Override
	public void updateScoreSuccess(int type, int value, int extra,String msg) {
		//执行更新积分操作
		new Thread(new ScoreUpdateRunnable(sdk, notifier, context, false, amount)).start();	
	}

}
