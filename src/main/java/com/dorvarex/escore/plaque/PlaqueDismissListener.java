/*
 * Tells the notifier, if there is one, that the plaque dialog closed, as a success callback with
 * type 6; PlaqueShowTask installs it on the dialog it shows.
 */
package com.dorvarex.escore.plaque;

import android.content.DialogInterface;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

class PlaqueDismissListener implements DialogInterface.OnDismissListener {
    final PlaqueShowTask showTask;
    private final UpdateScordNotifier notifier;

    PlaqueDismissListener(PlaqueShowTask showTask, UpdateScordNotifier notifier) {
        this.showTask = showTask;
        this.notifier = notifier;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    	if (notifier != null) {
			notifier.updateScoreSuccess(6, 0, 0, "插屏关闭!");
		}
    }
}
