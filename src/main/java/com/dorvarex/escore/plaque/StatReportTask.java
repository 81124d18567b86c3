/*
 * Background task that sends one AdReporter report for a plaque ad, started on a new thread by
 * PlaqueItemClickListener when it reveals the download button.
 */
package com.dorvarex.escore.plaque;

import android.content.Context;

import com.dorvarex.escore.sdk.core.AdReporter;
import com.dorvarex.escore.sdk.widget.WallInfo;

    final class StatReportTask implements Runnable {
        final PlaqueItemClickListener owner;
        private final Context context;
        private final WallInfo info;

        StatReportTask(PlaqueItemClickListener listener, Context context, WallInfo info) {
            this.owner = listener;
            this.context = context;
            this.info = info;
        }

        public void run() {
            // The ad id is sent both as an int and as a string.
            AdReporter.report(context, 4, info.id.intValue(), info.page_type, info.bannerTag, "" + info.id);
        }
    }
