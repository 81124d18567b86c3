/*
 * Singleton that pages through the recommendation wall's ad list from the server and routes user
 * actions on its entries. getAdInitInfo stores page size, page number and the caller's Handler,
 * then starts a thread running AdListFetchRunnable. adListFromServer requests a page, turns each
 * JSON entry into a WallInfo and appends it to bufInfos and wallInfoTag. Failures for page type 0
 * go back to the Handler as message 5 or 6. getInstance replaces the shared context that every
 * later call uses.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.core.WallCacheEntry;
import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.util.Util;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.GeneralInfo;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdListSDK {

	public static RecommendAdListSDK instance = null;
	Context context;
	int pageNumber = 1;
	private int pageCount;
	private int pageSize;
	private Thread wallThread;
	Handler mHandler;
	/**
	 * Accumulates parsed ads across calls and is cleared only in onDestroy, so each page appends
	 * to it and callers always get the whole list, not one page.
	 */
	List bufInfos = new LinkedList();

	/**
	 * Holds the ads added since the last getAdList call; their ids are reported there and this
	 * list is then cleared.
	 */
	private List wallInfoTag = new LinkedList();

	private RecommendAdListSDK() {
	}

	final List adListFromServer(Context context, int pageNumber,
			int pageType, int imageType) {
		// Page numbers below 1, such as 0 or -3, are requested as page 1.
		if (pageNumber < 1) {
			pageNumber = 1;
		}
		String params = "sid=" + CommonUtils.getSid(context) + "&uuid="
				+ CommonUtils.getUuid(context) + "&pageNo=" + pageNumber
				+ "&pageSize=" + this.pageSize + "&page_type=" + pageType
				+ "&image_type=" + imageType;
		// When the device is offline or there is no response, the method returns null without any
		// Handler message.
		if (!CommonUtils.isNetworkAvailable(context))
			return null;

		byte[] buff = HttpClient.request(context,
				"https://sdk.adwall.example/EScore_Service/visit/page_adlistE.do", params);
		if (null == buff)
			return null;
		try {

			JSONObject returnJson = Util.Bytes2Json(buff);
			LogUtil.debug("[SDK]",
					"adListFromServer returnJson: " + returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject pageData = returnJson.getJSONObject("data");
			if (pageData != null) {
				if (status.equalsIgnoreCase("ok")) {
					// Only page types 0, 1 and 2 are accepted; any other type gets null even on
					// success.
					if ((pageType != 0) && (pageType != 1)
							&& (pageType != 2)) {
						return null;
					}

					JSONObject page = pageData.getJSONObject("wallPage");
					this.pageCount = page.getInt("pageCount");
					JSONArray jsonAdList = pageData.getJSONArray("adList");

					// An empty adList leaves this branch and reaches the generic failure message
					// at the end of the method.
					if ((jsonAdList != null) && (jsonAdList.length() > 0)) {
						for (int i = 0; i < jsonAdList.length(); ++i) {
							JSONObject jsonObj = jsonAdList.getJSONObject(i);
							WallInfo info = json2WallInfo(jsonObj, pageType);
							if (info != null) {
								// An installed package forces state 3 whatever the server sent.
								if (PackageUtil.isInstalled(context,
										info.packageName)) {
									info.state = 3;
								}
								// Only ads still in state 0 take the state cached in StateCache
								// under the id string, so a state recorded earlier for that id
								// survives a new fetch.
								if (info.state == 0) {
									WallCacheEntry cacheEntry = (WallCacheEntry) StateCache.entries
											.get(String.valueOf(info.id));
									if (cacheEntry != null) {
										info.state = cacheEntry.wallInfo.state;
									}
								}
								bufInfos.add(info);
								wallInfoTag.add(info);
							}
						}
						return bufInfos;
					}

				} else if (status.equalsIgnoreCase("error")) {

					// For page type 0, a code starting with 1 (for example "1003") sends message
					// 6, "5002" sends nothing, and any other code, including null (for example
					// "2001"), sends message 5 with the server message. An empty code throws and
					// ends in the catch below.
					String code = pageData.getString("code");
					String message = pageData.getString("message");
					if ((pageType == 0) || (pageType == 1)
							|| (pageType == 2)) {
						if ((code != null)
								&& (code.substring(0, 1).equals("1"))) {
							if ((pageType == 0) && (context != null)) {
								Message msg = Message.obtain();
								msg.what = 6;
								Bundle bundle = new Bundle();
								bundle.putString("message", message);
								msg.setData(bundle);
								this.mHandler.sendMessage(msg);
							}
						} else if ((code == null) || (!(code.equals("5002")))) {
							if ((pageType == 0) && (context != null)) {
								Message msg = Message.obtain();
								msg.what = 5;
								Bundle bundle = new Bundle();
								bundle.putString("message", message);
								msg.setData(bundle);
								this.mHandler.sendMessage(msg);
							}
						}
					}
					return null;
				}
			}
		} catch (Exception e) {
			// Any parse failure, such as a missing key, falls through here, and only page type 0
			// with a context then gets message 5 carrying WallStrings.requestFailedText.
			e.printStackTrace();
		}
		if (((pageType == 0) || (pageType == 1) || (pageType == 2))
				&& (pageType == 0) && (context != null)) {
			Message msg = Message.obtain();
			msg.what = 5;
			Bundle bundle = new Bundle();
			bundle.putString("message", WallStrings.requestFailedText);
			msg.setData(bundle);
			this.mHandler.sendMessage(msg);
		}

		return null;
	}

	/**
	 * Each call replaces the singleton's context, so later downloads and activity launches use the
	 * most recent caller's context.
	 */
	public static RecommendAdListSDK getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendAdListSDK();
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * Every listed key is required: a missing or mistyped one throws, the error is logged and null
	 * is returned, so the loop above skips that ad.
	 */
	private WallInfo json2WallInfo(JSONObject obj, int tag) {
		WallInfo wallInfo = null;
		try {
			wallInfo = new WallInfo();
			wallInfo.id = Integer.valueOf(obj.getInt("id"));
			wallInfo.ownerId = Integer.valueOf(obj.getInt("adv_id"));
			wallInfo.resourceSize = obj.getInt("resourceSize");
			wallInfo.title = obj.getString("title");
			wallInfo.resourceUrl = obj.getString("resourceUrl");
			wallInfo.fileName = obj.getString("fileName");
			wallInfo.packageName = obj.getString("packageName");
			wallInfo.page_type = obj.getInt("page_type");
			wallInfo.interval = obj.getInt("interval");
			wallInfo.adimage_url = obj.getString("adimage_url");
			wallInfo.adimage_width = obj.getInt("adimage_width");
			wallInfo.adimage_height = obj.getInt("adimage_height");
			wallInfo.ad_url = obj.getString("ad_url");
			wallInfo.ad_type = obj.getInt("ad_type");

			JSONObject general = obj.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = general
					.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = general
					.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = general
					.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = general
					.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = general.getString("wall_right");
			wallInfo.generalInfo.wall_desc = general.getString("wall_desc");

		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			wallInfo = null;
		}

		return wallInfo;
	}

	private void setContext(Context context) {
		this.context = context;

	}

	public void downloadAd(WallInfo info) {
		// Type 0 ads are downloaded through a DownloadManager bound to the stored Handler, after
		// state 2 is reset, and only states 0 and 3 start one; every other type opens WebActivity
		// through SdkConfig.currentWallInfo.
		if (info.ad_type == 0) {
			if (info.state == 2) {
				info.state = 0;
				StateCache.entries.remove(String.valueOf(info.id));
			}
			if ((info.state == 0) || (info.state == 3))
				DownloadManager.getInstance(mHandler).download(context, info);
		} else {
			SdkConfig.currentWallInfo = info;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
	}

	public void getAdInitInfo(final int pageSize, final int pageNumber,
			final Handler handler) {
		// The fields are set before the thread starts, so the fetch thread sees the new page size,
		// page number and Handler.
		instance.pageSize = pageSize;
		instance.pageNumber = pageNumber;
		instance.mHandler = handler;
		this.wallThread = new Thread(new AdListFetchRunnable(this));
		this.wallThread.start();
	}

	public List getAdList() {
		if ((bufInfos != null) && (bufInfos.size() > 0)) {

			StringBuffer buffer = new StringBuffer();
			// Builds a comma-separated id list; for example, ids 12, 15 and 20 give "12,15,20".
			for (int i = 0; i < wallInfoTag.size(); i++) {

				if (buffer.toString().length() == 0) {
					buffer.append(((WallInfo) wallInfoTag.get(i)).id);
				} else {
					buffer.append("," + ((WallInfo) wallInfoTag.get(i)).id);
				}
			}
			// The report thread gets the finished buffer, so clearing wallInfoTag right after it
			// starts makes each id reported once.
			new Thread(new BufferReportRunnable(this, buffer)).start();
			wallInfoTag.clear();
			return bufInfos;
		}
		return null;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void gotoDetail(WallInfo wallInfo) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", wallInfo);
		intent.putExtra("adType", 1);
		context.startActivity(intent);
	}
	
	public void onDestroy() {
        this.pageNumber = 1;
        if ((this.wallThread != null) && (this.wallThread.isAlive()))
            this.wallThread.interrupt();
        if ((this.bufInfos != null) && (this.bufInfos.size() > 0))
        	this.bufInfos.clear();
    }
}
