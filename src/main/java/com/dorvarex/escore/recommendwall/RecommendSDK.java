/*
 * Singleton entry point that opens ShowWallRecommendActivity and shows a once-a-day badge on a
 * caller's view. showYiJiHuaNum records today's date and shows the badge unless that date is
 * already saved; showYiJiHuaWall saves the recorded date, hides the badge and opens the wall.
 */
package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendSDK {
	public static RecommendSDK instance = null;
	private Context context = null;
	private BadgeView badge = null;
	private String today;

	private RecommendSDK() {
	}

	public static RecommendSDK getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendSDK();
		}
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void showAdlist() {
		ShowWallRecommendActivity.launch(this.context, 1);
	}

	public void showYiJiHuaNum(Context context, View view) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		today = sdf.format(new Date(System.currentTimeMillis()));

		SharedPreferences preferences = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		String savedDate = preferences.getString("YJF_DATA", "");
		if (!savedDate.equals(today)) {
			badge = new BadgeView(context, view);
			// The number is random from 5 to 9: Math.random() is below 1, so 5 + up to 4.99
			// truncates to at most 9.
			int num = (int) (Math.random() * 5 + 5);
			badge.setText(String.valueOf(num));
			badge.setTextSize(9);
			badge.setOffset(-1, -1);
			badge.show();
		}

	}

	public void showYiJiHuaWall(Context context, int enter_anim, int screenOrientation,
			int exit_anim) {
		SharedPreferences preferences = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The today field is set only in showYiJiHuaNum, so this saved date suppresses the badge
		// only when that call came first.
		editor.putString("YJF_DATA", today);
		editor.commit();
		if (badge != null) {
			badge.hide();
		}
		ShowWallRecommendActivity.launch(context, 1);
		((Activity) context).overridePendingTransition(enter_anim, exit_anim);

	}

}
