/*
 * Fetches pages of score-wall ads from the server and keeps them for the caller in a single shared
 * instance. getInstance stores the latest context, and getAdInitInfo records page size, page
 * number and handler, then starts an AdInitRunnable thread. adListFromServer parses each page into
 * WallInfo items appended to both bufInfos and wallInfoTag. getAdList hands the ids gathered since
 * its last call to a ScoreReportTask thread and returns all items so far, while problems reach the
 * handler as messages with what 5 or 6. onDestroy resets paging and empties the list.
 */
package com.dorvarex.escore.scorewall;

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

/**
 * 更新积分wall
 */
public class ScoreAdListSDK {

	private Thread wallThread;
	private int pageCount; //总的页面数(获取列表时得到)
	private int pageSize; //每页请求的数据数
	int pageNumber = 1; //当前请求的页面数
	
	/**
	 * Items added since the last getAdList call; emptied there after their ids are handed off.
	 */
	private List wallInfoTag = new LinkedList(); //已显示的数据
	
	public static ScoreAdListSDK instance = null;
	Context context;
	/**
	 * Every item fetched since the last onDestroy, across all pages; this same list is returned to
	 * callers.
	 */
	List bufInfos = new LinkedList();
	Handler mHandler;
	
	private ScoreAdListSDK() {
	}
	
