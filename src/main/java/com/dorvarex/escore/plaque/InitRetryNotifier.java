/*
 * Callback passed to SDK initialization when no uuid exists yet. On success it starts the plaque
 * load that was requested; on failure it forwards one fixed failure, type 5 and code 400, to the
 * caller's notifier and ignores the values it receives.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class InitRetryNotifier implements UpdateScordNotifier {
    private final UpdateScordNotifier notifier;
    private final Context context;
    private final int loadType;

    InitRetryNotifier(Context context, int loadType, UpdateScordNotifier notifier) {
        this.context = context;
        this.loadType = loadType;
        this.notifier = notifier;
    }

    @Override
    public void updateScoreFailed(int type, int code, String error) {
    	if(notifier!=null){
    		notifier.updateScoreFailed(5, 400, "初始化异常!");
    	}
    }

    @Override
    public void updateScoreSuccess(int type, int currentScore, int changeScore, String unit) {
        PlaqueAdLoader.startLoading(context, loadType, notifier);
    }
}
