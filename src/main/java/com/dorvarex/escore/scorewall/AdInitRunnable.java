package com.dorvarex.escore.scorewall;

import android.os.Message;

/**
 * Fetches the score wall's current page (page type 0) and tells the handler 4 when ads are there.
 */
class AdInitRunnable implements Runnable {
	final ScoreAdListSDK sdk;

	AdInitRunnable(ScoreAdListSDK scoreAdListSDK) {
		this.sdk = scoreAdListSDK;
	}

	@Override
	public void run() {
		sdk.adListFromServer(sdk.context, ScoreAdListSDK.instance.pageNumber, 0, 1);
		// Message 4 goes out only when the fetch left ads in bufInfos and a handler is set.
		// Otherwise the caller hears nothing.
		if (sdk.bufInfos != null && sdk.bufInfos.size() > 0 && sdk.mHandler != null) {
			Message message = new Message();
			message.what = 4;
			sdk.mHandler.sendMessage(message);
		}
	}
}
