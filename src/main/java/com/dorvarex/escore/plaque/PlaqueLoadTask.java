/*
 * Background job that gets one plaque on screen. It waits while a prefetch runs, then uses the
 * prefetched gifStream if there is one; otherwise it fetches the list and the image itself and
 * reports failure type 5, code 400 with a message when there is no network, no data or no image.
 * On either path the image is buffered into PlaqueAdLoader.imageStream, the layout is built on
 * this thread, shown by a UI-thread task and reported with event code 6, and a prefetch for the
 * next plaque follows.
 */
package com.dorvarex.escore.plaque;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.dorvarex.escore.sdk.core.AdReporter;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.ImageDownloader;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

class PlaqueLoadTask implements Runnable {

    private final Context context;
    private final int loadType;
    private final UpdateScordNotifier notifier;

    PlaqueLoadTask(Context context, int loadType, UpdateScordNotifier notifier) {
        this.context = context;
        this.loadType = loadType;
        this.notifier = notifier;
    }

    @Override
    public void run() {
    	// Polls once per second until prepareNextPlaque finishes, so it does not read a
    	// half-filled loadedInfo or gifStream.
    	while(PlaqueAdLoader.fetchState == 1){
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
        if(PlaqueAdLoader.gifStream != null) {
        	// The whole stream is copied into memory so the layout builder can read it from a
        	// ByteArrayInputStream.
        	final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int readCount = -1;
			try {
				while ((readCount = PlaqueAdLoader.gifStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, readCount);
				}

				PlaqueAdLoader.imageStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
				byteArrayOutputStream.flush();
				byteArrayOutputStream.close();
				
				// The shown item is a clone, so the prefetch that follows can replace loadedInfo
				// without changing the object the dialog's listeners hold.
				PlaqueAdLoader.displayInfo = (WallInfo)PlaqueAdLoader.loadedInfo.clone();
			} catch(Exception e) {
				e.printStackTrace();
			}
        	// The image size in dp is half the item's size, using integer division; for example,
        	// 601 by 500 gives 300 by 250 dp.
        	LinearLayout layout = PlaqueAdLoader.buildPlaqueLayout(context, PlaqueAdLoader.displayInfo, PlaqueAdLoader.loadedInfo.adimage_width / 2, PlaqueAdLoader.loadedInfo.adimage_height / 2);
        	
        	// The context is cast to Activity to reach its UI thread, so callers must pass an
        	// Activity; a finishing activity gets neither a dialog nor a report.
        	if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new PlaqueShowTask(this, context, layout, notifier));
				AdReporter.report(context, 6, PlaqueAdLoader.loadedInfo.id.intValue(), PlaqueAdLoader.loadedInfo.page_type, PlaqueAdLoader.loadedInfo.bannerTag, PlaqueAdLoader.loadedInfo.id + "");
			}
        	// This is cleared before the prefetch, so a new startLoading may begin during it; that
        	// task then waits on fetchState once the prefetch has set it.
        	PlaqueAdLoader.loadState = 0;
        	PlaqueAdLoader.prepareNextPlaque(context, loadType);
        } else {
	        if (CommonUtils.isNetworkAvailable(context)) {
	        	
	        	// Uses the same image_type rule as prepareNextPlaque: a loadType of 2 gives 2, and
	        	// any other value gives 3.
	        	int image_type = 3;
	        	if(loadType == 2){
	        		image_type = 2;
	        	}
	        	List list = PlaqueAdLoader.fetchWallList(context, -1, 5, image_type);
	        	if(list != null && list.size() > 0) {
	        		WallInfo info = (WallInfo)list.get(0);
	        		PlaqueAdLoader.appInstalled = PackageUtil.isInstalled(context, info.packageName);

	        		if(info.adimage_url.endsWith("gif")) {
	        			PlaqueAdLoader.isGif = true;
	        		} else {
	        			PlaqueAdLoader.isGif = false;
	        		}
	        		
	        		PlaqueAdLoader.gifStream = ImageDownloader.download(context, info.adimage_url);
	        		if(PlaqueAdLoader.gifStream != null) {
	        			
	        			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        			byte buffer[] = new byte[1024];
	        			int readCount = -1;
	        			try {
							while ((readCount = PlaqueAdLoader.gifStream.read(buffer)) != -1) {
								byteArrayOutputStream.write(buffer, 0, readCount);
							}

							PlaqueAdLoader.imageStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
							byteArrayOutputStream.flush();
							byteArrayOutputStream.close();
							
							PlaqueAdLoader.displayInfo = (WallInfo)info.clone();
						} catch(Exception e) {
							e.printStackTrace();
						}
	        			
		        		LinearLayout layout = PlaqueAdLoader.buildPlaqueLayout(context, info, info.adimage_width / 2, info.adimage_height / 2);
		        		if (context != null && !((Activity) context).isFinishing()) {
							((Activity) context).runOnUiThread(new PlaqueCachedShowTask(this, context, layout, notifier));
							AdReporter.report(context, 6, info.id.intValue(), info.page_type, info.bannerTag, info.id + "");
						}
		        		// Here loadState stays 1 until after the prefetch, so startLoading calls
		        		// made during it are dropped.
		        		PlaqueAdLoader.prepareNextPlaque(context, loadType);
	        		} else {
						if (notifier != null) {
							notifier.updateScoreFailed(5, 400, "获取图片失败!");
						}
	        		}
	        	} else {
					if (notifier != null) {
						notifier.updateScoreFailed(5, 400, "获取数据失败!");
					}
	        	}
	        } else {
				if (notifier != null) {
					notifier.updateScoreFailed(5, 400, "网络异常!");
				}
	        }
	        PlaqueAdLoader.loadState = 0;
        }
    }
}
