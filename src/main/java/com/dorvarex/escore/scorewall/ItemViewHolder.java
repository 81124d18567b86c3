/*
 * Builds one score-wall row entirely in code, a horizontal strip 75dp tall. From left to right it
 * holds a 50dp icon, a text column that takes the leftover width, a 60dp points column, a
 * one-pixel divider and a 60dp action column. The public fields let an adapter fill and recycle
 * the row without looking views up.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtils;

/**
 * One row of the score wall: icon, title, category, description, the points, and the action
 * button (clickView) behind a divider.
 */
public class ItemViewHolder extends LinearLayout {
	/**
	 * The white strip holding every other child; the holder itself only wraps it.
	 */
	public LinearLayout container;
	public ImageView icon;
	public TextView titleView;
	public TextView categoryView;
	public TextView descView;
	public TextView scoreView;
	public TextView scoreUnitView;
	public View actionDivider;
	/**
	 * The action column; actionView inside it is the blue button-like label.
	 */
	public LinearLayout clickView;
	public TextView actionView;

	public ItemViewHolder(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setBackgroundColor(Color.WHITE);
		container.setGravity(Gravity.CENTER_VERTICAL);
		// 75dp tall, converted to pixels by CommonUtils.dip2px.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 75)));

		icon = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(CommonUtils.dip2px(context, 50), CommonUtils.dip2px(context, 50));
		iconParams.leftMargin = CommonUtils.dip2px(context, 11);
		container.addView(icon, iconParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// 12dp gap after the icon and 5dp before the points column.
		texts.setPadding(CommonUtils.dip2px(context, 12), 0, CommonUtils.dip2px(context, 5), 0);
		titleView = text(context, 14, Color.rgb(47, 48, 50));
		titleView.getPaint().setFakeBoldText(true);
		// Replaces the end ellipsis from text() with a marquee; setMarqueeRepeatLimit(-1) keeps it
		// scrolling without end. A marquee scrolls only while the view is selected.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
		categoryView = text(context, 11, Color.rgb(98, 102, 103));
		descView = text(context, 13, Color.rgb(98, 102, 103));
		texts.addView(titleView);
		texts.addView(categoryView);
		texts.addView(descView);
		// Zero width with weight 1 gives this column all width the fixed-size columns leave, so
		// long titles ellipsize instead of pushing them off.
		container.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		LinearLayout score = new LinearLayout(context);
		score.setGravity(Gravity.CENTER);
		scoreView = text(context, 16, Color.rgb(251, 82, 64));
		scoreUnitView = text(context, 8, Color.rgb(251, 82, 64));
		score.addView(scoreView);
		score.addView(scoreUnitView);
		container.addView(score, new LayoutParams(CommonUtils.dip2px(context, 60), LayoutParams.MATCH_PARENT));

		actionDivider = new View(context);
		actionDivider.setBackgroundColor(Color.rgb(220, 220, 220));
		// Width 1 is raw pixels, not dip, so the line stays one pixel on every screen.
		container.addView(actionDivider, new LayoutParams(1, LayoutParams.MATCH_PARENT));

		clickView = new LinearLayout(context);
		clickView.setGravity(Gravity.CENTER);
		actionView = text(context, 13, Color.WHITE);
		actionView.setBackgroundColor(Color.rgb(0, 128, 255));
		actionView.setPadding(CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 5),
				CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 5));
		clickView.addView(actionView);
		container.addView(clickView, new LayoutParams(CommonUtils.dip2px(context, 60), LayoutParams.MATCH_PARENT));
	}

	/**
	 * Every text view is one line, ellipsized at the end, with its size in dip.
	 */
	private static TextView text(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		view.setTextColor(color);
		return view;
	}
}
