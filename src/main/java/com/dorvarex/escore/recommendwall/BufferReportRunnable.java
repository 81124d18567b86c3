/*
 * Background task that passes the given buffer's text to AdReporter.report with the fixed
 * arguments 6, 0, 1, 0, so the report runs off the caller's thread.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.core.AdReporter;

class BufferReportRunnable
        implements Runnable
{

    BufferReportRunnable(RecommendAdListSDK sdk, StringBuffer buffer)
    {
        this.sdk = sdk;
        this.buffer = buffer;
    }

    public void run()
    {
        AdReporter.report(sdk.context, 6, 0, 1, 0, buffer.toString());
    }

    final RecommendAdListSDK sdk;
    private final StringBuffer buffer;
}
