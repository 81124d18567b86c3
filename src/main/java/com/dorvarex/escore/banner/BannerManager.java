/*
 * Builds one image row per banner ad on a background thread, then rotates through the rows on the
 * main thread and reports each display. load() fills the parallel lists layouts and infos, then
 * posts createPanel() and show(0) to the main-thread handler. Each show() call re-posts itself
 * with the next index while there is more than one ad, and stop() ends that chain by clearing the
 * handler's queue.
 */
package com.dorvarex.escore.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.plaque.PlaqueAdLoader;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.DrawableUtil;
import com.dorvarex.escore.sdk.util.ImageDownloader;
import com.dorvarex.escore.sdk.util.LogUtil;
import com.dorvarex.escore.sdk.view.BannerView;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the banner ads (page type 4) of a BannerView off the UI thread, shows the first and then
 * the next every ad's interval seconds, and reports each one shown. coverView and slideView are
 * the panel that BannerClickListener slides over an ad: a cover and a download button.
 */
public class BannerManager {
	/**
	 * Static, so BannerClickListener can reach them; createPanel() replaces both whenever a load
	 * completes, and show() detaches them before each switch.
	 */
	static View coverView;
	static Button slideView;

	private final BannerView bannerView;
	private final Context context;
	/**
	 * Bound to the main looper, so the panel and banner work it runs happens on the UI thread even
	 * though load() does not.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * layouts and infos are filled together in load(), so the same index gives a row and its ad.
	 */
	private final List<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
	private final List<WallInfo> infos = new ArrayList<WallInfo>();

	public BannerManager(BannerView bannerView) {
		this.bannerView = bannerView;
		this.context = bannerView.getContext();
	}

	/**
	 * load() does network fetches and image downloads, which is why it runs on its own thread.
	 */
	public void start() {
		new Thread(new Runnable() {
			public void run() {
				load();
			}
		}).start();
	}

	/**
	 * Drops the pending next-banner callback. A load() still running will post a fresh show(0)
	 * when it completes.
	 */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private void load() {
		// Returns on empty or null, so createPanel() and show() never run and layouts is never
		// indexed while empty.
		List ads = PlaqueAdLoader.fetchWallList(context, -1, 4, 1);
		if (ads == null || ads.isEmpty()) {
			LogUtil.error("[ERR]", "banner: no ads");
			return;
		}
		for (Object item : ads) {
			WallInfo info = (WallInfo) item;
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Blocking download; a failed download yields a null stream, so the row's image is
			// left empty.
			image.setImageDrawable(DrawableUtil.fromStream(ImageDownloader.download(context, info.adimage_url)));
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 50)));
			// The ad is stored as the row's tag, which the download button reads back through its
			// parent.
			layout.setTag(info);
			layout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(context, 50)));
			image.setOnClickListener(new BannerClickListener(info, context, layout));
			layouts.add(layout);
			infos.add(info);
		}
		// Views are attached and timers started only after every ad's row is built.
		handler.post(new Runnable() {
			public void run() {
				createPanel();
				show(0);
			}
		});
	}

	private void createPanel() {
		coverView = new View(context);
		coverView.setBackgroundColor(Color.argb(150, 59, 62, 71));
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		slideView = new Button(context);
		slideView.setText("下载");
		slideView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		slideView.setLayoutParams(params);
		slideView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's parent is the banner row it was placed on, whose tag is that row's
				// WallInfo.
				WallInfo info = (WallInfo) ((View) v.getParent()).getTag();
				// State 2 (downloaded) is reset to 0 and its cache entry dropped, because
				// DownloadManager.download() returns at once unless the state is 0 and the id is
				// absent from StateCache.
				if (info.state == 2) {
					info.state = 0;
					StateCache.entries.remove(String.valueOf(info.id));
				}
				// State 3 (installed) also goes to download(), which opens the app when its
				// package is installed.
				if (info.state == 0 || info.state == 3) {
					DownloadManager.getInstance(null).download(context, info);
				}
			}
		});
	}

	private void show(final int index) {
		// The modulo wraps the index, e.g. 3 ads and index 4 give row 1.
		RelativeLayout layout = layouts.get(index % layouts.size());
		WallInfo info = infos.get(index % infos.size());
		// Takes the cover and button off the row they were placed on before another row is shown.
		if (slideView.getParent() != null) {
			((RelativeLayout) slideView.getParent()).removeView(coverView);
			((RelativeLayout) slideView.getParent()).removeView(slideView);
			slideView.setVisibility(View.GONE);
		}
		if (index == 0) {
			new BannerShowRunnable(bannerView, layout).run();
		} else {
			new BannerSwitchRunnable(bannerView, layout).run();
		}
		// The impression is reported on a new thread for every display, repeats included.
		new Thread(new BannerImpressionTask(context, info)).start();
		// With a single ad nothing is scheduled, so it stays shown.
		if (layouts.size() > 1) {
			handler.postDelayed(new Runnable() {
				public void run() {
					show(index + 1);
				}
			}, info.interval * 1000L);
		}
	}
}
