/*
 * Keeps every link tapped in the score description page inside the same WebView by loading it
 * there itself and returning true to mark the navigation handled.
 */
package com.dorvarex.escore.scorewall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DescWebViewClient extends WebViewClient {

	final ScoreDialogHelper dialogHelper;

	DescWebViewClient(ScoreDialogHelper scoreDialogHelper){
		this.dialogHelper = scoreDialogHelper;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
