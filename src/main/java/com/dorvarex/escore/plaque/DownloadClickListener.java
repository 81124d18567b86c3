/*
 * Closes the shared plaque dialog, then passes the clicked ad to DownloadManager when its state
 * allows.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;
import android.view.View;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.widget.WallInfo;

final class DownloadClickListener implements View.OnClickListener {
    private final WallInfo info;
    private final Context context;

    DownloadClickListener(WallInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    public void onClick(View view) {
        PlaqueAdLoader.plaqueDialog.dismiss();
		// A state of 2 is reset to 0 and its StateCache entry, keyed by the id string, is dropped,
		// so the next check starts a new download.
		if (info.state == 2) {
			info.state = 0;
			StateCache.entries.remove(String.valueOf(info.id));
		}
		
		if (info.state == 0 || info.state ==3)
			DownloadManager.getInstance(null).download(context, info);
    }
}
