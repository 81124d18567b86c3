/*
 * Background job that sends one report with event code 6 for a banner item, the same code
 * PlaqueLoadTask uses after it shows a plaque.
 */
package com.dorvarex.escore.banner;

import android.content.Context;

import com.dorvarex.escore.sdk.core.AdReporter;
import com.dorvarex.escore.sdk.widget.WallInfo;

class BannerImpressionTask implements Runnable {
    private final Context context;
    private final WallInfo info;

    BannerImpressionTask(Context context, WallInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        AdReporter.report(context, 6, info.id.intValue(), info.page_type, info.bannerTag, "" + info.id);
    }
}