	/**
	 * 从服务器获取应用列表信息
	 * @param context
	 * @param pageNumber 当前页
	 * @param pageFrom 页面类型
	 * @param imageType 列表图片类型
	 * @return 应用列表
	 */
	final List adListFromServer(Context context,int pageNumber,int pageFrom,int imageType) {
		if(pageNumber<1){
			pageNumber=1;
		}
		String parameters = "sid="+CommonUtils.getSid(context)+"&uuid="+CommonUtils.getUuid(context)+"&pageNo="+pageNumber+"&pageSize="+pageSize+"&page_type="+pageFrom+"&image_type="+imageType;
		// Without a network, or when the request returns null, a what 6 message with a text reason
		// goes out and null is returned.
		if (!CommonUtils.isNetworkAvailable(context)) {
			if(context!=null){
				Message msg = Message.obtain();
				msg.what=6;
				Bundle b = new Bundle();
				b.putString("message", "您还没有联网");
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			
			return null;
		}
		byte[] adListBytes = HttpClient.request(context,
				"https://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do",
				parameters);
		if(adListBytes == null){
			if(context!=null){
				Message msg = Message.obtain();
				msg.what=6;
				Bundle b = new Bundle();
				b.putString("message", "请求数据为空");
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			
			return null;
		}
		
		try {
			JSONObject resultJson = Util.Bytes2Json(adListBytes);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: " + resultJson.toString());
			String success= resultJson.getString("status");
			JSONObject data = resultJson.getJSONObject("data");
			if(data!=null){
				if (success.equalsIgnoreCase("ok")) { //服务器响应正常
					// Only page types 0, 1 and 2 are parsed; any other value with status ok falls
					// through to the final return null.
					if (pageFrom==0 || pageFrom==1 || pageFrom==2) {
						//有页数
						JSONObject pageObj=data.getJSONObject("wallPage");
						pageCount=pageObj.getInt("pageCount");
						JSONArray adsJSONArray = data.getJSONArray("adList"); // 广告列表
						if(adsJSONArray!=null && adsJSONArray.length()>0){
							WallInfo info;
							for (int i = 0; i < adsJSONArray.length(); i++) {
								// json2WallInfo returns null for an entry missing any field, and
								// that entry is skipped.
								info = json2WallInfo(adsJSONArray.getJSONObject(i),pageFrom);
								if (info != null) {
									// An installed package forces state 3; otherwise a state still
									// at 0 takes the state stored in StateCache for the same id,
									// so a state recorded there earlier carries over to the fresh
									// item.
									if (PackageUtil.isInstalled(context, (info.packageName))) {
										info.state = 3;
									}
									
									if (info.state == 0) {
										// try to refresh status from Cache
										final WallCacheEntry cache = (WallCacheEntry) StateCache.entries.get(String.valueOf(info.id));
										if (cache != null)
										{
											info.state = cache.wallInfo.state;
										}
									}
									
									wallInfoTag.add(info);
									bufInfos.add(info);
								}
							}
							// Returns the whole accumulated list, not only this page; an empty
							// adList instead falls through to the generic failure below.
							return bufInfos;
						}
					}
				}else if(success.equalsIgnoreCase("error")){
					String code = data.getString("code");
					String message = data.getString("message");
					if (pageFrom==0 || pageFrom==1 || pageFrom==2) {
						// Error codes starting with 1 send the server's message as what 6, code
						// 5002 sends nothing, and any other code sends what 5; messages go out
						// only for page type 0, and null is returned in each case.
						if (code != null&&code.substring(0, 1).equals("1")) { //以1开头的错误代码
							if(context!=null&&pageFrom==0){
								Message msg = Message.obtain();
								msg.what=6;
								Bundle b = new Bundle();
								b.putString("message", message);
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
							
						} else if (code == null || !code.equals("5002")) { //非5002的其他错误代码
							if(context!=null&&pageFrom==0){
								Message msg = Message.obtain();
								msg.what=5;
								Bundle b = new Bundle();
								b.putString("message", message);
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						}
					}
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Every other path that does not return a list ends here, so for pageFrom 0 a generic
		// failure goes out.
		if(pageFrom==0 || pageFrom==1 || pageFrom==2){
			if(pageFrom==0){
				if(context!=null){
					Message msg = Message.obtain();
					msg.what=5;
					Bundle b = new Bundle();
					b.putString("message", WallStrings.requestFailedText);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				
			}
		}
		return null;
	}
	
	final Context getContext() {
		return context;
	}
	
	public static ScoreAdListSDK getInstance(Context context) {
		if (instance == null) {
			instance = new ScoreAdListSDK();
		}
		instance.setContext(context);
		return instance;
	}
	
	
	/**
	 * 将json转换为对应的wallinfo
	 * @param objTmp json
	 * @param pageFrom 页面类型
	 * @return 对应的广告信息，解析失败时为null
	 */
	private WallInfo json2WallInfo(JSONObject objTmp,int pageFrom) {
		// Every field is required: a missing key, or one that cannot be read as the requested
		// type, throws, is logged and yields null.
		WallInfo info = null;
		try {
			info = new WallInfo();
			info.id = objTmp.getInt("id");
			info.ownerId = objTmp.getInt("adv_id");
			info.resourceSize = objTmp.getInt("resourceSize");
			info.title = objTmp.getString("title");
			info.resourceUrl = objTmp.getString("resourceUrl");
			info.fileName = objTmp.getString("fileName");
			info.packageName = objTmp.getString("packageName");
			info.catagory = objTmp.getString("category");
			info.isDownload = objTmp.getInt("isDownload");
			info.page_type = objTmp.getInt("page_type");
			info.interval = objTmp.getInt("interval");
			info.adimage_url =objTmp.getString("adimage_url");
			info.adimage_width =objTmp.getInt("adimage_width");
			info.adimage_height =objTmp.getInt("adimage_height");
			info.ad_url =objTmp.getString("ad_url");
			info.ad_type =objTmp.getInt("ad_type");
			JSONObject genTmp = objTmp.getJSONObject("general");
			info.generalInfo = new GeneralInfo();
			info.generalInfo.wall_icon_Url = genTmp.getString("wall_icon_Url");
			info.generalInfo.wall_left_first = genTmp.getString("wall_left_first");
			info.generalInfo.wall_left_second = genTmp.getString("wall_left_second");
			info.generalInfo.wall_left_third = genTmp.getString("wall_left_third");
			info.generalInfo.wall_right = genTmp.getString("wall_right");
			info.generalInfo.wall_desc = genTmp.getString("wall_desc");
		} catch (Exception e) {
			LogUtil.error("[ERR]","json2WallInfo: "+e);
			return null;
		}
		return info;
		
	}
	
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 下载广告应用，或申请广告
	 * @param info 列表信息
	 */
	public void downloadAd(WallInfo info){
		// Download State 下载或者申请
		if(info.ad_type==0){
			if (info.state == 2) {
				info.state = 0;
				StateCache.entries.remove(String.valueOf(info.id));
			}
			if (info.state == 0 || info.state == 3) {
				DownloadManager.getInstance(mHandler).download(context, info);
			} 
		}else{
			//Second Link
			SdkConfig.currentWallInfo = info;
			Intent linkIntent = new Intent();
			linkIntent.setClass(context,WebActivity.class);
			context.startActivity(linkIntent);
		}
	}
	

	/**
	 * 从给定服务器获取分页信息
	 * @param pageSize 每页请求的数据数
	 * @param pageNumber 当前请求的页面数
	 * @param handler 传递thread当前状态标识
	 */
	public void getAdInitInfo(int pageSize,int pageNumber,Handler handler) {
		instance.pageSize = pageSize;
		instance.pageNumber = pageNumber;
		instance.mHandler = handler;
		// Each call starts a new thread and keeps only the newest in wallThread, which onDestroy
		// interrupts.
		wallThread = new Thread(new AdInitRunnable(this));
		wallThread.start();
	}
	
	public List getAdList() {
		// Returns null when nothing arrived since the last call, even if bufInfos holds items.
		if (bufInfos==null || wallInfoTag.size() <= 0)
		{
			return null;
		}

		// 将新取得的广告id拼成逗号分隔的串，交给后台线程处理
		StringBuffer wall_adv_id = new StringBuffer();
		// Builds the ids with commas between them, e.g. items 12, 15 and 20 give "12,15,20".
		for (int i = 0; i < wallInfoTag.size(); i++)
		{
			if (wall_adv_id.toString().length() == 0)
			{
				wall_adv_id.append(((WallInfo) wallInfoTag.get(i)).id);				
			}
			else
			{				
				wall_adv_id.append("," + ((WallInfo) wallInfoTag.get(i)).id);
			}
		}
		// The report runs on its own thread; wallInfoTag is cleared right after, so ids already
		// handed over are not sent again by the next call.
		new Thread(new ScoreReportTask(this,wall_adv_id)).start();
		
		wallInfoTag.clear();

		
		return bufInfos;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public void gotoDetail(WallInfo wallInfo){
		Intent intent = new Intent(context,DetailActivity.class);
		// Passes only the item, unlike DetailClickListener, which also sends the whole list and
		// adType.
		intent.putExtra("wallInfo", wallInfo);
		context.startActivity(intent);
	}
	
	public void onDestroy(){
		// wallInfoTag is not cleared here, so ids fetched but not yet taken by getAdList remain
		// for the next call.
		pageNumber=1;
		if (wallThread != null) {			
			if (wallThread.isAlive()) {
				wallThread.interrupt();
			}
		}
		//将之前的列表置空
		if(bufInfos!=null&&bufInfos.size()>0){
			bufInfos.clear();
		}
		
	}
	
}
