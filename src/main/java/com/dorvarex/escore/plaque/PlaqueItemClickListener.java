/*
 * Acts on a tap on a plaque ad according to its ad_type: 0 opens DetailActivity with the ad as a
 * parcelable, 1 opens WebActivity, 3 closes the dialog and may start a download, and any other
 * value toggles a download button in PlaqueAdLoader's static container. Every path except 0 and 1
 * needs PlaqueAdLoader's static dialog, container, button and background view to be set up before
 * a click.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

final class PlaqueItemClickListener implements View.OnClickListener {
    private final WallInfo info;
    private final Context context;

    PlaqueItemClickListener(WallInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    public void onClick(View view) {
        if (info.ad_type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo", info);
            bundle.putInt("adType", 5);
            intent.putExtras(bundle);
            intent.setClass(context, DetailActivity.class);
            context.startActivity(intent);
        } else if (info.ad_type == 1) {
            // WebActivity is started with no extras, so the ad is handed over only through this
            // static field, which must be set before startActivity.
            SdkConfig.currentWallInfo = info;
            Intent intent = new Intent();
            intent.setClass(context, WebActivity.class);
            context.startActivity(intent);
        } else if (info.ad_type == 3) {
            PlaqueAdLoader.plaqueDialog.dismiss();
            if (info.state == 2) {
                info.state = 0;
                StateCache.entries.remove(String.valueOf(info.id));
            }

            if (info.state == 0 || info.state == 3)
                DownloadManager.getInstance(null).download(context, info);
        } else {
            // When the button is hidden, the background and button are inserted at child indexes 2
            // and 3; when it is shown, they are removed from 3 first and then 2, because removing
            // 2 first would shift the button down into slot 2.
            switch (PlaqueAdLoader.downloadButton.getVisibility()) {
                case View.GONE:
                    PlaqueAdLoader.containerLayout.addView(PlaqueAdLoader.backgroundView, 2);
                    PlaqueAdLoader.containerLayout.addView(PlaqueAdLoader.downloadButton, 3);
                    PlaqueAdLoader.downloadButton.setVisibility(View.VISIBLE);
                    // The slide-in starts 500 px to the right and settles over 200 ms; it is
                    // skipped only when the OS version string contains Android4.1.2 and still runs
                    // when that string is null.
                    if (CommonUtils.getOsVersion() == null || !CommonUtils.getOsVersion().contains("Android4.1.2")) {
                        Animation animation = new TranslateAnimation(500.0F, 0.0F, 0.0F, 0.0F);
                        animation.setDuration(200L);
                        animation.setFillAfter(true);
                        PlaqueAdLoader.downloadButton.startAnimation(animation);
                    }
                    (new Thread(new StatReportTask(this, context, info))).start();
                    break;
                case View.VISIBLE:
                    PlaqueAdLoader.downloadButton.setVisibility(View.GONE);
                    PlaqueAdLoader.containerLayout.removeViewAt(3);
                    PlaqueAdLoader.containerLayout.removeViewAt(2);
                    break;
            }
        }
    }
}
