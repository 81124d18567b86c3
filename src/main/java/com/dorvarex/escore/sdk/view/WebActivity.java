/*
 * Shows the ad_url of the static SdkConfig.currentWallInfo in a full-screen WebView with
 * JavaScript on. The caller must set that field before starting the activity; if it is null, the
 * activity finishes at once.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvarex.escore.sdk.SdkConfig;

/**
 * Opens the web offer of SdkConfig.currentWallInfo.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (SdkConfig.currentWallInfo == null) {
			finish();
			return;
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView rather than handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(SdkConfig.currentWallInfo.ad_url);
		setContentView(webView);
	}
}
