/*
 * Replaces whatever the BannerView holds with the given layout and advances it with showNext(); it
 * changes views, so it must run on the UI thread.
 */
package com.dorvarex.escore.banner;

import android.widget.RelativeLayout;

import com.dorvarex.escore.sdk.view.BannerView;

class BannerShowRunnable implements Runnable {

    private final BannerView bannerView;
    private final RelativeLayout layout;

    BannerShowRunnable(BannerView bannerView, RelativeLayout layout) {
        this.bannerView = bannerView;
        this.layout = layout;
    }

    @Override
    public void run() {
        bannerView.removeAllViews();
        bannerView.addView(layout);
        bannerView.showNext();
    }
}
