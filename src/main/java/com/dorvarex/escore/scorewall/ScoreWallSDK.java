/*
 * Single shared entry point for points. getScore and consumeScore first check for a stored uuid;
 * with none, they initialise YjfSDK with a notifier carrying the request. Otherwise they run
 * ScoreUpdateRunnable on a new thread, where the boolean tells a query from a consume. showAdlist
 * registers the notifier and opens the wall activity.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.core.ScoreManager;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/**
 * 积分管理中心
 */
public class ScoreWallSDK {
	public static ScoreWallSDK instance = null;
	private Context context = null;
	
	 	 
	 
	private ScoreWallSDK(){
		
	}
	
	public static ScoreWallSDK getInstance(Context ctx)
	{
		if(instance == null)
		{
			instance = new ScoreWallSDK();
		}
		instance.setContext(ctx);
		return instance;
	}
	
	private void setContext(Context ctx){
		this.context = ctx;
	};
	
	/**
	 * 初始化并且获取积分
	 * @param context
	 * @param pointsNotifier
	 */
	public void getScore(Context context, UpdateScordNotifier pointsNotifier){
		// A null or empty uuid counts as not initialised; an exception during initialisation is
		// reported as failure type 1 with code 400.
		if(CommonUtils.getUuid(context)==null||CommonUtils.getUuid(context).equals("")){
			try{
				YjfSDK.getInstance(context,new ScoreQueryNotifier(this,pointsNotifier, context)).initInstance("", "", "", "");
			}catch(Exception e){
				if(pointsNotifier!=null){
					pointsNotifier.updateScoreFailed(1, 400, "查询失败!");
				}
			}
		}else{
			new Thread(new ScoreUpdateRunnable(this,pointsNotifier, context, true, 0)).start();
		}
	}
	
	/**
	 * 用户已初始化则直接消耗积分，否则先初始化用户信息再消耗积分
	 */
	public void consumeScore(Context context, UpdateScordNotifier pointsNotifier,final int pointVal){
		// Consume failures during initialisation report type 2, unlike getScore's 1.
		if(CommonUtils.getUuid(context)==null||CommonUtils.getUuid(context).equals("")){
			try{
				YjfSDK.getInstance(context, new ScoreConsumeNotifier(this,pointsNotifier,context,pointVal))
					.initInstance("", "", "", "");
			}catch(Exception e){
				if(pointsNotifier!=null){
					pointsNotifier.updateScoreFailed(2, 400, "消耗失败!");
				}
			}
		}else{
			new Thread(new ScoreUpdateRunnable(this,pointsNotifier, context, false, pointVal)).start();
		}
		
	}
	
	
	public void showAdlist(UpdateScordNotifier notifier) {
		if(notifier!=null){
			ScoreManager.getInstance().setNotifier(notifier);
		}		
		// Uses the context from the last getInstance call, not one passed here.
		ShowWallActivity.launch(context,0);
		
	}
}
