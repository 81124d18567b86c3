/*
 * Loads icons into image views with a two-thread pool and caches the scaled bitmaps by URL until
 * release(). The view's tag holds the URL it last asked for, so a recycled view that was given a
 * new URL ignores the late result of the old one.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorvarex.escore.sdk.util.ImageDownloader;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the walls' icons off the UI thread and keeps them until release.
 */
public enum ImageLoader {
	INSTANCE;

	/**
	 * Keyed by URL; entries are already scaled to the size requested first.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private ExecutorService executor;

	public synchronized void loadImage(final Context context, final String url, final ImageView view,
			final int width, final int height) {
		// Marks the newest request for this view; the main-thread check compares against it.
		view.setTag(url);
		Bitmap cached = cache.get(url);
		// A miss sets null, clearing an image left from the view's previous use.
		view.setImageBitmap(cached);
		if (cached != null || url == null) {
			return;
		}
		// Made on first use and again after release().
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				InputStream in = ImageDownloader.download(context, url);
				Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					return;
				}
				// Scaled to the requested pixel size; only the scaled bitmap is kept.
				final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				cache.put(url, scaled);
				handler.post(new Runnable() {
					public void run() {
						// Skips the update when the view has since been tagged with another URL.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(scaled);
						}
					}
				});
			}
		});
	}

	/**
	 * Stops running downloads and empties the cache; the next loadImage starts a new pool.
	 */
	public synchronized void release() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		cache.clear();
	}
}
