/*
 * Fetches one page of ads through the SDK on a background thread, then sends message 4 to the
 * SDK's handler only if buffered results exist and a handler is set.
 */
package com.dorvarex.escore.recommendwall;

import android.os.Message;

class AdListFetchRunnable
        implements Runnable
{

    AdListFetchRunnable(RecommendAdListSDK sdk)
    {
        this.sdk = sdk;
    }

    public void run()
    {
        sdk.adListFromServer(sdk.context, RecommendAdListSDK.instance.pageNumber, 1, 1);
        if(sdk.bufInfos != null && sdk.bufInfos.size() > 0 && sdk.mHandler!= null)
        {
            Message message = new Message();
            message.what = 4;
            sdk.mHandler.sendMessage(message);
        }
    }

    final RecommendAdListSDK sdk;
}
