/*
 * UI-thread step that shows a built plaque layout in a translucent dialog that cannot be
 * cancelled, stores the dialog in PlaqueAdLoader.plaqueDialog and reports success, type 5, to the
 * notifier. PlaqueLoadTask posts it when it fetched the ad itself rather than using the prefetch.
 */
package com.dorvarex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

/***
 * 展示插屏信息
 */
class PlaqueCachedShowTask implements Runnable {

    final PlaqueLoadTask loader;
    private final Context context;
    private final LinearLayout layout;
    private final UpdateScordNotifier notifier;

    PlaqueCachedShowTask(PlaqueLoadTask loader, Context context, LinearLayout layout, UpdateScordNotifier notifier) {
        this.loader = loader;
        this.context = context;
        this.layout = layout;
        this.notifier = notifier;
    }

    @Override
    public void run() {
    	PlaqueAdLoader.plaqueDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    	PlaqueAdLoader.plaqueDialog.setContentView(layout);
    	PlaqueAdLoader.plaqueDialog.setCancelable(false);
    	PlaqueAdLoader.plaqueDialog.show();
    	if (notifier != null) {
			notifier.updateScoreSuccess(5, 0, 0, "插屏加载成功!");
		}
    	
    	// The dismiss listener is added after show(), which still works because dismissal happens
    	// later.
    	PlaqueAdLoader.plaqueDialog.setOnDismissListener(new PlaqueCachedDismissListener(this, notifier));
    }
}
