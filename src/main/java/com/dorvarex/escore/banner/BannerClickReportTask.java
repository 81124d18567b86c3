/*
 * Background job that sends one click report, event code 4, for a banner item to AdReporter,
 * passing the item's id both as a number and as a string.
 */
package com.dorvarex.escore.banner;

import android.content.Context;

import com.dorvarex.escore.sdk.core.AdReporter;
import com.dorvarex.escore.sdk.widget.WallInfo;

class BannerClickReportTask implements Runnable {

    final BannerClickListener listener;
    private final Context context;
    private final WallInfo info;

    BannerClickReportTask(BannerClickListener listener, Context context, WallInfo info) {
        this.listener = listener;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        AdReporter.report(context, 4, info.id.intValue(), info.page_type, info.bannerTag, "" + info.id);
    }
}
