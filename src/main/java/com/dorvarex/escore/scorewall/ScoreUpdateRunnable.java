/*
 * Runs one ScoreManager request on whatever thread executes it: a score query when isQuery is
 * true, otherwise consuming amount points. The notifier is registered with the shared ScoreManager
 * before the request starts, so that request's result is reported to it.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.core.ScoreManager;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateRunnable implements Runnable{
	private UpdateScordNotifier notifier;
	private Context context;
	private boolean isQuery;
	private int amount;
	
	final ScoreWallSDK sdk;
	
	public ScoreUpdateRunnable(ScoreWallSDK scoreWallSDK, UpdateScordNotifier updateScordNotifier,Context context,boolean isQuery,int amount){
		this.sdk = scoreWallSDK;
		this.isQuery = isQuery;
		this.amount = amount;
		this.notifier = updateScordNotifier;
		this.context = context;
	}
	
	
	@Override
	public void run() {
		if(isQuery){
			ScoreManager.getInstance().setQueryNotifier(notifier);
			ScoreManager.getInstance().queryScore(context);
		}else{
			ScoreManager.getInstance().setConsumeNotifier(notifier);
			ScoreManager.getInstance().consumeScore(context,amount);
		}		
	}
	

}
