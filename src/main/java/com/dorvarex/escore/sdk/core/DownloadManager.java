/*
 * Downloads an ad's APK on a worker thread and tracks it until the package is installed.
 * download() marks the ad as state 1 and records it in StateCache, and save() streams the file to
 * app storage, sending progress. On success the installer is opened. A package-added receiver,
 * registered once, matches installed packages against StateCache, sets state 3 and removes the
 * entry. The singleton keeps only the handler passed most recently to getInstance().
 */
package com.dorvarex.escore.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads an ad's APK and opens the installer; an installed app is opened instead. The handler
 * hears each step with the ad id in "mId": 0 start, 1 progress, 2 downloaded, 3 installed.
 */
public class DownloadManager {
	private static DownloadManager instance;
	/**
	 * Replaced by each getInstance() call, including with null; a download keeps the handler
	 * current when it began.
	 */
	private Handler handler;
	/**
	 * Makes the install receiver register at most once per process.
	 */
	private boolean listening;

	public static synchronized DownloadManager getInstance(Handler handler) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		instance.handler = handler;
		return instance;
	}

	/**
	 * Linear scan; ads with a null id are skipped, and the first match wins.
	 */
	public static WallInfo findById(int id, List infos) {
		if (infos != null) {
			for (Object item : infos) {
				WallInfo info = (WallInfo) item;
				if (info.id != null && info.id.intValue() == id) {
					return info;
				}
			}
		}
		return null;
	}

	public void download(final Context context, final WallInfo info) {
		// An installed app is opened instead, and no state changes.
		if (PackageUtil.isInstalled(context, info.packageName)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
			if (launch != null) {
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
			return;
		}
		// A second tap on an ad already downloading or downloaded stays a no-op.
		if (info.state != 0 || StateCache.entries.containsKey(String.valueOf(info.id))) {
			return; // already downloading, or downloaded and waiting for its install
		}
		// Uses the application context so the receiver is not tied to an activity.
		listenForInstalls(context.getApplicationContext());
		final Handler listener = handler;
		final File file = new File(context.getExternalFilesDir(null), info.fileName);
		// State and cache entry are set before the thread starts, so a repeat call in between
		// already hits the guard above.
		info.state = 1;
		StateCache.entries.put(String.valueOf(info.id), new WallCacheEntry(info));
		send(listener, 0, info);
		new Thread(new Runnable() {
			public void run() {
				try {
					save(listener, info, file);
					info.state = 2;
					send(listener, 2, info);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(install);
				} catch (Exception e) {
					LogUtil.error("[ERR]", "download " + info.resourceUrl + ": " + e);
					file.delete();
					info.state = 0;
					StateCache.entries.remove(String.valueOf(info.id));
					send(listener, 0, info);
				}
			}
		}).start();
	}

	/**
	 * Copies the response to the file in 8 KB chunks, sending a progress message each time the
	 * percent enters a new tens band.
	 */
	private static void save(Handler listener, WallInfo info, File file) throws Exception {
		URLConnection connection = new URL(info.resourceUrl).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		int length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			long done = 0;
			// Starts at -1 so the first chunk always sends one message.
			int reported = -1;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// E.g. 150 of 1000 bytes gives 15, band 1. An unknown length gives 0 throughout,
				// so only one progress message is sent.
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				if (percent / 10 != reported) {
					reported = percent / 10;
					send(listener, 1, info);
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Synchronized so two threads cannot both register.
	 */
	private synchronized void listenForInstalls(Context context) {
		if (listening) {
			return;
		}
		listening = true;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				installed(intent.getData().getSchemeSpecificPart());
			}
		}, filter);
	}

	/**
	 * Every cached ad with that package name is updated and removed through the iterator, which
	 * the concurrent map allows during the loop.
	 */
	private void installed(String packageName) {
		Iterator entries = StateCache.entries.values().iterator();
		while (entries.hasNext()) {
			WallInfo info = ((WallCacheEntry) entries.next()).wallInfo;
			if (packageName.equals(info.packageName)) {
				info.state = 3;
				entries.remove();
				// Uses the current singleton handler, not the one the download started with.
				send(handler, 3, info);
			}
		}
	}

	/**
	 * Does nothing for a null handler; info.id must not be null here.
	 */
	private static void send(Handler listener, int what, WallInfo info) {
		if (listener != null) {
			Message message = listener.obtainMessage(what);
			Bundle data = new Bundle();
			data.putLong("mId", info.id.longValue());
			message.setData(data);
			listener.sendMessage(message);
		}
	}
}
