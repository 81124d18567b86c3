/*
 * Shows the score wall's ad list and pages through it. onCreate starts the first page fetch
 * through ScoreAdListSDK with downloadHandler as the callback; a scroll that goes idle with the
 * footer in view asks for the next page. downloadHandler receives both download progress from
 * DownloadManager and page results, updates the matching WallInfo or the adapter, and clears the
 * loading flag so another page can be requested. onDestroy releases the SDK and the icon cache and
 * asks for the balance for the app's notifier.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvarex.escore.recommendwall.WallLayout;
import com.dorvarex.escore.sdk.core.DownloadManager;
import com.dorvarex.escore.sdk.core.ScoreManager;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.view.FooterView;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WallStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The score wall: the ads of page type 0, a page more each time the list is scrolled to its end.
 * When it closes, the app's notifier from ScoreWallSDK.showAdlist hears the balance.
 */
public class ShowWallActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Number of ads requested per page.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * The activity last created, cleared in onDestroy only if it is still this one.
	 */
	private static ShowWallActivity instance;

	WallLayout wallLayout;
	WallInfoAdapter adapter;
	FooterView footerView;
	ScoreAdListSDK sdk;
	/**
	 * True while a page request is in flight; it blocks a second request from another scroll.
	 */
	boolean loading;
	/**
	 * Position of the last row on screen, footer included, updated on every scroll.
	 */
	private int lastVisibleIndex;

	/**
	 * Created on the main thread, so messages from download and fetch threads are handled on the
	 * UI thread.
	 */
	public final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 to 3 are download states for the ad whose id is in "mId"; the message code becomes
			// the ad's state.
			if (msg.what <= 3) {
				// The id is sent as a long and matched as an int.
				WallInfo info = DownloadManager.findById((int) msg.getData().getLong("mId"), adapter.getWallInfos());
				if (info != null) {
					info.state = msg.what;
					if (msg.what == 2) {
						Toast.makeText(ShowWallActivity.this, info.title + WallStrings.INSTALL_NEXT, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == 4) {
				// A page arrived; the adapter gets a copy of the whole list so far.
				List infos = sdk.getAdList();
				if (infos != null) {
					adapter.setWallInfos(new ArrayList(infos));
				}
				// After the last page there is nothing more to fetch, so the loading footer goes.
				if (sdk.pageNumber >= sdk.getPageCount()) {
					wallLayout.listView.removeFooterView(footerView);
				}
				loading = false;
			} else {
				wallLayout.listView.removeFooterView(footerView);
				String message = msg.getData().getString("message");
				if (message != null && message.trim().length() > 0) {
					Toast.makeText(ShowWallActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				loading = false;
				if (msg.what == 5) {
					finish();
				}
			}
			// Runs after every message, so state changes redraw their rows.
			adapter.notifyDataSetChanged();
		}
	};

	public static void launch(Context context, int offerType) {
		Intent intent = new Intent(context, ShowWallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static ShowWallActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before layout, so getInstance() works from here on.
		instance = this;
		wallLayout = new WallLayout(this, 0);
		wallLayout.titleView.setText("免费赚积分");
		wallLayout.titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button desc = new Button(this);
		desc.setText("说明");
		desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ScoreDialogHelper.getInstance().showScoreDescDialog(ShowWallActivity.this);
			}
		});
		wallLayout.titleBar.addView(desc);
		footerView = new FooterView(this);
		footerView.textView.setTextColor(Color.rgb(59, 62, 71));
		// Added before setAdapter, which older Android versions require; not selectable.
		wallLayout.listView.addFooterView(footerView, null, false);
		adapter = new WallInfoAdapter(this);
		wallLayout.listView.setAdapter(adapter);
		wallLayout.listView.setOnScrollListener(this);
		setContentView(wallLayout);
		// Without a network the wall closes before the SDK is touched, so sdk stays null.
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		sdk = ScoreAdListSDK.getInstance(this);
		// Set before the request so a scroll during the first load cannot start another.
		loading = true;
		sdk.getAdInitInfo(PAGE_SIZE, 1, downloadHandler);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits just after the adapter's getCount() items, so this is true when the
		// footer is the last row on screen (given no header rows). Also requires no request in
		// flight and a page still to come.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount() && !loading
				&& sdk.pageNumber < sdk.getPageCount()) {
			loading = true;
			sdk.getAdInitInfo(PAGE_SIZE, sdk.pageNumber + 1, downloadHandler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sdk != null) {
			sdk.onDestroy();
		}
		ImageLoader.INSTANCE.release();
		// Reports the balance to the app's notifier, if it set one, when the wall closes.
		UpdateScordNotifier notifier = ScoreManager.getInstance().getNotifier();
		if (notifier != null) {
			ScoreWallSDK.getInstance(this).getScore(getApplicationContext(), notifier);
		}
		if (instance == this) {
			instance = null;
		}
	}
}
