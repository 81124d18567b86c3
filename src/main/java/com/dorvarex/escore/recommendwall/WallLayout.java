/*
 * Builds the wall screen in code: a vertical LinearLayout with a 44 dp blue title bar on top and,
 * below it, a white FrameLayout that takes the remaining height through weight 1 and holds the ad
 * ListView. The public fields let the activity reach the list and the title.
 */
package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtils;
import com.dorvarex.escore.sdk.util.DrawableUtil;

public class WallLayout extends LinearLayout {
	public ListView listView;
	public LinearLayout titleBar;
	public TextView titleView;
	public FrameLayout contentFrame;
	
	
	//创建列表
	 private FrameLayout createListView(Context context, FrameLayout frameLayout,int from) {
		// The list fills its frame; a transparent cache color hint keeps the list from flashing
		// dark while scrolling over the white background, fading edges are off, and the divider is
		// the line.png asset at 1 px height.
		listView = new ListView(context);
		listView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		listView.setFocusable(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(1);
		listView.setFadingEdgeLength(0);
		listView.setDivider(DrawableUtil.fromAsset("line.png", context));
		frameLayout.addView(listView);
		return frameLayout;
	}
	
	
	
	public WallLayout(Activity activity, int fromWhere) {
		super(activity);
		// The layout is built inside the constructor, so listView is ready as soon as construction
		// returns.
		buildLayout(activity,fromWhere);
	}

	
	private void buildLayout(Activity activity, int fromWhere) {
		// LayoutParams here resolves to LinearLayout.LayoutParams because the class extends
		// LinearLayout.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		
		//add titleBar
		titleView = new TextView(activity);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleParams);
		// The shadow has a 2 dp radius and is offset -1 dp on both axes, so it falls up and to the
		// left.
		titleView.setShadowLayer(CommonUtils.dip2px(activity, 2),
				CommonUtils.dip2px(activity, -1), CommonUtils.dip2px(activity, -1), Color.rgb(47, 48, 50));
		titleView.setText("精品推荐");
		titleBar = new LinearLayout(activity);
		LayoutParams titleLinearParams = new LayoutParams(LayoutParams.FILL_PARENT,
				CommonUtils.dip2px(activity, 44));
		titleBar.setLayoutParams(titleLinearParams);
		titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
		titleBar.setGravity(Gravity.CENTER);
		titleBar.addView(titleView);
		// Index 0 keeps the title bar first.
		addView(titleBar, 0);
		
		//add framlayout
		contentFrame = new FrameLayout(activity);
		// FILL_PARENT height with weight 1 lets the frame take whatever height the 44 dp bar
		// leaves.
		LayoutParams contentFrameParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1.0F);
		contentFrame.setLayoutParams(contentFrameParams);
		contentFrame.setBackgroundColor(Color.WHITE);
		createListView(activity,contentFrame,fromWhere);
		// Adding at getChildCount() places the frame after the title bar.
		addView(contentFrame, getChildCount());
		
		
		LayoutParams titleBarParams = new LayoutParams(LayoutParams.FILL_PARENT,
				CommonUtils.dip2px(activity, 44));
		titleBar.setLayoutParams(titleBarParams);
		
		
	}

}
