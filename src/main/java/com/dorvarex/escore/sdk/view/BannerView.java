package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.dorvarex.escore.banner.BannerManager;

/**
 * The banner an app puts in its layout: once created it loads the banner ads and shows them in
 * turn until it leaves the window.
 */
public class BannerView extends ViewFlipper {
	private final BannerManager manager;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loading starts in the constructor, so putting the view in a layout is enough to start
		// the ads.
		manager = new BannerManager(this);
		manager.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The counterpart of start() in the constructor.
		manager.stop();
		super.onDetachedFromWindow();
	}
}
