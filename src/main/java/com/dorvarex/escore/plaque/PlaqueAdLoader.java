/*
 * Shared static state and helpers for interstitial "plaque" ads. requestPlaque initializes the SDK
 * if needed and then calls startLoading, which runs a PlaqueLoadTask on a new thread;
 * prepareNextPlaque prefetches the next item and its image into loadedInfo and gifStream, so the
 * next load can skip the network. fetchWallList downloads and parses an ad list, and
 * buildPlaqueLayout builds the dialog's view. The fields are plain statics written from several
 * threads, with loadState and fetchState as busy flags; PlaqueLoadTask waits while fetchState is
 * 1.
 */
package com.dorvarex.escore.plaque;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.core.WallCacheEntry;
import com.dorvarex.escore.sdk.net.HttpClient;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.DrawableUtil;
import com.dorvarex.escore.sdk.util.ImageDownloader;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.util.Util;
import com.dorvarex.escore.sdk.widget.GeneralInfo;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaqueAdLoader {
	static int loadState = 0;	// 0 for nothing, 1 for loading
	static int fetchState = 0;	// 0 for nothing, 1 for fetching
	/**
	 * Item chosen by the latest prefetch; displayInfo holds a clone of the item being shown.
	 */
	static WallInfo loadedInfo;
	static WallInfo displayInfo;
	/**
	 * In-memory copy of the image bytes, buffered by PlaqueLoadTask and read by buildPlaqueLayout.
	 */
	static InputStream imageStream;
	static ImageView backgroundView;
	/**
	 * Set by the show tasks to the dialog they create.
	 */
	static Dialog plaqueDialog;
	/**
	 * Created hidden by buildPlaqueLayout; its background image depends on appInstalled.
	 */
	static Button downloadButton;
	/**
	 * Whether the current item's package is installed; it picks the open or the download button
	 * image.
	 */
	static Boolean appInstalled = false;
	/**
	 * Raw stream of the downloaded image; when it is non-null, PlaqueLoadTask shows the prefetched
	 * item instead of fetching one.
	 */
	static InputStream gifStream;
	static boolean isGif = false;
	/**
	 * Rebuilt on each buildPlaqueLayout call; it holds the image at index 0, the close button at 1
	 * and the logo at 2.
	 */
	static RelativeLayout containerLayout;
	
	/**
	 * Sizes are in dp and are converted to pixels. Content is stretched to fit, over a dark grey
	 * background at alpha 150 of 255.
	 */
	private static ImageView createBackgroundView(Context context, float adimage_width, float adimage_height) {
		ImageView imageView = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams layoutParams =
				new android.widget.RelativeLayout.LayoutParams(CommonUtils.dip2px(context, adimage_width), CommonUtils
						.dip2px(context, adimage_height));
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.rgb(59, 62, 71));
		imageView.getBackground().setAlpha(150);
		return imageView;
	}
	
	/**
	 * Copies the fields of one ad-list item into a new WallInfo; any missing key or wrong type,
	 * including in the nested "general" object, is logged and gives null.
	 */
	private static WallInfo parseWallInfo(JSONObject jsonobj, int itemId) {
		WallInfo wallInfo;
		try {
			wallInfo = new WallInfo();
			wallInfo.id = jsonobj.getInt("id");
			wallInfo.ownerId = jsonobj.getInt("adv_id");
			wallInfo.resourceSize=jsonobj.getInt("resourceSize");
			wallInfo.title = jsonobj.getString("title");
			wallInfo.resourceUrl = jsonobj.getString("resourceUrl");
			wallInfo.fileName = jsonobj.getString("fileName");
			wallInfo.packageName = jsonobj.getString("packageName");
			wallInfo.page_type = jsonobj.getInt("page_type");
			wallInfo.interval = jsonobj.getInt("interval");
			wallInfo.adimage_url = jsonobj.getString("adimage_url");
			wallInfo.adimage_width = jsonobj.getInt("adimage_width");
			wallInfo.adimage_height = jsonobj.getInt("adimage_height");
			wallInfo.ad_url = jsonobj.getString("ad_url");
			wallInfo.ad_type = jsonobj.getInt("ad_type");

			JSONObject generalObject = jsonobj.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = generalObject.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = generalObject.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = generalObject.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = generalObject.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = generalObject.getString("wall_right");
			wallInfo.generalInfo.wall_desc = generalObject.getString("wall_desc");

		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			wallInfo = null;
		}
		return wallInfo;
	}

	/**
	 * Returns the parsed items of one ad page, or null when there is no network, no response, a
	 * status other than "ok", a missing or empty adList, or any exception while parsing. Items
	 * that fail to parse are skipped, and itemId is sent as page_type.
	 */
	public static List fetchWallList(Context context, int pageNo, int itemId, int image_type) {
		JSONObject jsonObject;
		if (!CommonUtils.isNetworkAvailable(context)) {
			return null;
		}
		String sid = CommonUtils.getSid(context);
		String uuid = CommonUtils.getUuid(context);

		// The page size is fixed at 10; the plaque callers pass pageNo -1.
		String getParams = "sid=" + sid + "&uuid=" + uuid + "&pageNo=" + pageNo + "&pageSize=10&page_type=" + itemId + "&image_type="+image_type;
		String hostUrl = "https://sdk.adservice.example/EScore_Service/visit/page_adlistE.do";
		byte[] retValue = HttpClient.request(context, hostUrl, getParams);
		if (retValue == null) {
			return null;
		}

		try {
			jsonObject = Util.Bytes2Json(retValue);
			String status = jsonObject.getString("status");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			ArrayList list = null;
			if (dataObject != null) {
				if (status.equalsIgnoreCase("ok")) {
					list = new ArrayList();

					// For page types 0 to 2, the paging totals are stored in SdkConfig, but only
					// while resultSize is still 0, so the first response wins.
					if (itemId == 0 || itemId == 1 || itemId == 2) {
						JSONObject wallPageObject = dataObject.getJSONObject("wallPage");
						if (SdkConfig.resultSize == 0) {
							SdkConfig.resultSize = wallPageObject.getInt("resultSize");
							SdkConfig.pageCount = wallPageObject.getInt("pageCount");
						}
					}
					JSONArray adListObject = dataObject.getJSONArray("adList");
					if ((adListObject == null) || (adListObject.length() <= 0)) {
						return null;
					}
					for (int i = 0; i < adListObject.length(); ++i) {
						JSONObject nextObject = adListObject.getJSONObject(i);
						WallInfo wallInfo = parseWallInfo(nextObject, itemId);
						if (wallInfo != null) {
							// An installed package sets state 3; otherwise state 0 is replaced by
							// the state cached under the item's id, so the saved state carries
							// over to the new object.
							if (PackageUtil.isInstalled(context, wallInfo.packageName)) {
								wallInfo.state = 3;
							}
							if (wallInfo.state == 0) {
								WallCacheEntry wallCacheEntry = (WallCacheEntry) StateCache.entries.get(String
										.valueOf(wallInfo.id));
								if (wallCacheEntry != null) {
									wallInfo.state = wallCacheEntry.wallInfo.state;
								}
							}
							list.add(wallInfo);
						}
					}
				}
				else if (status.equalsIgnoreCase("error")) {
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Prefetches the first item of a page-type-5 list and its image into loadedInfo and gifStream,
	 * holding fetchState at 1 for the whole call so a PlaqueLoadTask waits. gifStream is cleared
	 * first, so a failed fetch leaves it null and the next load fetches again. It blocks on the
	 * network, so callers run it off the UI thread. An itemid of 2 asks for image_type 2; any
	 * other value asks for 3.
	 */
	public static void prepareNextPlaque(Context context, final int itemid){
		fetchState = 1;
		gifStream = null;
		
		int image_type = 3;
		if(itemid == 2){
			image_type = 2;
		}
		List list = fetchWallList(context, -1, 5, image_type);
		if(list != null && list.size() > 0) {
			loadedInfo = (WallInfo)list.get(0);
			appInstalled = PackageUtil.isInstalled(context, loadedInfo.packageName);

			if(loadedInfo.adimage_url.endsWith("gif")) {
				isGif = true;
			} else {
				isGif = false;
			}
			gifStream = ImageDownloader.download(context, loadedInfo.adimage_url);
		}
		fetchState = 0;
	}
	
	/**
	 * With no uuid stored yet, this initializes the SDK with an InitRetryNotifier, which starts
	 * the load once init succeeds; otherwise it starts loading at once. Only exceptions thrown
	 * here, not those in the later background thread, are reported as failure type 5, code 400.
	 */
	public static void requestPlaque(final Context context, final int itemid, final UpdateScordNotifier notifier){
		try {
			if(CommonUtils.getUuid(context)==null||CommonUtils.getUuid(context).equals("")){
				YjfSDK.getInstance(context, new InitRetryNotifier(context, itemid, notifier)).initInstance("","","","");
			}else{
				startLoading(context, itemid, notifier);
			}
		} catch (Exception e) {
			if (notifier != null) {
				notifier.updateScoreFailed(5, 400, "异常!");
			}
		}
	}
	
	/**
	 * Builds a full-size translucent dark layout that centers a frame 6 dp larger each way than
	 * the scale_w by scale_h dp image. It reads the image from imageStream, so that stream must be
	 * filled first, and it sets the statics containerLayout, downloadButton and backgroundView.
	 */
	static LinearLayout buildPlaqueLayout(final Context context, final WallInfo wallInfo, int scale_w, int scale_h) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT));
		layout.setGravity(Gravity.CENTER);
		
		layout.setBackgroundColor(Color.rgb(59, 62, 71));
		layout.getBackground().setAlpha(150);
		
		containerLayout = new RelativeLayout(context);
		containerLayout.setBackgroundDrawable(DrawableUtil.fromAsset("plaquebg.png", context));
		containerLayout.setPadding(6, 6, 6, 6);
		containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				CommonUtils.dip2px(
						context,
						scale_w + 6),
						CommonUtils.dip2px(
								context,
						scale_h + 6)));
		containerLayout.setGravity(Gravity.CENTER);
		
		Button closeButton = new Button(context);
		android.widget.RelativeLayout.LayoutParams closeParams =
				new android.widget.RelativeLayout.LayoutParams(
						CommonUtils.dip2px(context, 35),
						CommonUtils.dip2px(context, 35));
		// 123 is the id given to the image view below, so the close button lines up with the
		// image's right edge, and the logo with its right and bottom edges.
		closeParams.addRule(android.widget.RelativeLayout.ALIGN_RIGHT, 123);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(DrawableUtil.fromAsset("close.png", context));
		
		ImageView selogo = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams logoParams =
				new android.widget.RelativeLayout.LayoutParams(
						CommonUtils.dip2px(context, 50),
						CommonUtils.dip2px(context, 15));
		
		logoParams.addRule(android.widget.RelativeLayout.ALIGN_RIGHT, 123);
		logoParams.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM, 123);
		selogo.setLayoutParams(logoParams);
		selogo.setBackgroundDrawable(DrawableUtil.fromAsset("plaquewater.png", context));

		downloadButton = new Button(context);
		android.widget.RelativeLayout.LayoutParams buttonParams =
				new android.widget.RelativeLayout.LayoutParams(
						CommonUtils.dip2px(context, 225),
						CommonUtils.dip2px(context, 82));
		buttonParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
		downloadButton.setLayoutParams(buttonParams);
		downloadButton.setVisibility(View.GONE);
		
		// appInstalled is set by the load or prefetch step before this call.
		if(appInstalled) {
			downloadButton.setBackgroundDrawable(DrawableUtil.fromAsset("openbutton.png", context));
		} else {
			downloadButton.setBackgroundDrawable(DrawableUtil.fromAsset("downbutton.png", context));
		}

		RelativeLayout.LayoutParams imageParams =
				new android.widget.RelativeLayout.LayoutParams(
						CommonUtils.dip2px(context, scale_w),
						CommonUtils.dip2px(context, scale_h));
		
		GifImageView imageView =null;
		
		// A URL ending in "gif" has its stream decoded as a Movie; any other image is turned into
		// a drawable and stretched to the view.
		if(wallInfo.adimage_url.endsWith("gif")){
			imageView = new GifImageView(context, imageStream, true);
			imageView.setId(123);
			imageView.setLayoutParams(imageParams);
			containerLayout.addView(imageView, 0);
			
		}else{
			imageView = new GifImageView(context, imageStream, false);
			imageView.setId(123);
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imageView.setImageDrawable(DrawableUtil.fromStream(imageStream));
			containerLayout.addView(imageView, 0);	
		}
		
		backgroundView = createBackgroundView(context, scale_w, scale_h);
		
		containerLayout.addView(closeButton, 1);
		containerLayout.addView(selogo, 2);
		
		layout.addView(containerLayout);
		
		downloadButton.setOnClickListener(new DownloadClickListener(wallInfo, context));
		// The close button uses DismissClickListener, and a tap on the image goes to
		// PlaqueItemClickListener with this item.
		closeButton.setOnClickListener(new DismissClickListener());

		imageView.setOnClickListener(new PlaqueItemClickListener(wallInfo, context));
		
		return layout;
	}

	/**
	 * Starts at most one PlaqueLoadTask at a time, because synchronized makes the check and the
	 * set of loadState one step; the task sets loadState back to 0 when it is done. A call made
	 * while a load runs is dropped without calling the notifier.
	 */
	public synchronized static void startLoading(final Context context, final int itemid, final UpdateScordNotifier notifier) {
		if (loadState != 1) {
			loadState = 1;
			(new Thread(new PlaqueLoadTask(context, itemid, notifier))).start();
		}
	}
}
