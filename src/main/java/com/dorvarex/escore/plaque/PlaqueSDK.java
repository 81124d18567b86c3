/*
 * Public entry point for plaque ads, kept as a lazily created singleton. Every getInstance call
 * replaces the stored context, and a non-null notifier replaces the stored notifier, so getPlaque
 * and preloadingPlaque use the last caller's values. getPlaque hands off to
 * PlaqueAdLoader.requestPlaque, and preloadingPlaque starts a background prefetch.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

public class PlaqueSDK {
	public static PlaqueSDK instance=null;
	Context context=null;
	private UpdateScordNotifier updateScordNotifier = null;
	/**
	 * 插屏sdk，单例对象
	 * @param context
	 * @param updateScordNotifier
	 * @return
	 */
	public static PlaqueSDK getInstance(final Context context,UpdateScordNotifier updateScordNotifier){
		if(instance==null){
			instance=new PlaqueSDK();
		}
		instance.setContext(context);
		if(updateScordNotifier!=null){
			instance.setUpdateScordNotifier(updateScordNotifier);
		}
		return instance;
	}
	
	
	private void setContext(Context context){
		this.context=context;
	}
	
	private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier){
		this.updateScordNotifier=updateScordNotifier;
	}
	
	public void getPlaque(final int itemid){
		PlaqueAdLoader.requestPlaque(context, itemid,this.updateScordNotifier);
	}
	
	public UpdateScordNotifier getUpdateScordNotifier(){
		return this.updateScordNotifier;
	}
	
	//预加载
	public void preloadingPlaque(final int itemid){
		// Without an app id, the SDK is first initialized with a PlaqueScoreNotifier; otherwise a
		// prefetch starts unless a load is running.
		if(SdkConfig.appId==null||SdkConfig.appId.equals("")){
			YjfSDK.getInstance(context, new PlaqueScoreNotifier(this, itemid)).initInstance("","","","");
		}else if(PlaqueAdLoader.loadState!=1){
			// fetchState is set before the thread starts, so a load started in the meantime waits
			// for this prefetch.
			PlaqueAdLoader.fetchState=1;
			new Thread(new Runnable() {
				public void run() {
					PlaqueAdLoader.prepareNextPlaque(context, itemid);
				}
			}).start();
		}
	}
}
