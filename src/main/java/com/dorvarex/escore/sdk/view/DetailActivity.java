/*
 * Builds one ad's detail page in code from a parcelled WallInfo. The page has a header with the
 * icon and names, plus the offered points on the score wall. Below it come the action button, the
 * description and, on the score wall, a feedback button, all inside a scroll view. The button's
 * label follows the ad's download state through showAction. showAction runs at creation, after
 * each click that starts a download, and whenever the handler gets a state message for this ad.
 * Ads whose ad_type is not 0 open their web offer in WebActivity instead of downloading.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.cache.StateCache;
import com.dorvarex.escore.scorewall.ScoreDialogHelper;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.PackageUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

/**
 * The page of one ad (extra "wallInfo"; "adType" 0 is the score wall, which also shows the points
 * and the feedback button). Its button does what the ad's button on the wall does.
 */
public class DetailActivity extends Activity implements View.OnClickListener {
	private WallInfo info;
	private Button actionButton;

	/**
	 * Gets the download-state messages from the DownloadManager started in onClick. msg.what is
	 * the new state and the "mId" long in the data names the ad, so messages for any other ad are
	 * ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (info.id.longValue() == msg.getData().getLong("mId")) {
				info.state = msg.what;
				showAction();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without the parcelled ad there is nothing to show, so the activity finishes before any
		// view is built; every later method can rely on info being set.
		info = getIntent().getParcelableExtra("wallInfo");
		if (info == null) {
			finish();
			return;
		}
		int padding = CommonUtils.dip2px(this, 12);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);

		LinearLayout header = new LinearLayout(this);
		ImageView icon = new ImageView(this);
		int iconSize = CommonUtils.dip2px(this, 60);
		header.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		ImageLoader.INSTANCE.loadImage(this, info.generalInfo.wall_icon_Url, icon, 100, 100);
		LinearLayout names = new LinearLayout(this);
		names.setOrientation(LinearLayout.VERTICAL);
		names.setPadding(padding, 0, 0, 0);
		names.addView(text(info.generalInfo.wall_left_second, 18, Color.rgb(47, 48, 50)));
		names.addView(text(info.generalInfo.wall_left_third, 13, Color.GRAY));
		// getScore runs once here for its null check and again in the text; that call also sets
		// scoreUnit, which the concatenation reads after it because operands are evaluated left to
		// right. With wall_right "+100金币" the line reads "+100金币".
		if (getIntent().getIntExtra("adType", 0) == 0 && info.generalInfo.getScore() != null) {
			names.addView(text("+" + info.generalInfo.getScore() + info.generalInfo.scoreUnit, 15, Color.rgb(251, 82, 64)));
		}
		header.addView(names);
		layout.addView(header);

		actionButton = new Button(this);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundColor(Color.rgb(0, 128, 255));
		actionButton.setOnClickListener(this);
		layout.addView(actionButton);
		// Called only after actionButton is assigned, since showAction writes its label.
		showAction();

		TextView desc = text(info.generalInfo.wall_desc, 14, Color.rgb(98, 102, 103));
		desc.setPadding(0, padding, 0, padding);
		layout.addView(desc);
		if (getIntent().getIntExtra("adType", 0) == 0) {
			Button feedback = new Button(this);
			feedback.setText("问题反馈");
			feedback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ScoreDialogHelper.getInstance().showFeedbackDialog(DetailActivity.this, info);
				}
			});
			layout.addView(feedback);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private TextView text(String value, int size, int color) {
		TextView view = new TextView(this);
		view.setText(value == null ? "" : value);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		view.setTextColor(color);
		return view;
	}

	/**
	 * Shows the open text for ads that are not downloads (ad_type other than 0), for state 3, or
	 * when the package is already installed; otherwise the downloading text for state 1 and the
	 * download text for states 0 and 2.
	 */
	private void showAction() {
		if (info.ad_type != 0 || info.state == 3 || PackageUtil.isInstalled(this, info.packageName)) {
			actionButton.setText(WallStrings.openText);
		} else {
			actionButton.setText(info.state == 1 ? WallStrings.downloadingText : WallStrings.downloadText);
		}
	}

	/**
	 * For downloadable ads (ad_type 0), state 2 is reset to 0 and its StateCache entry, keyed by
	 * the id as text, is dropped, so the ad falls into the start branch below. States 0 and 3
	 * start DownloadManager with this page's handler, and state 1 does nothing. Other ad types
	 * hand the ad to WebActivity through the static SdkConfig.currentWallInfo, which must be set
	 * before the start.
	 */
	public void onClick(View v) {
		if (info.ad_type == 0) {
			if (info.state == 2) {
				info.state = 0;
				StateCache.entries.remove(String.valueOf(info.id));
			}
			if (info.state == 0 || info.state == 3) {
				DownloadManager.getInstance(handler).download(this, info);
				showAction();
			}
		} else {
			SdkConfig.currentWallInfo = info;
			startActivity(new Intent(this, WebActivity.class));
		}
	}
}
