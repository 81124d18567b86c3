/*
 * Handles a tap on a banner item by branching on its ad_type. Type 0 opens DetailActivity with the
 * item as a parcelable extra, type 1 stores the item in SdkConfig.currentWallInfo and opens
 * WebActivity, type 3 starts a download, and any other type toggles a slide-in view over the
 * banner. The cover and slide views are shared statics on BannerManager and are placed in the
 * given RelativeLayout at child indexes 1 and 2, so its first child must stay in place. Opening
 * the slide view also starts a background BannerClickReportTask.
 */
package com.dorvarex.escore.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

class BannerClickListener implements View.OnClickListener {

    private final WallInfo wallInfo;
    private final Context context;
    private final RelativeLayout layout;

    BannerClickListener(WallInfo info, Context context, RelativeLayout layout) {
        this.wallInfo = info;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // A tap on a missing item, or on one without an id, does nothing, because later branches
        // and the click report use the id.
        if (wallInfo == null || wallInfo.id == null) {
            return;
        }

        if (wallInfo.ad_type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo", wallInfo);
            // The detail screen reads the item under the key "wallInfo" and always gets the fixed
            // adType 4 from a banner.
            bundle.putInt("adType", 4);
            intent.putExtras(bundle);
            intent.setClass(context, DetailActivity.class);
            context.startActivity(intent);
        } else if (wallInfo.ad_type == 1) {
            // WebActivity gets the item through this shared static field and not through the
            // intent, so the field must be set before the activity starts.
            SdkConfig.currentWallInfo=wallInfo;
            Intent intent = new Intent();
            intent.setClass(context,WebActivity.class);
            context.startActivity(intent);
        } else if (wallInfo.ad_type == 3) {
            // State 2 is reset to 0 and its cached entry, keyed by the id as a string, is dropped,
            // so the check below lets the download start again.
            if (wallInfo.state == 2) {
                wallInfo.state = 0;
                StateCache.entries.remove(String.valueOf(wallInfo.id));
            }
            // Only states 0 and 3 start a download; a tap on an item in any other state has no
            // effect.
            if (wallInfo.state == 0 || wallInfo.state == 3) {
                DownloadManager.getInstance(null).download(context, wallInfo);
            }
        } else {
            switch (BannerManager.slideView.getVisibility()) {
                case View.VISIBLE:
                    // Index 2 is removed before index 1, so removing the cover first does not
                    // shift the slide view down to index 1.
                    layout.removeViewAt(2);
                    layout.removeViewAt(1);
                    BannerManager.slideView.setVisibility(View.GONE);
                    break;

                default:
                    // Removes every child past index 0, so the cover and slide views land at
                    // exactly indexes 1 and 2.
                    while (layout.getChildCount() > 1)
                        layout.removeViewAt(1);
                    layout.addView(BannerManager.coverView, 1);
                    layout.addView(BannerManager.slideView, 2);

                    // The slide animation is skipped only when the OS version string contains
                    // "Android4.1.2"; a null version string still animates.
                    if (CommonUtils.getOsVersion() == null || !CommonUtils.getOsVersion().contains("Android4.1.2")) {
                        // Moves in from 500 px to the right over 200 ms and keeps the end position
                        // afterwards.
                        Animation animation = new TranslateAnimation(500, 0, 0, 0);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        BannerManager.slideView.startAnimation(animation);
                    }
                    BannerManager.slideView.setVisibility(View.VISIBLE);

                    // The click is reported on a separate thread, and only when the view is
                    // opened, not when it is closed.
                    new Thread(new BannerClickReportTask(this, context, wallInfo)).start();
                    break;
            }
        }
    }
}
