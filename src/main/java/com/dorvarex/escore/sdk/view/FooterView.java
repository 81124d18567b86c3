/*
 * A centred row with a small spinner and a loading label, padded 10 dp on every side and built
 * entirely in code.
 */
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtils;

/**
 * The row under a wall's list while its next page loads.
 */
public class FooterView extends LinearLayout {
	/**
	 * Public so that callers can replace the loading text.
	 */
	public TextView textView;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = CommonUtils.dip2px(context, 10);
		setPadding(padding, padding, padding, padding);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		textView = new TextView(context);
		textView.setPadding(padding, 0, 0, 0);
		textView.setText("正在加载...");
		addView(textView);
	}
}
