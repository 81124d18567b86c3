/*
 * Reports the closing of a plaque dialog to an optional score notifier, using result code 6 with
 * zero score values.
 */
package com.dorvarex.escore.plaque;

import android.content.DialogInterface;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

final class PlaqueCachedDismissListener implements DialogInterface.OnDismissListener {
    private final UpdateScordNotifier notifier;
    final PlaqueCachedShowTask holder;

    PlaqueCachedDismissListener(PlaqueCachedShowTask holder, UpdateScordNotifier notifier) {
        this.holder = holder;
        this.notifier = notifier;
    }

    public void onDismiss(DialogInterface dialog) {
        // With a null notifier the dismissal is silent.
        if (notifier != null)
            notifier.updateScoreSuccess(6, 0, 0, "插屏关闭!");
    }
}
