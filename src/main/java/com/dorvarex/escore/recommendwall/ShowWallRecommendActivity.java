/*
 * Activity that shows a paged list of recommended ads. onCreate builds the layout and, if a
 * network is available, starts InitWallRunnable, which calls fetchAdList on a worker thread and
 * signals WallHandler on the UI thread. Later pages come from WallScrollListener, which increments
 * the static currentPage and starts WallPageLoader. The static fields instance, currentPage and
 * wallLoading are shared with these helpers, and launch resets them together with the SdkConfig
 * page counters before each opening. fetchAdList parses the JSON reply into WallInfo items,
 * records their ids in adIds for reporting, and turns server errors into handler messages 5 or 6.
 */
package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.WallCacheEntry;
import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.util.Util;
import com.dorvarex.escore.sdk.view.FooterView;
import com.dorvarex.escore.sdk.widget.GeneralInfo;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallRecommendActivity extends Activity {
	
	//声明实例
	 WallLayout wallLayout;
	 /**
	  * Kept so onDestroy can interrupt it while it is still alive.
	  */
	 private Thread initThread;
	 private Thread wallThread;
	 RecommendWallAdapter adapter = null;
	 /**
	  * Latest page fetched by a worker thread; WallHandler (message 4) or refreshList appends it
	  * to the adapter on the UI thread.
	  */
	 List wallItems = null;
	 FooterView footerView;
	 /**
	  * Set in setupViews; the runnables and fetchAdList reach the handler through it.
	  */
	 public static ShowWallRecommendActivity instance = null;
	 /**
	  * Written by WallScrollListener.onScroll: index of the last visible row, with the footer
	  * counted as a row.
	  */
	 int lastVisibleIndex = 0;
	 /**
	  * Cleared when a scroll starts a page load and set again by WallRefreshRunnable once that
	  * page is merged, so a second scroll-triggered load does not start meanwhile.
	  */
	 Boolean canLoadMore = true;
	 /**
	  * True while the initial load runs; WallHandler clears it on messages 4, 5 and 6, and it is
	  * checked before InitWallRunnable is started again.
	  */
	 public static boolean wallLoading = false;
	 int visibleCount;
	 /**
	  * Set to 1 when a scroll requests a page and to 2 in onDestroy; WallPageLoader only reports
	  * and refreshes while it is 1.
	  */
	 int loadMode = 0;
	 /**
	  * Page number sent to the server, starting at 1; static so the runnables can read it and
	  * launch can reset it.
	  */
	 static int currentPage = 1;
	 /**
	  * Comma-separated ids of the last parsed page, for example 12,15,20; written by fetchAdList
	  * and read by the report tasks.
	  */
	 String adIds = "";
	 
	 // 处理加载与下载状态消息
	 public Handler handler = new WallHandler(this);
	 
	
	 /**
	  * Resets the shared load state and page counters before starting the activity;
	  * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
	  */
	 public static void launch(Context context, int offerType) {
		 wallLoading = false;
		 currentPage = 1;
		 SdkConfig.resultSize = 0;
		 SdkConfig.pageCount = 0;
		 Intent intent = new Intent(context, ShowWallRecommendActivity.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intent);
     }
    
	 
	 /**
	  * Without a network it shows a toast and closes the screen; with one it starts the initial
	  * load unless wallLoading shows one is already running.
	  */
	 private void checkNetworkAndLoad() {
		 if(CommonUtils.isNetworkAvailable(this)) {
			 footerView.bringToFront();
			 if (!wallLoading) {
				 wallLoading = true;
				 startInitThread();
			 }
		 } else {
			 Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
			 finish();
		 }
	 }
	 
	 
	 /**
	  * Builds the layout, footer and adapter and sets instance. A missing appKey only calls
	  * finish(); the rest still runs, and onCreate checks isFinishing() afterwards.
	  */
	 private void setupViews(){
		 
		 if(SdkConfig.appKey == null || SdkConfig.appKey.equals("")){
			finish();
		 }
		 
		 wallLayout = new WallLayout(this, 1);
		 wallLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		 // Assigned before any load thread starts, because those threads reach the handler through
		 // instance.
		 instance = this;
		 
		 footerView = new FooterView(this);
		 footerView.textView.setTextColor(Color.rgb(59, 62, 71));
		 
		 wallItems = new ArrayList();
		 // The footer is added before the adapter is set, as older ListView versions require;
		 // passing false makes it unselectable.
		 wallLayout.listView.addFooterView(footerView, null, false);
		 
		 if (adapter == null) {
			 adapter = new RecommendWallAdapter(this, 1);
			 wallLayout.listView.setAdapter(adapter);
		 }
	 }
    
	 
	 
    /**
     * Each call creates a fresh thread and keeps it in initThread for onDestroy.
     */
    final void startInitThread(){
    	 initThread = new Thread(new InitWallRunnable(this));
         initThread.start();
         initThread.setName("initWallThread");
    }
    
    
    /**
     * Same pattern for scroll-triggered pages; wallThread is likewise kept for onDestroy.
     */
    protected void startWallThread(){
    	 wallThread = new Thread(new WallPageLoader(this));
         wallThread.start();
         wallThread.setName("wallThread");
    }
    
    
    /**
     * Runs on the UI thread, posted by WallRefreshRunnable, and appends the latest page to the
     * adapter.
     */
    final void refreshList() {
    	adapter.addItems(wallItems);
		adapter.notifyDataSetChanged();
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		try{
			setupViews();
			// setupViews may already have called finish() for a missing appKey; stop before
			// attaching listeners or loading.
			if (isFinishing()) {
				return;
			}
			 wallLayout.listView.setOnScrollListener(new WallScrollListener(this));
			 setContentView(wallLayout);
			 checkNetworkAndLoad();
		}catch(Exception e){
			finish();
			LogUtil.error("[ERR]", "onCreate: "+e);
		}
	}
	
	
	//加载广告列表
	final List fetchAdList(final Context context, final int pageNo, int page_type, int image_type) {
		// 联网成功、解析URL成功才往下继续
		if (!CommonUtils.isNetworkAvailable(context)) {
			// fetchAdList runs on worker threads and returns null without sending any message when
			// there is no network.
			return null;
		}
		// Requests one page of 10 ads with the device sid and uuid; a null reply also returns null
		// with no message.
		final byte[] bytes = HttpClient.request(context, "https://sdk.adwall.example/EScore_Service/visit/page_adlistE.do", "sid=" + CommonUtils.getSid(context)
				+ "&uuid=" + CommonUtils.getUuid(context)
				+ "&pageNo=" + pageNo + "&pageSize=10&page_type="+page_type+"&image_type="+image_type);
		if (bytes == null) {
			return null;
		}
		try {
			final JSONObject returnJson = Util.Bytes2Json(bytes);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject data = returnJson.getJSONObject("data");
			// getJSONObject throws rather than returning null when data is missing, so that case
			// lands in the catch and falls through to the generic failure below.
			if (data!=null) {
				//ok
				if (status.equalsIgnoreCase("ok")) {
					final List wallInfos = new ArrayList();
					StringBuffer ids = new StringBuffer();
					if (page_type==0||page_type==1||page_type==2) {
						JSONObject wallPage = data.getJSONObject("wallPage");
						// Totals are taken only from the first successful reply, since launch
						// resets resultSize to 0; pageCount then decides when the footer is
						// removed and when scrolling stops loading.
						if (SdkConfig.resultSize==0) {
							SdkConfig.resultSize = wallPage.getInt("resultSize");
							SdkConfig.pageCount = wallPage.getInt("pageCount");
						}
					}
					JSONArray jsonArray = data.getJSONArray("adList");
					// A missing adList throws and an empty one skips this block; both fall through
					// to the generic failure below, which for page_type 1 closes the wall.
					if (jsonArray!=null&&jsonArray.length()>0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							WallInfo wallInfo = parseWallInfo(jsonArray.getJSONObject(i),page_type);
							if (wallInfo!=null) {
								// Installed packages get state 3, the same value WallHandler sets
								// when an install ends.
								if ((PackageUtil.isInstalled(context, wallInfo.packageName))) {
									wallInfo.state = 3;			
								}
								// Items still at state 0 take the state cached in StateCache under
								// their id, so a state recorded earlier for the same ad is kept.
								if (wallInfo.state == 0) {
									WallCacheEntry wallCacheEntry = (WallCacheEntry) StateCache.entries.get(String.valueOf(wallInfo.id));
									if (wallCacheEntry!=null) {
										wallInfo.state = wallCacheEntry.wallInfo.state;
									}
								}
								//放入Wall的时候
								if ((page_type==0||page_type==1||page_type==2)&&(wallInfo.adimage_url != null)&&(!wallInfo.adimage_url.trim().equals(""))&&(!wallInfo.adimage_url.endsWith("null"))) {
									WallInfo bannerInfo = (WallInfo) wallInfo.clone();
									bannerInfo.bannerTag =  1;
								}
								// Builds the comma list: ids 12, 15 and 20 give 12,15,20.
								if (ids.toString().length() == 0) {
									ids.append(wallInfo.id);
								} else {
									ids.append(","+wallInfo.id);
								}
								wallInfos.add(wallInfo);
							}
						}
						// adIds is replaced only when a page parses; items dropped by
						// parseWallInfo are left out of it.
						adIds = ids.toString();
						return wallInfos;
					}	
				} else if(status.equalsIgnoreCase("error")){
					// getString throws if code or message is absent, which again ends in the
					// generic failure below.
					String code = data.getString("code");
					String message = data.getString("message");
					if (page_type==0||page_type==1||page_type==2) {
						// A code starting with 1 (for example 1003) sends message 6, which keeps
						// the wall open; 5002 sends nothing; any other code sends message 5, which
						// closes it. Messages are sent only for page_type 1 with a live instance.
						// An empty code throws in substring and ends in the generic failure.
						if (code!=null&&code.substring(0, 1).equals("1")) {
							if (page_type==1&&instance!=null) {
								Message msg = Message.obtain();
								msg.what = 6;
								Bundle bundle = new Bundle();
				            	bundle.putString("message", message);
				            	msg.setData(bundle);
				            	instance.handler.sendMessage(msg);
							}
						} else {
							if (code!=null&&code.equals("5002")) {
								
							} else {
								if (page_type==1&&instance!=null) {
									Message msg = Message.obtain();
									msg.what = 5;
									Bundle bundle = new Bundle();
					            	bundle.putString("message", message);
					            	msg.setData(bundle);
					            	instance.handler.sendMessage(msg);
								}
							}
						}
					}
					// Returning here keeps the generic failure message below from also being sent.
					return null;
				}
			}
		} catch (final Exception e) {
			LogUtil.error("[ERR]", "adListFromServer: "+e);
		}
		// Reached after an exception, a missing data block, an empty ad list or an unknown status;
		// for page_type 1 it sends message 5 with the generic request-failed text.
		if (page_type==0||page_type==1||page_type==2) {
			if (page_type==1&&instance!=null) {
				Message msg = Message.obtain();
				msg.what = 5;
				Bundle bundle = new Bundle();
            	bundle.putString("message", WallStrings.requestFailedText);
            	msg.setData(bundle);
            	instance.handler.sendMessage(msg);
			}
		}
		return null;
	}
	
	
	
	/**
	 * 解析json数据合并到info中
	 */
	private WallInfo parseWallInfo(final JSONObject json,int page_type) {
		WallInfo info = null;
		// Any missing or mistyped field makes getInt or getString throw, so the whole item is
		// dropped as null rather than half filled.
		try {
			info = new WallInfo();
			info.id = json.getInt("id");
			info.ownerId = json.getInt("adv_id");
			info.resourceSize = json.getInt("resourceSize");
			info.title = json.getString("title");
			info.resourceUrl = json.getString("resourceUrl");
			info.fileName = json.getString("fileName");
			info.packageName = json.getString("packageName");
			info.catagory = json.getString("category");
			
			info.page_type = json.getInt("page_type");
			info.interval = json.getInt("interval");
			info.adimage_url = json.getString("adimage_url");
			info.adimage_width = json.getInt("adimage_width");
			info.adimage_height = json.getInt("adimage_height");
			info.ad_url = json.getString("ad_url");
			info.ad_type = json.getInt("ad_type");
			
			
			JSONObject general = json.getJSONObject("general");
			info.generalInfo = new GeneralInfo();
			info.generalInfo.wall_icon_Url = general.getString("wall_icon_Url");
			info.generalInfo.wall_left_first = general.getString("wall_left_first");
			info.generalInfo.wall_left_second = general.getString("wall_left_second");
			info.generalInfo.wall_left_third = general.getString("wall_left_third");
			info.generalInfo.wall_right = general.getString("wall_right");
			info.generalInfo.wall_desc = general.getString("wall_desc");

			//公版墙的时候 要过滤广告id一样的
			if (page_type==0||page_type==1||page_type==2) {
				// For page_type 1, an id already shown in the adapter is dropped and resultSize is
				// decreased by one, so an ad repeated on a later page appears only once.
				if (page_type==1&&adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()>0) {
					Iterator iterator = adapter.getItems().iterator();
					while (iterator.hasNext()) {
						WallInfo infoCache = (WallInfo) iterator.next();
						if (info.id.equals(infoCache.id)) {
							info = null;
							SdkConfig.resultSize --;
							return info;
						}
					}
				}
			} 
			return info;
		} catch (final Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: "+e);
			info = null;
		}
		return info;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting loadMode to 2 keeps a WallPageLoader that returns later from reporting or
		// posting a refresh.
		loadMode = 2;
		if (wallThread!=null&&wallThread.isAlive()) {
			wallThread.interrupt();
		}
		if (initThread!=null&&initThread.isAlive()) {
			initThread.interrupt();
		}
		// Image loading is released along with the screen.
		ImageLoader.INSTANCE.release();
	}
}
