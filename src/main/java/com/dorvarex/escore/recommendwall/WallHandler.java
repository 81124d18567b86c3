/*
 * Runs on the main thread and turns numbered messages from the load threads and download code into
 * list updates. Codes 0 to 3 find the WallInfo whose id matches the bundle's mId among the adapter
 * items, set its state to that same number and redraw. Code 4 appends the fetched page, 5 and 6
 * report failures, and 7 starts the initial load if none is running. Exceptions in any branch are
 * caught and only logged.
 */
package com.dorvarex.escore.recommendwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

class WallHandler extends Handler {
	final ShowWallRecommendActivity activity;

	WallHandler(ShowWallRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		try {
			switch (msg.what) {
			case 0:
				// mId is read as a long and narrowed to int for the lookup; an id not in the list
				// only triggers a redraw.
				final long dStartId = msg.getData().getLong("mId");
				final WallInfo adDownloadStartInfo = DownloadManager.findById((int) dStartId, activity.adapter.getItems());
				if (adDownloadStartInfo != null) {
					adDownloadStartInfo.state = 0;
				}
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				final long dProgressId = msg.getData().getLong("mId");
				final WallInfo adDownloadProgressInfo = DownloadManager.findById((int) dProgressId, activity.adapter.getItems());
				if (adDownloadProgressInfo != null) {
					adDownloadProgressInfo.state = 1;
				}
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				final long dEndId = msg.getData().getLong("mId");
				final WallInfo adDownloadEndInfo = DownloadManager.findById((int) dEndId, activity.adapter.getItems());
				if (adDownloadEndInfo != null) {
					adDownloadEndInfo.state = 2;
					// A finished download shows its title followed by WallStrings.INSTALL_NEXT.
					Toast.makeText(ShowWallRecommendActivity.instance, adDownloadEndInfo.title+WallStrings.INSTALL_NEXT, Toast.LENGTH_SHORT).show();
				}
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				final long iEndId = msg.getData().getLong("mId");
				final WallInfo adInstallEndInfo = DownloadManager.findById((int) iEndId, activity.adapter.getItems());
				if (adInstallEndInfo != null) {
					adInstallEndInfo.state = 3;
				}
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				activity.adapter.addItems(activity.wallItems);
				// On the last page, for example page 3 of 3, the loading footer is removed.
				if (ShowWallRecommendActivity.currentPage==SdkConfig.pageCount) {
					activity.wallLayout.listView.removeFooterView(activity.footerView);
				}
				activity.adapter.notifyDataSetChanged();
				// Clearing wallLoading lets message 7 start a new initial load.
				ShowWallRecommendActivity.wallLoading = false;
				// Reporting runs on a new thread because network calls are not allowed on the main
				// thread.
				new Thread(new ReportWallRunnable(this)).start();
				break;
			case 5:
				// Message 5 ends the wall: it removes the footer, shows any non-blank message and
				// finishes the activity.
				if (activity.wallLayout!=null) {
					activity.wallLayout.listView.removeFooterView(activity.footerView);
					final String message = msg.getData().getString("message");
					if ((message != null)&&(!message.trim().equals(""))) {
						Toast.makeText(ShowWallRecommendActivity.instance, message, Toast.LENGTH_SHORT).show();
					}
				}
				ShowWallRecommendActivity.wallLoading = false;
				ShowWallRecommendActivity.instance.finish();
				break;
			case 6:
				// Message 6 shows the message but leaves the wall open with the items it already
				// has.
				if (activity.wallLayout!=null) {
					activity.wallLayout.listView.removeFooterView(activity.footerView);
					final String message = msg.getData().getString("message");
					if ((message != null)&&(!message.trim().equals(""))) {
						Toast.makeText(ShowWallRecommendActivity.instance, message, Toast.LENGTH_SHORT).show();
					}
				}
				ShowWallRecommendActivity.wallLoading = false;
				break;
			case 7:
				// The wallLoading check keeps a load already in progress from being started a
				// second time.
				if (!ShowWallRecommendActivity.wallLoading) {
					ShowWallRecommendActivity.wallLoading = true;
					activity.startInitThread();
				}
				break;
			}
		} catch (final Exception e) {
			LogUtil.error("[ERR]", "handler: "+e);
		}
		super.handleMessage(msg);
	}

}
